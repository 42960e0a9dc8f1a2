/*
 * Drives the About screen and the group QR screen against the stub server that AccountSession
 * starts for each test. The first test reaches About from the Me fragment and checks the shown
 * version. It then runs the version check twice: first with the installed version as set up, which
 * brings up an update dialog, and then after raising the version code in Robolectric's package
 * manager, which gives a toast instead. The second test logs in through the main menu and waits
 * until the building's group code is stored in AppPrefs. It then opens the QR screen and waits for
 * its private bitmap before long-pressing it.
 */
package com.talnoria.elevatorguard.account;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.account.AccountSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.fragment.app.Fragment;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.AboutActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.service.MyQrCodeActivity;
import com.talnoria.elevatorguard.fragment.main.MeFragment;
import com.talnoria.elevatorguard.fragment.main.activity.MeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About (version and the check for a new one) from the Me page, and the building's group QR code shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndGroupQrTest extends AccountSession {
    @Test
    public void aboutFromMeOffersTheNewVersionOnlyWhenOlder() throws Exception {
        // Only the stored session matters here. MeActivity is built with setup() so that its
        // fragment is attached and has a view.
        login(server, PHONE);
        MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();
        MeFragment me = null;
        // The fragment is found by type among those in the activity's fragment manager; if there
        // are several, the last MeFragment found is used.
        for (Fragment f : meActivity.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) me = (MeFragment) f;
        me.getView().findViewById(R.id.include_menu_about).performClick();
        Intent toAbout = shadowOf(meActivity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), toAbout.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        // texts gathers the text under the view, so the check passes when the version label
        // followed by 1.0 appears anywhere in it.
        assertTrue(texts(about.findViewById(R.id.tv_info)).contains(about.getString(R.string.version) + "1.0"));

        about.findViewById(R.id.btn_version_check).performClick();
        // The check answers asynchronously, so the test polls until the latest dialog is showing
        // the update string. The next line then confirms that the server's release note is in that
        // same dialog.
        waitFor(() -> shown(about.getString(R.string.is_update)));
        assertTrue(shown("访客授权支持自定义有效期"));
        // Dismissed so that the second check is judged on its own answer.
        ShadowDialog.getLatestDialog().dismiss();

        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // With the installed versionCode raised to 40500, the same server answer is no longer
        // newer, so the second check ends in the latest-version toast.
        info.versionCode = 40500;
        about.findViewById(R.id.btn_version_check).performClick();
        waitFor(() -> toast(about.getString(R.string.current_latest_version)));
    }

    @Test
    public void groupQrCodeOfTheDefaultCommunityIsSharedToWeChat() throws Exception {
        Robolectric.buildActivity(MainMenuActivity.class, login(server, PHONE)).setup();
        // The main menu fetches the group code in the background, and the QR screen is opened only
        // once the code is in AppPrefs.
        waitFor(() -> !AppPrefs.getBuildGroupCode().isEmpty());
        MyQrCodeActivity qr = Robolectric.buildActivity(MyQrCodeActivity.class).setup().get();
        assertTrue(texts(qr.getWindow().getDecorView()).contains("阳光花园3号楼"));
        waitFor(() -> {
            try {
                // qrBitmap is private, so the test reads it by reflection and waits until it is
                // non-null. If the field is missing, the test fails instead of waiting.
                java.lang.reflect.Field f = MyQrCodeActivity.class.getDeclaredField("qrBitmap");
                f.setAccessible(true);
                return f.get(qr) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // the long press hands the code to the WeChat SDK (no WeChat here, so no answer comes back)
        assertTrue(qr.findViewById(R.id.iv_my_qr_code).performLongClick());
    }

    /**
     * Matches only a dialog that is still showing, so an earlier dismissed dialog never satisfies
     * a wait.
     */
    private static boolean shown(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }
}
