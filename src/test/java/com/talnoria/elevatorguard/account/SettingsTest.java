/*
 * Covers two settings screens that share a class name in different packages. The first test goes
 * from Me to the account settings, asks for account deletion on the logout page, and signs out
 * through the confirm dialog; next skips other started activities to find each target. The second
 * test drives the service settings switches and reads their state back from the spSetting
 * preferences. In it, turning on wave frequency reveals its sub-options, the last of those cannot
 * be switched off, and the clash switch needs recording permission.
 */
package com.talnoria.elevatorguard.account;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.account.AccountSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.LoginActivity;
import com.talnoria.elevatorguard.activities.LogoutActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.SettingActivity;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.fragment.main.MeFragment;
import com.talnoria.elevatorguard.widget.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the Me tab's settings screen (sign out, account deletion) and the voice/BLE switches kept in "spSetting". */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountSession {
    @Test
    public void settingsFromMeDeleteAccountAndSignOut() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, login(server, PHONE)).setup().get();
        menu.findViewById(R.id.rl_tab_bottom_my).performClick();
        // The fragment is searched for right after the tab click, and the last MeFragment in the
        // manager is used.
        waitFor(() -> true);
        MeFragment me = null;
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) me = (MeFragment) f;
        me.getView().findViewById(R.id.include_menu_setting).performClick();
        // next discards any activities started in between and fails unless SettingActivity
        // appears.
        Intent toSettings = next(menu, SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        String shown = texts(settings.getWindow().getDecorView());
        // The whole shown text is the failure message, so a miss prints what was actually on
        // screen.
        assertTrue(shown, shown.contains(settings.getString(R.string.setting)) && shown.contains(settings.getString(R.string.useBluetoothForPriority)));

        // account deletion: the request is taken once
        settings.findViewById(R.id.btn_logout_logout).performClick();
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, next(settings, LogoutActivity.class)).setup().get();
        View send = logout.findViewById(R.id.btn_logout);
        send.performClick();
        // The send button being disabled marks the request as taken, and the title then switches
        // to the second logout text.
        waitFor(() -> !send.isEnabled());
        assertEquals(logout.getString(R.string.logout_title2), ((TextView) logout.findViewById(R.id.tv_logout_title)).getText().toString());
        String[] again = new String[1];
        // Asking again straight through the API checks the server side: the repeat comes back with
        // a do-not-resubmit message.
        ApiClient.requestLogoutMail(logout, m -> again[0] = m);
        waitFor(() -> again[0] != null);
        assertTrue(again[0], again[0].contains("请勿重复提交"));

        // sign out after confirming
        settings.findViewById(R.id.btn_logout).performClick();
        // The sign-out button opens a CommonDialog; the stored phone is cleared synchronously when
        // its positive button is pressed.
        CommonDialog confirm = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(settings.getString(R.string.confirm_logoff)));
        confirm.getPositiveButton().performClick();
        assertEquals("", AppPrefs.getUserPhone());
        // next throws unless LoginActivity was started, so this call is itself the check.
        next(settings, LoginActivity.class);
    }

    @Test
    public void voiceSwitchesKeepOneWaveAndNeedTheMicrophone() throws Exception {
        login(server, PHONE);
        com.talnoria.elevatorguard.activities.service.SettingActivity voice =
                Robolectric.buildActivity(com.talnoria.elevatorguard.activities.service.SettingActivity.class).setup().get();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("spSetting", 0);
        // The clash switch starts off, and its row asks for microphone permission because none has
        // been granted yet.
        ViewGroup clash = voice.findViewById(R.id.include_setting_item_wave_clash);
        assertFalse(switchOf(clash).isChecked());
        assertTrue(texts(clash).contains("需要麦克风权限"));

        ViewGroup high = voice.findViewById(R.id.include_setting_item_setWaveFreq_high);
        // The high row stays hidden until wave frequency is turned on. Turning it on stores
        // SETWAVEFREQ true and shows the row.
        assertEquals(View.GONE, high.getVisibility());
        switchOf(voice.findViewById(R.id.include_setting_item_setWaveFreq)).setChecked(true);
        assertTrue(sp.getBoolean("SETWAVEFREQ", false));
        assertEquals(View.VISIBLE, high.getVisibility());

        // Turning off high and normal is accepted, but turning off low too would leave no wave on.
        // The screen refuses with a toast and sets low back on, so the preferences end with high
        // and normal false and low true.
        switchOf(high).setChecked(false);
        switchOf(voice.findViewById(R.id.include_setting_item_setWaveFreq_normal)).setChecked(false);
        CompoundButton low = switchOf(voice.findViewById(R.id.include_setting_item_setWaveFreq_low));
        low.setChecked(false);
        waitFor(() -> toast("至少要打开一个声效"));
        assertTrue(low.isChecked());
        assertFalse(sp.getBoolean("SETWAVEFREQ_HIGH", true));
        assertFalse(sp.getBoolean("SETWAVEFREQ_NORMAL", true));
        assertTrue(sp.getBoolean("SETWAVEFREQ_LOW", true));

        // Once recording permission is granted, the clash switch can be turned on, and it is
        // stored as true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        switchOf(clash).setChecked(true);
        assertTrue(sp.getBoolean("SET_WAVE_CLASH", false));
    }

    /**
     * Each setting row holds its switch as its last child.
     */
    private static CompoundButton switchOf(ViewGroup row) {
        return (CompoundButton) row.getChildAt(row.getChildCount() - 1);
    }

    /** The next activity of that class that a started (skipping others, such as ad pages). */
    private static Intent next(android.app.Activity a, Class<?> c) {
        // Pops started intents in order and discards those of other classes; discarded intents are
        // gone for later calls as well.
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (c.getName().equals(i.getComponent().getClassName())) return i;
        }
        // Running out of started intents means the expected screen never opened.
        throw new AssertionError("no " + c.getSimpleName() + " started");
    }
}
