/*
 * Tests the vehicle screens against a stub server that each test starts and logs in to. openChange
 * goes from the vehicle screen through the car type dialog to the change screen and returns its
 * controller, so a test can drive the screen and later run its lifecycle down. The plate keyboard
 * is read from a private field by reflection. type taps keys by the text they show, and plate
 * joins the eight cells. One test changes the plate and time and then finds the new plate in the
 * records and on the vehicle screen. The other walks through the length check, the refused letter
 * and the unchanged plate.
 */
package com.talnoria.elevatorguard.services;

import static com.talnoria.elevatorguard.AppTestSupport.startServer;
import static com.talnoria.elevatorguard.AppTestSupport.texts;
import static com.talnoria.elevatorguard.AppTestSupport.waitFor;
import static com.talnoria.elevatorguard.services.ServicesSupport.find;
import static com.talnoria.elevatorguard.services.ServicesSupport.loginToMenu;
import static com.talnoria.elevatorguard.services.ServicesSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bluetooth.carpicker.LicensePlatePopupWindow;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.service.ChangeVehicleInfoActivity;
import com.talnoria.elevatorguard.activities.service.MyVehicleActivity;
import com.talnoria.elevatorguard.activities.service.VehicleRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.StubServer;

/** My vehicle: the visitor car number, changing it with the plate keyboard and a visit time, and the change records. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
        loginToMenu(server, "13800000001", "东门门禁");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LicensePlatePopupWindow keyboard(ChangeVehicleInfoActivity screen) throws Exception {
        // Reads the private carPicker field so the test can check and tap the same keyboard the
        // screen shows.
        Field f = ChangeVehicleInfoActivity.class.getDeclaredField("carPicker");
        f.setAccessible(true);
        return (LicensePlatePopupWindow) f.get(screen);
    }

    /** Taps the keys of the plate keyboard that show these characters, one after another. */
    private static void type(LicensePlatePopupWindow keyboard, String... keys) throws Exception {
        for (String k : keys) {
            // find looks for a view in the keyboard's content view by its text; a missing key
            // fails the test and names the key.
            TextView key = find(keyboard.getContentView(), k);
            assertNotNull("key " + k + " on the shown keyboard", key);
            key.performClick();
            waitFor(() -> true);
        }
    }

    private static String plate(ChangeVehicleInfoActivity screen) {
        StringBuilder sb = new StringBuilder();
        // Cells are read in order and an empty cell adds nothing, so a 7-character fuel plate with
        // a hidden eighth cell reads as 7 characters.
        for (int id : new int[]{R.id.item_code_iv1, R.id.item_code_iv2, R.id.item_code_iv3, R.id.item_code_iv4,
                R.id.item_code_iv5, R.id.item_code_iv6, R.id.item_code_iv7, R.id.item_code_iv8}) {
            sb.append(((EditText) screen.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private ActivityController<ChangeVehicleInfoActivity> openChange(String type) throws Exception {
        MyVehicleActivity mine = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        // The change button is tapped only once the current plate from the stub server, 京A12345,
        // is shown.
        waitFor(() -> "京A12345".contentEquals(((TextView) mine.findViewById(R.id.tv_car_number)).getText()));
        mine.findViewById(R.id.tv_change).performClick();
        Dialog typeDialog = ShadowDialog.getLatestDialog();
        ((RadioButton) typeDialog.findViewById("燃油".equals(type) ? R.id.rb_fuel : R.id.rb_new_energy)).setChecked(true);
        typeDialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(typeDialog.isShowing());
        Intent intent = started(mine, ChangeVehicleInfoActivity.class);
        assertEquals(type, intent.getStringExtra("carType"));
        // setup() without get() returns the controller, so a caller can pause, stop and destroy
        // the screen later.
        return Robolectric.buildActivity(ChangeVehicleInfoActivity.class, intent).setup();
    }

    @Test
    public void changePlateWithKeyboardAndTimeThenRecordsShowIt() throws Exception {
        ActivityController<ChangeVehicleInfoActivity> controller = openChange("新能源");
        ChangeVehicleInfoActivity screen = controller.get();
        LicensePlatePopupWindow keyboard = keyboard(screen);

        // Tapping the first cell opens the keyboard on its province page, layout_city.
        screen.findViewById(R.id.item_code_iv1).performClick();
        assertTrue(keyboard.isShowing());
        assertEquals(View.VISIBLE, keyboard.getContentView().findViewById(R.id.layout_city).getVisibility());
        type(keyboard, "粤");
        // The next cell takes the focus and the keyboard turns to letters and digits.
        assertEquals(View.VISIBLE, keyboard.getContentView().findViewById(R.id.layout_num).getVisibility());
        type(keyboard, "B", "D", "1", "2", "3", "4", "5");
        // 粤 plus 7 keys fills all eight cells of a new-energy plate.
        assertEquals("粤BD12345", plate(screen));
        // Filling the last cell closes the keyboard.
        assertFalse(keyboard.isShowing());

        screen.findViewById(R.id.tv_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker without changing it leaves the current date, so the field must
        // start with today in yyyy-MM-dd.
        find(picker.getWindow().getDecorView(), "确定").performClick();
        String time = ((TextView) screen.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time, time.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));

        // The keyboard is opened again before submitting so the test can show that destroying the
        // screen closes it.
        screen.findViewById(R.id.item_code_iv1).performClick();
        assertTrue(keyboard.isShowing());
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
        // The keyboard follows the screen's lifecycle: it closes when the screen is destroyed.
        controller.pause().stop().destroy();
        assertFalse(keyboard.isShowing());

        VehicleRecordActivity records = Robolectric.buildActivity(VehicleRecordActivity.class).setup().get();
        waitFor(() -> texts(records.getWindow().getDecorView()).contains("粤BD12345"));
        String shown = texts(records.getWindow().getDecorView());
        // Records list the newest first: the new plate comes before the old 京A12345.
        assertTrue(shown, shown.indexOf("粤BD12345") < shown.indexOf("京A12345"));

        MyVehicleActivity mine = Robolectric.buildActivity(MyVehicleActivity.class).setup().get();
        // A fresh vehicle screen reads the changed plate back from the server.
        waitFor(() -> "粤BD12345".contentEquals(((TextView) mine.findViewById(R.id.tv_car_number)).getText()));
    }

    @Test
    public void plateRules() throws Exception {
        ChangeVehicleInfoActivity screen = openChange("燃油").get();
        LicensePlatePopupWindow keyboard = keyboard(screen);
        // A fuel car has 7 characters: the eighth cell is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.item_code_iv8).getVisibility());

        screen.findViewById(R.id.item_code_iv1).performClick();
        // 京A12 fills four cells and leaves the focus on the empty fifth.
        type(keyboard, "京", "A", "1", "2");
        // The cursor waits on the empty fifth cell: delete steps back from it, a second delete empties the fourth.
        String delete = screen.getString(R.string.sdks_plate_delete);
        type(keyboard, delete, delete);
        assertEquals("京A1", plate(screen));

        screen.findViewById(R.id.btn_submit).performClick();
        // A plate shorter than 7 characters is refused with a toast and the screen stays open.
        assertTrue(ShadowToast.showedToast("请输入正确车牌号"));
        assertFalse(screen.isFinishing());

        // I and O are no plate letters: the server refuses and the screen stays open.
        screen.findViewById(R.id.item_code_iv4).performClick();
        // From the empty fourth cell, four keys complete 7 characters: 京A1I345.
        type(keyboard, "I", "3", "4", "5");
        assertEquals("京A1I345", plate(screen));
        screen.findViewById(R.id.btn_submit).performClick();
        // This refusal comes back from the server, so the test waits for its toast.
        waitFor(() -> ShadowToast.showedToast("车牌号格式不正确"));
        assertFalse(screen.isFinishing());

        // Delete on the fourth cell clears the I, and 2 fills it again, which gives back the
        // stored plate 京A12345.
        screen.findViewById(R.id.item_code_iv4).performClick();
        type(keyboard, delete);
        screen.findViewById(R.id.item_code_iv4).performClick();
        type(keyboard, "2");
        assertEquals("京A12345", plate(screen));
        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting a plate equal to the stored one is refused, and no screen is started.
        waitFor(() -> ShadowToast.showedToast("车牌号未修改"));
        assertFalse(screen.isFinishing());
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
    }
}
