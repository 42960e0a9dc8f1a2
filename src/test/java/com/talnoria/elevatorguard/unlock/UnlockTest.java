/*
 * Drives the app's unlock flows end to end under Robolectric against a StubServer that setUp
 * starts fresh for each test. Each test logs in, and most power on one or more
 * ElevatorControllerStandIn instances. Each then clicks a view on the home pager, the keys list, a
 * setup screen or the lock-writing screen. It then calls pump until the controller's command log,
 * the server's ride or burn records, a toast or the sound player shows the outcome. setUp fakes an
 * enabled Bluetooth adapter, granted permissions and BLE support before any activity is built.
 * tearDown powers the controller off before stopping the server.
 */
package com.talnoria.elevatorguard.unlock;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.service.MoreKeysActivity;
import com.talnoria.elevatorguard.activities.service.SettingActivity;
import com.talnoria.elevatorguard.adapter.service.KeysAdapter;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.common.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import com.talnoria.elevatorguard.activities.ElevatorPwdSettingActivity;
import com.talnoria.elevatorguard.activities.WriteLocksActivity;
import com.talnoria.elevatorguard.bean.WriteLocksBean;
import org.json.JSONArray;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.UnlockArea;

/** Opening a lift or a door with a key, from the home page, against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    /**
     * Used as the login number and checked again as the mobile the server records for rides and
     * burned locks.
     */
    static final String PHONE = "13800000001";
    private StubServer server;
    /**
     * Only set by tests that need a controller; tearDown skips it when null, as in the QR and
     * lock-writing tests.
     */
    private ElevatorControllerStandIn controller;

    @Before
    public void setUp() throws Exception {
        // Both the adapter state and the enabled flag are set, so code that checks either one sees
        // the radio on.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        // Location, Bluetooth and audio permissions are granted up front, so no runtime permission
        // request can stall a flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.RECORD_AUDIO);
        // Reporting BLE support lets the BLE paths run at all on the Robolectric package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        server = startServer(0);
    }

    @After
    public void tearDown() {
        // The controller is stopped before the server, and only if the test created one.
        if (controller != null) controller.powerOff();
        server.stop();
    }

    @Test
    public void bleKeyOnHomeReachesControllerAndLogsRide() throws Exception {
        MainMenuActivity menu = logIn(PHONE);
        // the user switches 优先使用蓝牙开门 on in the voice and Bluetooth settings
        bluetoothFirst();
        controller = new ElevatorControllerStandIn("1A2B3C", "00A301", "C0:1A:2B:3C:A3:01").powerOn();

        View key = homeKey(menu, 1001);
        key.performClick();
        // The BLE command and the ride upload finish independently, so the wait covers both before
        // anything is asserted.
        pump(() -> controller.lastCommand() != null && !UnlockArea.rides(server).isEmpty());

        ElevatorControllerStandIn.Command cmd = controller.lastCommand();
        assertTrue(cmd.accepted);
        assertEquals(1001, cmd.keyId);
        assertEquals(12, cmd.floor());
        assertEquals("1A2B3C", cmd.projectId);
        assertEquals("00A301", cmd.elevatorId);
        List<JsonObject> rides = UnlockArea.rides(server);
        assertEquals(1001, rides.get(0).get("keyId").getAsLong());
        assertEquals(PHONE, rides.get(0).get("mobile").getAsString());
        // After the unlock completes, the key icon must be back in its unselected state.
        assertFalse(key.isSelected());
    }

    @Test
    public void qrKeyShowsItsCode() throws Exception {
        MainMenuActivity menu = logIn(PHONE);
        // Called only so the pager is loaded and key 1001 is the current page; the QR button acts
        // on that key.
        homeKey(menu, 1001);
        menu.findViewById(R.id.tv_qrCode).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.talnoria.elevatorguard.widget.dialog.KeyQrCodeDialog && dialog.isShowing());
        // The dialog's text is gathered into one string, and it doubles as the assert message, so
        // a failure shows what was displayed.
        String plain = texts(dialog.getWindow().getDecorView());
        // 02, type (a type 0 key is sent as 1000, low byte e8), project 1a2b3c, lift 00a301, floor 12 (0c),
        // then the user id 10001 (11 27 00 00)
        assertTrue(plain, plain.contains("原数据：02 e8 1a 2b 3c 00 a3 01 0c 11 27 00 00"));
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.iv_qrCode)).getDrawable());
    }

    @Test
    public void noMatchingControllerFallsBackToSound() throws Exception {
        MainMenuActivity menu = logIn(PHONE);
        // Built after login, so the list holds the logged-in user's keys.
        MoreKeysActivity keys = Robolectric.buildActivity(MoreKeysActivity.class).setup().get();
        bluetoothFirst();
        // Key 1002 opens lift 00A302. One controller nearby is another lift's, one is this lift's but too far.
        controller = new ElevatorControllerStandIn("1A2B3C", "00A301", "C0:1A:2B:3C:A3:01").powerOn();
        ElevatorControllerStandIn far = new ElevatorControllerStandIn("1A2B3C", "00A302", "C0:1A:2B:3C:A3:02");
        far.rssi = -90;
        // rssi is set before powerOn, so this controller has that signal strength from the moment
        // it appears.
        far.powerOn();
        // far lives in no field, so tearDown would not stop it; the finally stops it even when
        // pump times out.
        try {
            moreKeysLock(keys, 1002).performClick();
            pump(() -> keys.elevatorPlayer.player != null && !keys.elevatorPlayer.player.getPlayed().isEmpty()
                    && !UnlockArea.rides(server).isEmpty());
        } finally {
            far.powerOff();
        }
        // Neither controller saw any event, so the sound path was taken without a partial BLE
        // attempt first.
        assertTrue(controller.events.isEmpty());
        assertTrue(far.events.isEmpty());
        // code 00, project, lift, floor 12, no server time yet
        assertEquals("001a2b3c00a3020c00000000", keys.elevatorPlayer.player.getPlayed().get(0));
        assertEquals(1002, UnlockArea.rides(server).get(0).get("keyId").getAsLong());
    }

    @Test
    public void expiredKeyIsRefused() throws Exception {
        MainMenuActivity menu = logIn(PHONE);
        MoreKeysActivity keys = Robolectric.buildActivity(MoreKeysActivity.class).setup().get();
        bluetoothFirst();
        controller = new ElevatorControllerStandIn("1A2B3C", "00A302", "C0:1A:2B:3C:A3:02").powerOn();
        moreKeysLock(keys, 1007).performClick();
        // The refusal toast shows first; the three idle seconds give any delayed BLE or sound
        // attempt time to appear before the asserts.
        pump(() -> keys.getString(R.string.not_authority_time).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.events.isEmpty());
        // The player may never have been created, so a null player counts as nothing played.
        assertTrue(keys.elevatorPlayer.player == null || keys.elevatorPlayer.player.getPlayed().isEmpty());
    }

    @Test
    public void serverCheckedKeyRefusedThenOpens() throws Exception {
        MainMenuActivity menu = logIn(PHONE);
        MoreKeysActivity keys = Robolectric.buildActivity(MoreKeysActivity.class).setup().get();
        controller = new ElevatorControllerStandIn("1A2B3C", "00A501", "C0:1A:2B:3C:A5:01").powerOn();
        // The server marks key 1004 disabled before the click, so the refusal comes from the
        // server check and the controller is never reached.
        UnlockArea.setKeyEnabled(server, 1004, false);
        View key = moreKeysLock(keys, 1004);
        key.performClick();
        pump(() -> "钥匙已停用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(controller.events.isEmpty());

        // The same row view is clicked again without rebuilding the activity, so re-enabling on
        // the server alone must be enough.
        UnlockArea.setKeyEnabled(server, 1004, true);
        key.performClick();
        pump(() -> controller.lastCommand() != null && !UnlockArea.rides(server).isEmpty());
        ElevatorControllerStandIn.Command cmd = controller.lastCommand();
        assertTrue(cmd.accepted);
        assertEquals(1004, cmd.keyId);
        assertEquals(1, cmd.floor());
        // types 6/7 ask the controller for its battery (d1) before the command
        assertTrue(controller.events.toString(), controller.events.indexOf("d1 1") < controller.events.indexOf("c3 command"));
    }

    @Test
    public void visitorKeyUseIsCounted() throws Exception {
        MainMenuActivity menu = logIn("13800000002");
        // the visitor is at the host's community (阳光花园), where the key was given
        AppPrefs.setBuildLicense("1A2B3C");
        MoreKeysActivity keys = Robolectric.buildActivity(MoreKeysActivity.class).setup().get();
        bluetoothFirst();
        controller = new ElevatorControllerStandIn("1A2B3C", "00A301", "C0:1A:2B:3C:A3:01").powerOn();
        // A count of 3 before use and 2 after shows one unlock costs exactly one use.
        assertEquals(3, UnlockArea.remainTimes(server, 3001));
        moreKeysLock(keys, 3001).performClick();
        pump(() -> controller.lastCommand() != null && !UnlockArea.rides(server).isEmpty());
        assertEquals(3001, controller.lastCommand().keyId);
        assertEquals(2, UnlockArea.remainTimes(server, 3001));
        // The locally stored visitor key must carry the same reduced count as the server.
        JSONArray saved = YaoShiBao.getDataStore().readVisitorKeys(YaoShiBao.getUserKey());
        assertEquals(3001, saved.getJSONObject(0).getLong("id"));
        assertEquals(2, saved.getJSONObject(0).getInt("remain_times"));
    }

    @Test
    public void controllerSetupFromMoreKeysOverBle() throws Exception {
        logIn(PHONE);
        bluetoothFirst();
        controller = new ElevatorControllerStandIn("1A2B3C", "00A301", "C0:1A:2B:3C:A3:01").powerOn();
        // 更多钥匙 offers 调试 for the project key (type 100) with device setup
        MoreKeysActivity keys = Robolectric.buildActivity(MoreKeysActivity.class).setup().get();
        moreKeysRow(keys, 1008).findViewById(R.id.tv_device_debug).performClick();
        // The intent the keys list tried to start is replayed into a real
        // ElevatorPwdSettingActivity, so the setup screen gets the key's extras.
        Intent toSetup = shadowOf(keys).getNextStartedActivity();
        ElevatorPwdSettingActivity setting = Robolectric.buildActivity(ElevatorPwdSettingActivity.class, toSetup).setup().get();
        setting.findViewById(R.id.tv_openSet).performClick();
        // The setting is only sent after the confirmation dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        pump(() -> controller.lastCommand() != null);
        ElevatorControllerStandIn.Command cmd = controller.lastCommand();
        // The first command is kind 2 carrying CODE_ELEVATOR_SETTING with VALUE_ON, and the
        // controller accepted it.
        assertEquals(2, cmd.kind);
        assertEquals(ElevatorPwdSettingActivity.CODE_ELEVATOR_SETTING, cmd.code);
        assertEquals(ElevatorPwdSettingActivity.VALUE_ON, cmd.value);
        assertTrue(cmd.accepted);

        // once that link is closed, 设置 of one lift of the key's building sends that lift's setting (code 0)
        pump(() -> !AppConstants.isBleBusy && !AppConstants.scanActive);
        android.widget.ListView lifts = setting.findViewById(R.id.listview_elevators);
        // The key's building has two lifts in the setup list.
        assertEquals(2, lifts.getAdapter().getCount());
        // The row is built straight from the adapter because the ListView is never laid out; the
        // new view still carries the adapter's click handling.
        lifts.getAdapter().getView(0, null, lifts).findViewById(R.id.tv_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Two commands in all: the open setting, then this lift's setting.
        pump(() -> controller.commands.size() == 2);
        assertEquals(2, controller.lastCommand().kind);
        assertEquals(0, controller.lastCommand().code);
        assertTrue(controller.lastCommand().accepted);
    }

    /**
     * ShadowGattServerRadio stands in for the GATT server that this peripheral-mode path opens.
     */
    @Test
    @Config(shadows = ShadowGattServerRadio.class)
    public void peripheralModeKeyAnswersController() throws Exception {
        // 松柏苑 (7A8B9C) runs its controllers in peripheral mode (device type 2): the phone advertises
        MainMenuActivity menu = logIn("13800000004");
        // The device type comes from the prefs written during login for this user.
        assertEquals(2, AppPrefs.getDeviceType());
        MoreKeysActivity keys = Robolectric.buildActivity(MoreKeysActivity.class).setup().get();
        controller = new ElevatorControllerStandIn("7A8B9C", "00C101", "C0:7A:8B:9C:C1:01").powerOn();
        moreKeysLock(keys, 4001).performClick();
        // The controller can only connect once the BLE service has opened its GATT server.
        pump(() -> keys.bleService.bluetoothGattServer != null);
        controller.answerPhone(keys.bleService.bluetoothGattServer);
        // Completion is the controller's "e6 opened" event plus the ride upload.
        pump(() -> controller.events.contains("e6 opened") && !UnlockArea.rides(server).isEmpty());
        ElevatorControllerStandIn.Command cmd = controller.lastCommand();
        assertTrue(controller.events.toString(), cmd.accepted);
        assertEquals(4001, cmd.keyId);
        assertEquals(9, cmd.floor());
        // The phone's adapter name is "4", the project, the lift, then "S"; for this key that is
        // 47A8B9C00C101S.
        assertEquals("4" + "7A8B9C" + "00C101" + "S", BluetoothAdapter.getDefaultAdapter().getName());
    }

    @Test
    public void writeLockBySoundAndReportIt() throws Exception {
        MainMenuActivity menu = logIn(PHONE);
        // A single lock entry is built by hand and passed as the "data" extra of the write screen.
        WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean lock = new WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean();
        lock.setId(301);
        lock.setName("3号楼1单元门锁");
        lock.setLicense("00A301");
        lock.setBuildingLicense("1A2B3C");
        lock.setCtlAddress(1);
        lock.setIcBeginSector(2);
        java.util.ArrayList<WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean> locks = new java.util.ArrayList<>();
        locks.add(lock);
        // key_type is cast so the extra is stored as a byte rather than an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteLocksActivity.class)
                .putExtra("title", "写锁").putExtra("key_type", (byte) 100).putExtra("license", "1A2B3C")
                .putExtra("facilityid", 7001).putExtra("keyId", 1003).putExtra("data", locks);
        WriteLocksActivity write = Robolectric.buildActivity(WriteLocksActivity.class, intent).setup().get();
        waitFor(() -> true);
        RecyclerView rv = write.findViewById(R.id.rv_id);
        // The RecyclerView is measured and laid out by hand, so the holder for position 0 exists
        // before its write button is clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_writir).performClick();
        // written by sound (mode 1), then asked whether the write worked; yes reports the burned lock
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_confirm).performClick();
        // The sound is checked on the main menu's player, not on one belonging to the write
        // screen.
        pump(() -> !UnlockArea.burnedDevices(server).isEmpty() && menu.elevatorPlayer.player != null
                && !menu.elevatorPlayer.player.getPlayed().isEmpty() && "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject burned = UnlockArea.burnedDevices(server).get(0);
        // lockId is the facilityid extra (7001), and deviceId is the lock's own id (301).
        assertEquals(7001, burned.get("lockId").getAsLong());
        assertEquals(301, burned.get("deviceId").getAsLong());
        assertEquals(PHONE, burned.get("mobile").getAsString());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    /** Logs in through the login page with the server's SMS code and opens the main menu. */
    MainMenuActivity logIn(String phone) throws Exception {
        // login returns the intent that opens the main menu, and that intent is used to build it.
        Intent toMenu = login(server, phone);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        // Tests reach into bleService and elevatorPlayer, so both must exist before the menu is
        // returned.
        waitFor(() -> menu.bleService != null && menu.elevatorPlayer != null);
        // let the home page's start-up requests finish (a later token refresh would void their token)
        long settle = System.currentTimeMillis() + 1500;
        // About 1.5 seconds of real time pass while the main looper keeps being advanced.
        pump(() -> System.currentTimeMillis() > settle);
        return menu;
    }

    /** The key icon of the home page's key pager for the key id, brought to the front. */
    static View homeKey(MainMenuActivity menu, long keyId) throws Exception {
        // The pager is filled asynchronously, so it is awaited before indexes are computed.
        ViewPager2 pager = menu.findViewById(R.id.vp2_key_icon_bj);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        int index = -1;
        // Pager positions list owner keys first, then visitor keys. With two owner keys, the
        // visitor key at list index 0 sits at page 2. If an id appears twice, the last match wins.
        for (int i = 0; i < menu.ownerKeyList.size(); i++) if (menu.ownerKeyList.get(i).id == keyId) index = i;
        for (int i = 0; i < menu.visitorKeyList.size(); i++) {
            if (menu.visitorKeyList.get(i).id == keyId) index = menu.ownerKeyList.size() + i;
        }
        assertTrue("key " + keyId + " on home", index >= 0);
        // Without smooth scrolling, the page becomes current at once instead of after an
        // animation.
        pager.setCurrentItem(index, false);
        // ViewPager2's first child is its internal RecyclerView, which holds the page views.
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        int at = index;
        // Holders only exist after a layout pass, so measure and layout are repeated on each poll
        // until the page at that position is bound.
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 400);
            return rv.findViewHolderForAdapterPosition(at) != null;
        });
        return rv.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Opens the keys list (更多钥匙) and returns the lock button of the key's row. */
    static View moreKeysLock(MoreKeysActivity keys, long keyId) throws Exception {
        return moreKeysRow(keys, keyId).findViewById(R.id.iv_lock);
    }

    /** The key's row in the keys list (更多钥匙), laid out. */
    static View moreKeysRow(MoreKeysActivity keys, long keyId) throws Exception {
        RecyclerView rv = keys.findViewById(R.id.rv_keys);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        KeysAdapter adapter = (KeysAdapter) rv.getAdapter();
        int index = -1;
        // getData is not typed, so each entry is cast to KeyBean; if an id repeats, the last match
        // wins.
        for (int i = 0; i < adapter.getData().size(); i++) if (((KeyBean) adapter.getData().get(i)).id == keyId) index = i;
        assertTrue("key " + keyId + " in the list", index >= 0);
        int at = index;
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            // A row beyond the 1920 px viewport is scrolled to, and the next poll lays it out
            // again.
            if (rv.findViewHolderForAdapterPosition(at) == null) rv.scrollToPosition(at);
            return rv.findViewHolderForAdapterPosition(at) != null;
        });
        return rv.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Switches 优先使用蓝牙开门 on in the voice and Bluetooth settings screen (the store it writes is the one unlock reads). */
    static void bluetoothFirst() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch is taken to be the row's last child.
        ViewGroup row = settings.findViewById(R.id.include_setting_item_blefirst);
        ((CompoundButton) row.getChildAt(row.getChildCount() - 1)).setChecked(true);
        // The settings screen is finished once the switch is set; only the value it stored matters
        // after that.
        settings.finish();
    }

    /** Lets time pass (main looper clock and real time, for the BLE service's threads) until the condition holds. */
    static void pump(BooleanSupplier condition) throws InterruptedException {
        // The wait is bounded by 15 seconds of real time, not looper time, and ends with an
        // AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The sleep lets the BLE service's own threads run in real time, and the idle then
            // runs main-looper tasks due within the next 10 ms.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
