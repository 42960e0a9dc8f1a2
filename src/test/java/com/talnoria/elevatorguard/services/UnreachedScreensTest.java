/*
 * Builds screens that no flow in the app opens and drives each one inside a bare FragmentActivity
 * host. The two host overloads add a fragment to android.R.id.content with commitNow, one for
 * AndroidX fragments and one for platform fragments, so the fragment's view exists when the helper
 * returns. The tests check which activity a tap on a grid or menu item starts, walk the property
 * phone list with its dial dialog, and check that the rules screen shows its title. None of them
 * starts the stub server.
 */
package com.talnoria.elevatorguard.services;

import static com.talnoria.elevatorguard.AppTestSupport.texts;
import static com.talnoria.elevatorguard.services.ServicesSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.ProjectPhoneFragment;
import com.talnoria.elevatorguard.activities.SettingsFragment;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.activities.find.FindFragment;
import com.talnoria.elevatorguard.activities.find.ProjectPhoneActivity;
import com.talnoria.elevatorguard.activities.service.SettingActivity;
import com.talnoria.elevatorguard.fragment.main.activity.StockRuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Screens that nothing in the app opens any more (old tabs, the contest rules): each builds and works in a host. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView() is not null when the test looks up
        // views right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The old tabs are platform fragments. */
    @SuppressWarnings("deprecation")
    private static FragmentActivity host(android.app.Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Platform fragments need the platform fragment manager; the support manager accepts only
        // AndroidX fragments.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void oldTabsOpenTheirScreens() {
        FindFragment find = new FindFragment();
        FragmentActivity findHost = host(find);
        // performItemClick with a null view calls the item listener directly for the given
        // position.
        GridView grid = find.getView().findViewById(R.id.gv_find);
        grid.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the next check sees only what
        // item 3 starts, and item 3 starts nothing.
        assertEquals(ProjectPhoneActivity.class.getName(), shadowOf(findHost).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 3, 3);
        assertNull(shadowOf(findHost).getNextStartedActivity());

        SettingsFragment settings = new SettingsFragment();
        FragmentActivity settingsHost = host(settings);
        ListView menu = settings.getView().findViewById(R.id.settings_lv);
        // Positions 1 and 7 of the settings menu open the settings screen and the shop.
        menu.performItemClick(null, 1, 1);
        assertEquals(SettingActivity.class.getName(), shadowOf(settingsHost).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 7, 7);
        assertEquals(ShopActivity.class.getName(), shadowOf(settingsHost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void propertyPhonesDialAndIgnoreTheFooter() {
        // The fragment lists the projectphone preferences, one entry per project name holding its
        // number; commit writes before the fragment is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("projectphone", Context.MODE_PRIVATE).edit()
                .putString("阳光花园", "010-62345678").commit();
        ProjectPhoneFragment phones = new ProjectPhoneFragment();
        FragmentActivity phonesHost = host(phones);
        ListView list = phones.getView().findViewById(R.id.lv_project_phone);
        // One stored entry gives 2 rows: the entry itself and the footer.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // Tapping the footer at position 1 opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        list.performItemClick(null, 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否拨打阳光花园物业电话?"));
        // Confirming with the R.string.is button starts ACTION_DIAL with tel: followed by the
        // stored number.
        find(ask.getWindow().getDecorView(), phonesHost.getString(R.string.is)).performClick();
        Intent dial = shadowOf(phonesHost).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-62345678", dial.getDataString());
    }

    @Test
    public void contestRules() {
        StockRuleActivity rules = Robolectric.buildActivity(StockRuleActivity.class).setup().get();
        assertTrue(texts(rules.getWindow().getDecorView()).contains("股票规则"));
    }
}
