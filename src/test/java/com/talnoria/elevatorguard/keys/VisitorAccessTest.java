/*
 * Drives the visitor-access screens against a stub server started fresh for each test. Tests log
 * in as the owner, open the grant form either from the visitor key list, with intent extras, or
 * from the main menu overlay, and wait for the outcome as a toast or dialog. One test then logs in
 * as the visitor and reads the stored visitor keys to confirm the grant arrived. The date picker
 * and contact picker are driven through helpers and a fake contacts provider.
 */
package com.talnoria.elevatorguard.keys;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.keys.KeysSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.AuthorizeActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.home.ContactsSelectActivity;
import com.talnoria.elevatorguard.activities.service.VisitorKeyActivity;
import com.talnoria.elevatorguard.bean.MyVisitor_key;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.widget.pick.DatePickerDialog;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

/** Visitor access: the grant screen reached from the visitor key list, its form rules, and the main menu's grant overlay. */
@RunWith(RobolectricTestRunner.class)
public class VisitorAccessTest {
    /**
     * The visitor number differs from the owner's, so the own-number refusal is not triggered when
     * granting to it.
     */
    private static final String OWNER = "13800000001", VISITOR = "13800000003";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new stub server per test; it is stopped in tearDown.
        server = startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGrantFromTheVisitorKeysReachesTheVisitorsPhone() throws Exception {
        login(server, OWNER);
        VisitorKeyActivity visitorKeys = Robolectric.buildActivity(VisitorKeyActivity.class).setup().get();
        RecyclerView list = visitorKeys.findViewById(R.id.rv_visitor_key);
        // Waits until the key list has loaded before reading its rows.
        waitFor(() -> row(list, "3212层") != null);
        // Only live keys that may be granted are offered (not the gate, the type 3 key or the expired one).
        assertEquals("3112层 访客授权\n3212层 访客授权\nB28层 访客授权\n", rows(list));
        row(list, "3212层").findViewById(R.id.btn_visitor).performClick();
        // The grant button starts the authorize screen with a plain startActivity, not for a
        // result.
        Intent toAuthorize = shadowOf(visitorKeys).getNextStartedActivity();
        assertEquals(AuthorizeActivity.class.getName(), toAuthorize.getComponent().getClassName());

        AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, toAuthorize).setup().get();
        ((EditText) authorize.findViewById(R.id.et_authorize_who)).setText("138 0000 0003");
        // The phone is entered with spaces; the grant still reaches the visitor who logs in below.
        authorize.findViewById(R.id.tv_authorize).performClick();
        waitFor(() -> shown("授权成功"));

        // Logging in as the visitor loads that user's keys into the user directory read on the
        // next line.
        login(server, VISITOR);
        JSONArray stored = YaoShiBao.getCommonUtil().readVisitorKeys(YaoShiBao.getUserDir());
        List<MyVisitor_key> keys = GsonUtils.fromJson2(stored.toString(), new TypeToken<ArrayList<MyVisitor_key>>() {
        });
        MyVisitor_key granted = null;
        // If several keys come from the owner, the last one in the list is kept.
        for (MyVisitor_key k : keys) if (OWNER.equals(k.from_mobile)) granted = k;
        assertNotNull(granted);
        assertEquals("3212层", granted.getKeyName(visitorKeys));
        assertEquals(1, granted.type);
        // A granted key must carry a positive number of remaining uses.
        assertTrue(granted.remain_times > 0);
    }

    @Test
    public void theGrantFormChecksPhoneAndDateAndShowsRefusals() throws Exception {
        login(server, OWNER);
        // Without a "type" extra, the form refuses to open: it finishes and shows the type-error
        // toast.
        AuthorizeActivity noType = Robolectric.buildActivity(AuthorizeActivity.class, new Intent().putExtra("id", "1004")).setup().get();
        assertTrue(noType.isFinishing());
        assertEquals("钥匙类型错误", ShadowToast.getTextOfLatestToast());

        // A type 6 key: its grant needs an end date.
        Intent intent = new Intent().putExtra("type", 6).putExtra("id", "1004");
        AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
        EditText who = authorize.findViewById(R.id.et_authorize_who);
        // The cases run in order on the same form: empty, malformed, own number, then a valid
        // visitor with no date yet. Each click must produce that case's toast, and the input is
        // used as the assertion message.
        String[][] cases = {{"", "请输入手机号"}, {"12345", "手机号格式不正确"}, {OWNER, "不能授权给自己"}, {VISITOR, "请选择有效期"}};
        for (String[] c : cases) {
            who.setText(c[0]);
            authorize.findViewById(R.id.tv_authorize).performClick();
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // With an end date picked, the same valid visitor now succeeds.
        pickTomorrow(authorize.findViewById(R.id.tv_authorize_date));
        authorize.findViewById(R.id.tv_authorize).performClick();
        waitFor(() -> shown("授权成功"));

        // The server refuses a key that may not be granted; its message shows.
        Intent expired = new Intent().putExtra("type", 0).putExtra("id", "1007");
        AuthorizeActivity refused = Robolectric.buildActivity(AuthorizeActivity.class, expired).setup().get();
        ((EditText) refused.findViewById(R.id.et_authorize_who)).setText(VISITOR);
        refused.findViewById(R.id.tv_authorize).performClick();
        // Key 1007 is rejected by the server, and the server's refusal text is what the screen
        // shows.
        waitFor(() -> shown("该钥匙不允许授权"));
    }

    @Test
    public void theGrantOverlayOfTheMainMenuGrantsAKey() throws Exception {
        // login returns the intent that opens the main menu, reused here to build it.
        Intent toMenu = login(server, OWNER);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        waitFor(() -> texts(menu.getWindow().getDecorView()).contains("东门门禁"));
        // Opens the grant overlay for key 1001 once the key list text has appeared.
        menu.showGrantOverlay("add", "1001");
        ((EditText) menu.findViewById(R.id.et_authorize_who)).setText("13800000002");
        menu.findViewById(R.id.tv_authorize).performClick();
        // Without a date, the overlay refuses before any server call.
        assertEquals("请选择有效期", ShadowToast.getTextOfLatestToast());
        pickTomorrow(menu.findViewById(R.id.tv_authorize_date));
        menu.findViewById(R.id.tv_authorize).performClick();
        waitFor(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success, the overlay is hidden: the button itself or one of its ancestors is GONE.
        assertEquals(View.GONE, gone(menu.findViewById(R.id.tv_authorize)));
    }

    @Test
    public void aContactPickedFromTheAddressBookFillsThePhone() throws Exception {
        // Registers the fake provider under the contacts authority and grants the read permission,
        // so the picker can query contacts.
        Robolectric.setupContentProvider(FakeContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent().putExtra("type", 0).putExtra("id", "1002");
        AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
        authorize.findViewById(R.id.iv_contacts).performClick();
        Intent toPicker = shadowOf(authorize).getNextStartedActivityForResult().intent;
        assertEquals(ContactsSelectActivity.class.getName(), toPicker.getComponent().getClassName());

        ContactsSelectActivity picker = Robolectric.buildActivity(ContactsSelectActivity.class, toPicker).setup().get();
        ListView contacts = picker.findViewById(R.id.lv_projects);
        // Waits until the picker has loaded both contacts from the fake provider.
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
        View wang = null;
        for (int i = 0; i < 2; i++) {
            // getView with no convertView builds each row on its own, without laying out the list.
            View item = contacts.getAdapter().getView(i, null, contacts);
            if (texts(item).contains("王芳")) wang = item;
        }
        find((ViewGroup) wang, "王芳").performClick();
        assertTrue(picker.isFinishing());
        shadowOf(authorize).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked number comes back exactly as the provider stores it, spaces included.
        assertEquals("138 0000 0002", ((EditText) authorize.findViewById(R.id.et_authorize_who)).getText().toString());
    }

    /** GONE when the view or one of its parents is gone. */
    private static int gone(View v) {
        // Walks up while the parent is a View, and stops at the root, whose parent is not one.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() == View.GONE) return View.GONE;
        }
        return View.VISIBLE;
    }

    /** Opens the date picker from the date row, turns it to tomorrow and confirms. */
    private static void pickTomorrow(View dateRow) {
        dateRow.performClick();
        // Idles the main looper so that the click's dialog is actually shown before searching for
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog d = null;
        // Keeps the last DatePickerDialog that is still showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof DatePickerDialog && shown.isShowing()) d = shown;
        assertNotNull(d);
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow relative to the current clock, so the end date is always in the future whenever
        // the test runs.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePickerDialog) d).setDate(tomorrow);
        // Confirms by clicking the view whose text is exactly "确定" inside the dialog.
        find((ViewGroup) d.getWindow().getDecorView(), "确定").performClick();
    }
}
