/*
 * Checks two things: moving an account between phones by a played code, and the password rules of
 * the change screen. The replace-mobile activity runs twice, once in mode 0 as the old phone,
 * whose ElevatorPlayer records each code it plays, and once in mode 1 as the new phone, whose
 * recognizer is fed codes by hand. Both players are reached through the reflective player helper.
 * Only the exact code the old phone played makes the server issue a new token, which the app
 * stores before opening the main menu. The password test walks through refused inputs, then a
 * first set, then a change.
 */
package com.talnoria.elevatorguard.account;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.account.AccountSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ChangePwdActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.ReplaceMobileActivity;
import com.talnoria.elevatorguard.service.ElevatorPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Moving the account to a new phone by the sound code, and setting the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangesTest extends AccountSession {
    @Test
    public void newPhoneHearsTheOldPhonesCodeAndTakesTheAccount() throws Exception {
        login(server, PHONE);
        // The device code and token are captured before anything changes, so the hand-over can be
        // proved by comparing against them later.
        String oldDevice = YaoShiBao.getCurrentDeviceCode();
        String oldToken = server.tokenOf(PHONE);
        // the old phone plays its code
        org.robolectric.android.controller.ActivityController<ReplaceMobileActivity> old = Robolectric.buildActivity(
                ReplaceMobileActivity.class, new Intent().putExtra("mode", 0).putExtra("mobile", PHONE)).setup();
        // The player field is only filled once the activity creates it, so the test waits for it
        // before pressing next.
        waitFor(() -> player(old.get()) != null);
        old.get().findViewById(R.id.bnt_next).performClick();
        java.util.List<String> played = player(old.get()).player.getPlayed();
        String sound = played.get(played.size() - 1);
        // The played code is 80 followed by the last six characters of the device code; for a
        // device code ending in 123456, the sound is 80123456.
        assertEquals("80" + oldDevice.substring(oldDevice.length() - 6), sound);
        // The old phone's activity runs through its whole lifecycle before the new phone is built,
        // keeping the two runs apart.
        old.pause().stop().destroy();
        // from here on this is the new phone
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c61d2e07ab458");
        // Recording permission is granted before setup because mode 1 listens, and the wait below
        // needs its recognizer to exist.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ReplaceMobileActivity newPhone = Robolectric.buildActivity(ReplaceMobileActivity.class,
                new Intent().putExtra("mode", 1).putExtra("mobile", PHONE)).setup().get();
        waitFor(() -> player(newPhone) != null && player(newPhone).recognizer != null);
        ElevatorPlayer player = player(newPhone);

        // Two wrong codes get two different toasts: 12345 is refused outright, and 80ZZZZZZ has
        // the right prefix and length but not the old device's tail.
        player.recognizer.deliver("12345");
        waitFor(() -> toast("硬件码错误,请联系物业"));
        player.recognizer.deliver("80ZZZZZZ");
        waitFor(() -> toast("硬件码错误,请确认原手机"));
        // Neither refused code changes the token the server holds.
        assertEquals(oldToken, server.tokenOf(PHONE));

        // The exact played code is accepted. The activity then starts the main menu and finishes
        // itself.
        player.recognizer.deliver(sound);
        waitFor(() -> shadowOf(newPhone).peekNextStartedActivity() != null);
        Intent toMenu = shadowOf(newPhone).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), toMenu.getComponent().getClassName());
        assertTrue(newPhone.isFinishing());
        assertNotEquals(oldToken, server.tokenOf(PHONE));
        // The app now keeps the new token issued by the server for PHONE.
        assertEquals(server.tokenOf(PHONE), YaoShiBao.getInstance().getToken(PHONE));
        assertEquals(PHONE, AppPrefs.getUserPhone());
    }

    @Test
    public void passwordRulesThenSetAndChange() throws Exception {
        login(server, PHONE);
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Each row holds a password, its confirmation, and the name of the string resource for the
        // expected toast. The four cases are: empty, five characters, an underscore, and a
        // mismatch.
        String[][] refused = {{"", "", "pwd_null"}, {"abc12", "abc12", "pwd_length_unqualified"},
                {"abc_123", "abc_123", "pwd_mustbe_alphanumeric"}, {"abc1234", "abc1235", "pwd_no_inconformity"}};
        for (String[] r : refused) {
            set(pwd, r[0], r[1]);
            // The resource name is resolved at run time, so the expected text comes from the app's
            // own strings.
            int id = pwd.getResources().getIdentifier(r[2], "string", pwd.getPackageName());
            waitFor(() -> toast(pwd.getString(id)));
        }
        set(pwd, "abc1234", "abc1234");
        // The first valid save is a set, which also writes pwd_state 1 to the user1 preferences.
        // The next save on the same screen is a change and gets a different toast.
        waitFor(() -> toast("密码设置成功"));
        assertEquals("1", pwd.getSharedPreferences("user1", 0).getString("pwd_state", null));
        set(pwd, "Xyz98765", "Xyz98765");
        waitFor(() -> toast("密码修改成功"));
    }

    /**
     * Fills both fields and presses complete; the outcome shows only as a toast.
     */
    private static void set(ChangePwdActivity pwd, String p1, String p2) {
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(p1);
        ((EditText) pwd.findViewById(R.id.et_confirmPwd)).setText(p2);
        pwd.findViewById(R.id.tv_complete).performClick();
    }

    /**
     * Reads the activity's private player field, which stays null until the activity creates it;
     * callers wait on that. A missing field fails the test.
     */
    private static ElevatorPlayer player(ReplaceMobileActivity a) {
        try {
            Field f = ReplaceMobileActivity.class.getDeclaredField("player");
            f.setAccessible(true);
            return (ElevatorPlayer) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
