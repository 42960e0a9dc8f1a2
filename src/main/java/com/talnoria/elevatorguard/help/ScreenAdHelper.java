/*
 * Shows and dismisses the full-screen ad fragment in the screen_ad container under the tag
 * "screenAd", which both methods use to find it. showScreenAd picks the first material that passes
 * AdDisplayChecker.canShowMat and whose file is already cached. For show type 2 it records the
 * open time that canShowAdvInfo uses for its interval check. dismissScreenAd leaves the ad in a
 * way that depends on the host activity.
 */
package com.talnoria.elevatorguard.help;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.SplashActivity;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.fragment.main.ScreenAdFragment;
import com.talnoria.elevatorguard.widget.dialog.PopupManager;

import java.util.ArrayList;

public class ScreenAdHelper {
    /**
     * A one-shot switch: showScreenAd resets it to false and skips exactly one display.
     */
    public static boolean skipScreenAd = false;

    /**
     * Does nothing unless the fragment tagged "screenAd" is present. From the splash screen it
     * moves on to the next screen. Otherwise it calls the activity's back handling, and on the
     * main menu it then shows the position-3 ad popup.
     */
    public void dismissScreenAd(Activity activity) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        Fragment adFragment = fragmentManager.findFragmentByTag("screenAd");
        if (adFragment != null){
            FragmentActivity fa = adFragment.getActivity();
            if (fa instanceof SplashActivity){
                ((SplashActivity) fa).navigateAfterSplash();
            } else {
                appCompatActivity.onBackPressed();
                if (appCompatActivity instanceof MainMenuActivity){
                    PopupManager.getInstance().showPositionAdv(appCompatActivity, 3, null);
                }
            }
        }
    }

    public boolean showScreenAd(AppCompatActivity appCompatActivity, @NonNull AdvInfo screenAd) {
        if (skipScreenAd) {
            skipScreenAd = false;
            return false;
        }
        ArrayList<AdvMat> advMats = screenAd.getAdvMat();
        if (advMats == null || advMats.size() == 0) {
            return false;
        }
        AdvMat targetMat = null;
        // Materials whose file is not yet cached are skipped, so an ad is never shown before its
        // file is available.
        for (AdvMat am : advMats) {
            if (AdDisplayChecker.canShowMat(am)) {
                String matUrl = am.getMaterialInfo().getMatUrl();
                if (YaoShiBao.getFileCache().getCachedFile(matUrl) != null) {
                    targetMat = am;
                    if(screenAd.getShowType() == 2){
                        // Stored in epoch seconds, the same unit canShowAdvInfo subtracts it from.
                        YaoShiBao.getPreferences().edit().putLong(screenAd.getAppPositionId() + "_lastOpenTime", System.currentTimeMillis()/1000).apply();
                    }
                    break;
                }
            }
        }
        if (targetMat == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A high elevation draws the ad container above its sibling views; elevation exists
            // only from API 21.
            appCompatActivity.findViewById(R.id.screen_ad).setElevation(200f);
        }
        // 初始化Fragment
        appCompatActivity.onStateNotSaved();
        FragmentTransaction transaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
        Bundle arguments = new Bundle();
        arguments.putParcelable("bjScreenAd", targetMat);
        arguments.putInt("remain", screenAd.getRemain());
        Fragment newFragment = new ScreenAdFragment();
        newFragment.setArguments(arguments);
        // The tag must stay "screenAd", since dismissScreenAd finds the fragment by it.
        transaction.replace(R.id.screen_ad, newFragment, "screenAd");
        transaction.commit();
        return true;
    }
}
