/*
 * Runs the shop screens under Robolectric against a stub server that setUp starts and logs PHONE
 * in to. Helpers find a ShopActivity's fragments by type, reach the BuyFragment's private
 * pageLayouts list by reflection, and pick places page by page (city, project, building, unit,
 * floor); picking the floor opens the ShopBuyDialog. Cart rows are read through their views, and
 * order rows as the JSONObjects of the records adapter. Before each pay step the payment test
 * clears KeyTool static fields and then waits for them to be set again. The test that hands an
 * order to another payer later clears the login and logs in as that payer.
 */
package com.talnoria.elevatorguard.shop;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.adapter.OrderRecordAdapter;
import com.talnoria.elevatorguard.adapter.ZoneListAdapter;
import com.talnoria.elevatorguard.bean.KeyTool;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.fragment.shopcart.BuyFragment;
import com.talnoria.elevatorguard.fragment.shopcart.CartFragment;
import com.talnoria.elevatorguard.fragment.shopcart.ShopRecordFragment;
import com.talnoria.elevatorguard.widget.PayDialog;
import com.talnoria.elevatorguard.widget.ShopBuyDialog;
import com.talnoria.elevatorguard.widget.StateLayout;
import com.talnoria.elevatorguard.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The shop as a user runs it against the stub server: pick a lift and put a key in the cart, change
 * and delete cart lines, pay by WeChat (the order stays unpaid until the billing service, here the
 * test, marks it paid; then the key reaches the buyer), another person pays, and the mall pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The logged-in buyer; the other-payer flow refuses this number and expects it as use_mobile
     * on the payer's order.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
        login(PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickLiftByPlacesAndAddToCart() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Pages 0 to 4 are city, project, building, unit and floor; each pick waits for its page's
        // names first.
        BuyFragment buy = fragment(shop, BuyFragment.class);
        pick(buy, 0, "北京市");
        pick(buy, 1, "阳光花园");
        pick(buy, 2, "3号楼");
        pick(buy, 3, "1单元");
        pick(buy, 4, "15");

        // Picking the floor opens the buy dialog, found as the latest dialog.
        ShopBuyDialog dialog = (ShopBuyDialog) ShadowDialog.getLatestDialog();
        assertEquals("北京市阳光花园3号楼1单元15", text(dialog, R.id.tv_checked_key));
        dialog.findViewById(R.id.tv_add_shopcart).performClick();
        // Adding without a buy type is refused with a toast.
        assertEquals("请选择购买类型", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.tv_buy_type_month).performClick();
        assertEquals("¥45.0", text(dialog, R.id.tv_unit_price));          // floors 10-18: 45.00 a month
        // bt_buy_add raises the count to 2, and the shown price doubles from 45.0 to 90.0.
        dialog.findViewById(R.id.bt_buy_add).performClick();
        assertEquals("¥90.0", text(dialog, R.id.tv_unit_price));
        dialog.findViewById(R.id.tv_add_shopcart).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        ((RadioGroup) shop.findViewById(R.id.include_bottom)).check(R.id.rb_shopcart);
        ListView cart = fragment(shop, CartFragment.class).getView().findViewById(R.id.lv_shopcart);
        // Both the adapter count and the laid-out child count must reach 1, so getChildAt(0) below
        // has a row.
        waitFor(() -> cart.getAdapter().getCount() == 1 && cart.getChildCount() == 1);
        String row = texts(cart.getChildAt(0));
        // The row shows the place, the monthly unit price and the count 2.
        assertTrue(row, row.contains("北京市阳光花园3号楼1单元15") && row.contains("45.00元/月") && row.contains("2"));
    }

    @Test
    public void liftCodeFillsThePlacesAndFloorPricesFollowTheFloor() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        BuyFragment buy = fragment(shop, BuyFragment.class);
        // Waits for the city page's names before any search.
        waitFor(() -> zones(buy, 0).length > 0);
        EditText code = buy.getView().findViewById(R.id.et_lift_search);
        View search = buy.getView().findViewById(R.id.tv_buy_search);
        code.setText("1234");
        // A 4-digit code is refused with a toast before any request, so no wait is needed.
        search.performClick();
        assertEquals("电梯编号错误", ShadowToast.getTextOfLatestToast());
        code.setText("99999999999999999999");                             // past a long
        search.performClick();
        assertEquals("电梯编号错误", ShadowToast.getTextOfLatestToast());
        // An 8-digit code that the server does not know gives a different toast once the server
        // answers.
        code.setText("99990000");
        search.performClick();
        waitFor(() -> "未找到该编号的电梯".equals(ShadowToast.getTextOfLatestToast()));

        // A known code fills every page down to the floor page, which then lists 27 floors.
        code.setText("10010501");
        search.performClick();
        waitFor(() -> zones(buy, 4).length == 27);
        String tabs = texts(buy.getView().findViewById(R.id.tabs));
        // The tabs show the filled places in order, and the last still reads 楼层 because no floor
        // is chosen yet.
        assertTrue(tabs, tabs.startsWith("北京市\n阳光花园\n5号楼\n1单元\n楼层"));
        pick(buy, 4, "-1");
        ShopBuyDialog dialog = (ShopBuyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_buy_type_year).performClick();
        assertEquals("¥150.0", text(dialog, R.id.tv_unit_price));         // floors -1..1: 150.00 a year
        // Dismissing lets the next floor pick open a new dialog, fetched again as the latest one.
        dialog.dismiss();
        pick(buy, 4, "20");
        dialog = (ShopBuyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_buy_type_day).performClick();
        assertEquals("¥2.5", text(dialog, R.id.tv_unit_price));           // floors 2..26: 2.50 a day
        EditText count = dialog.findViewById(R.id.et_buy_num);
        // Counts are clamped as the text is set: 9 becomes 6 and 0 becomes 1.
        count.setText("9");
        assertEquals("6", count.getText().toString());                     // at most KeyTool.maxShopCount
        count.setText("0");
        assertEquals("1", count.getText().toString());
        count.setText("");                                                 // an emptied count buys one
        // After the count is emptied, choosing the day type still shows one day's price, 2.5.
        dialog.findViewById(R.id.tv_buy_type_day).performClick();
        assertEquals("¥2.5", text(dialog, R.id.tv_unit_price));
    }

    @Test
    public void changeSelectAndDeleteInTheCart() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Two lines on the same floor, 3 days and 1 month; the totals below show floor 8 at 2.00 a
        // day and 30.00 a month.
        addToCart(shop, "北京市", "阳光花园", "3号楼", "2单元", "8", R.id.tv_buy_type_day, 3);
        addToCart(shop, "北京市", "阳光花园", "3号楼", "2单元", "8", R.id.tv_buy_type_month, 1);
        ((RadioGroup) shop.findViewById(R.id.include_bottom)).check(R.id.rb_shopcart);
        CartFragment cartPage = fragment(shop, CartFragment.class);
        View page = cartPage.getView();
        ListView cart = page.findViewById(R.id.lv_shopcart);
        waitFor(() -> cart.getChildCount() == 2);
        // No line is checked at first, so the total is 0.00.
        assertEquals("¥0.00", text(page, R.id.tv_total_sell));

        row(cart, 0).findViewById(R.id.cb_check).performClick();           // 3 days at 2.00
        assertEquals("¥6.00", text(page, R.id.tv_total_sell));
        // The buy button shows how many lines are checked.
        assertEquals("购买(1)", text(page, R.id.tv_buy));
        row(cart, 0).findViewById(R.id.bt_buy_add).performClick();
        // The count change goes through the server, so the test waits until the row shows 4; 4
        // days at 2.00 give 8.00.
        waitFor(() -> "4".equals(((EditText) row(cart, 0).findViewById(R.id.et_buy_num)).getText().toString()));
        assertEquals("¥8.00", text(page, R.id.tv_total_sell));
        ((android.widget.CheckBox) page.findViewById(R.id.cb_buy_select_all)).setChecked(true);
        assertEquals("¥38.00", text(page, R.id.tv_total_sell));            // + one month at 30.00

        // Day line to month: the server joins it into the month line (1 + 4 months).
        row(cart, 0).findViewById(R.id.tv_buy_type_month).performClick();
        // The two lines become one, and its count becomes 5.
        waitFor(() -> cart.getAdapter().getCount() == 1);
        waitFor(() -> "5".equals(((EditText) row(cart, 0).findViewById(R.id.et_buy_num)).getText().toString()));
        row(cart, 0).findViewById(R.id.bt_buy_add).performClick();
        waitFor(() -> "6".equals(((EditText) row(cart, 0).findViewById(R.id.et_buy_num)).getText().toString()));
        row(cart, 0).findViewById(R.id.bt_buy_add).performClick();
        // A seventh month is refused, because each key is capped at 6.
        waitFor(() -> "每种钥匙最多购买6份".equals(ShadowToast.getTextOfLatestToast()));

        // Edit mode is entered first; deleting with nothing checked for deletion is refused.
        page.findViewById(R.id.tv_edit).performClick();
        page.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "请选择要删除的商品".equals(ShadowToast.getTextOfLatestToast()));
        row(cart, 0).findViewById(R.id.cb_delete_check).performClick();
        page.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> cart.getAdapter().getCount() == 0);
        // Deleting the last line takes the edit button back to 编辑 and shows the empty view.
        assertEquals("编辑", text(page, R.id.tv_edit));
        assertTrue(page.findViewById(R.id.emptyView).isShown());

        // The server kept the change: a fresh cart page asks for it and finds it empty.
        ShopActivity again = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The cart fragment's root view is a StateLayout, whose empty view shows once the server
        // returns no lines.
        StateLayout cart2 = (StateLayout) fragment(again, CartFragment.class).getView();
        waitFor(() -> cart2.findViewById(R.id.emptyView).isShown());
    }

    @Test
    public void weChatPayLeavesTheOrderUnpaidUntilPaidThenTheKeyArrives() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ShopBuyDialog dialog = openBuyDialog(shop, "北京市", "阳光花园", "3号楼", "1单元", "15");
        dialog.findViewById(R.id.tv_buy_type_month).performClick();
        dialog.findViewById(R.id.bt_buy_add).performClick();
        dialog.findViewById(R.id.tv_to_buy).performClick();
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        // 2 months at 45.0 make 90.0.
        assertEquals("¥90.0", text(pay, R.id.tv_pay_money));
        ListView methods = pay.findViewById(R.id.lv_pay_method);
        // Cleared so that the wait below passes only once this pay request has set the trade
        // number.
        KeyTool.out_trade_no = null;
        methods.performItemClick(null, 0, 0);                               // 微信支付
        waitFor(() -> KeyTool.out_trade_no != null);
        String order = KeyTool.out_trade_no;

        // WeChat reports success, but the billing service has not seen the money.
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // errCode 0 is WeChat's success code, yet the result screen shows failure because the
        // order is not marked paid.
        result.onResp(payResp(0));
        waitFor(() -> "支付失败".equals(text(result.getWindow().getDecorView(), R.id.tv_pay_result)));

        ShopActivity records = Robolectric.buildActivity(ShopActivity.class,
                new Intent().putExtra("isJump", true).putExtra("jump", R.id.rb_record)).setup().get();
        ShopRecordFragment recordPage = fragment(records, ShopRecordFragment.class);
        JSONObject unpaid = firstOrder(recordPage, R.id.lv_nopay_record);
        assertEquals(order, unpaid.getString("orderfromcode"));
        // The order price is in hundredths: 9000 stands for ¥90.0.
        assertEquals(9000, unpaid.getInt("price"));
        // The paid list has no order yet.
        assertNull(firstOrderOrNull(recordPage, R.id.lv_havepay_record));

        // Paying the listed order again asks WeChat for the same order.
        ((RadioGroup) recordPage.getView().findViewById(R.id.rg_top)).check(R.id.rb_no_pay);
        ListView noPay = ((PullToRefreshListView) recordPage.getView().findViewById(R.id.lv_nopay_record)).getRefreshableView();
        waitFor(() -> noPay.findViewById(R.id.tv_order_buy) != null);
        TextView settle = noPay.findViewById(R.id.tv_order_buy);
        assertEquals("去结算", settle.getText().toString());
        // Cleared so that the amount in the new pay dialog must come from the listed order.
        KeyTool.totalPrice = null;
        settle.performClick();
        PayDialog repay = (PayDialog) ShadowDialog.getLatestDialog();
        assertEquals("¥90.0", text(repay, R.id.tv_pay_money));
        // Paying a listed order offers a single pay method.
        assertEquals(1, ((ListView) repay.findViewById(R.id.lv_pay_method)).getAdapter().getCount());
        KeyTool.out_trade_no = null;
        ((ListView) repay.findViewById(R.id.lv_pay_method)).performItemClick(null, 0, 0);
        waitFor(() -> KeyTool.out_trade_no != null);
        // The same trade number shows that the listed order itself is being paid, not a new one.
        assertEquals(order, KeyTool.out_trade_no);

        // markPaid returns true for the known order, which the server reports as paid from then
        // on.
        assertTrue(server.markPaid(order));
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        paid.onResp(payResp(0));
        waitFor(() -> "支付成功".equals(text(paid.getWindow().getDecorView(), R.id.tv_pay_result)));
        assertEquals("¥90.00元", text(paid.getWindow().getDecorView(), R.id.tv_pay_money));
        paid.findViewById(R.id.tv_pay_view_order).performClick();
        // View order starts the shop on its records page; that intent builds the next activity.
        Intent toRecords = shadowOf(paid).getNextStartedActivity();
        ShopActivity paidRecords = Robolectric.buildActivity(ShopActivity.class, toRecords).setup().get();
        ShopRecordFragment paidPage = fragment(paidRecords, ShopRecordFragment.class);
        assertEquals(order, firstOrder(paidPage, R.id.lv_havepay_record).getString("orderfromcode"));

        // Buying the paid order's keys again, paid by another person.
        ListView havePaid = ((PullToRefreshListView) paidPage.getView().findViewById(R.id.lv_havepay_record)).getRefreshableView();
        waitFor(() -> havePaid.findViewById(R.id.tv_order_buy) != null);
        TextView again = havePaid.findViewById(R.id.tv_order_buy);
        assertEquals("再次购买", again.getText().toString());
        again.performClick();
        PayDialog payAgain = (PayDialog) ShadowDialog.getLatestDialog();
        ((ListView) payAgain.findViewById(R.id.lv_pay_method)).performItemClick(null, 1, 1);
        // Position 1 hands the payment to another person and opens an AlertDialog that asks for
        // their phone.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        findEditText(ask.getWindow().getDecorView()).setText("13800000003");
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Success shows in a new dialog, neither the pay dialog nor the phone dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != payAgain && ShadowDialog.getLatestDialog() != ask
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请求他人支付成功"));

        // The key reaches the buyer with the next key refresh: 2 months on 3号楼 1单元 floor 15.
        boolean[] done = {false};
        // The callback sets done, and the key data is read only after it has run.
        ApiClient.refreshToken(paid, false, r -> done[0] = true);
        waitFor(() -> done[0]);
        JSONArray keys = YaoShiBao.getCommonUtil().getKeyDataJson(YaoShiBao.getUserDir()).getJSONArray("owner_keys");
        JSONObject bought = null;
        for (int i = 0; i < keys.length(); i++) {
            JSONObject k = keys.getJSONObject(i);
            // The bought key is matched by the license 00A301 and floor 15.
            if ("00A301".equals(k.getString("license")) && "15".equals(k.getString("floor_num"))) bought = k;
        }
        assertNotNull(keys.toString(), bought);
        // end_time is in seconds: (end_time minus now) divided by 86400 and rounded must be 60
        // days for the 2 months bought.
        assertEquals(60, Math.round((bought.getLong("end_time") - System.currentTimeMillis() / 1000) / 86400.0));
    }

    @Test
    public void anotherPersonPaysSeesTheOrderToPayFor() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // A year on this floor costs 250.00, which the order price 25000 shows below.
        ShopBuyDialog dialog = openBuyDialog(shop, "上海市", "翠湖苑", "A栋", "1单元", "3");
        dialog.findViewById(R.id.tv_buy_type_year).performClick();
        dialog.findViewById(R.id.tv_to_buy).performClick();
        PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
        ((ListView) pay.findViewById(R.id.lv_pay_method)).performItemClick(null, 1, 1);    // 他人代付
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText phone = findEditText(ask.getWindow().getDecorView());
        phone.setText(PHONE);
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // The buyer's own number is refused with a toast.
        assertEquals("手机号码不能为空或自己的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog() != ask
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请求他人支付成功"));

        // The payer logs in and finds it among the unpaid orders, to pay for 13800000001.
        YaoShiBao.getInstance().clearLogin();
        login("13800000002");
        ShopActivity payer = Robolectric.buildActivity(ShopActivity.class,
                new Intent().putExtra("isJump", true).putExtra("jump", R.id.rb_record)).setup().get();
        JSONObject order = firstOrder(fragment(payer, ShopRecordFragment.class), R.id.lv_nopay_record);
        // pay_type 1 and use_mobile PHONE mark the order the buyer handed on for this payer to
        // settle.
        assertEquals(1, order.getInt("pay_type"));
        assertEquals(PHONE, order.getString("use_mobile"));
        assertEquals(25000, order.getInt("price"));
    }

    @Test
    public void mallListsTheSecondaryPages() throws Exception {
        com.talnoria.elevatorguard.activities.MallActivity mall =
                Robolectric.buildActivity(com.talnoria.elevatorguard.activities.MallActivity.class).setup().get();
        ListView list = mall.findViewById(R.id.lv_mall);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);    // 3 pages + footer
        assertEquals("https://weidian.com/item.html?itemID=1001",
                ((com.talnoria.elevatorguard.bean.Pages) list.getAdapter().getItem(1)).getLink());

        // a tap opens the page and the server records the click
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_mall_item).performClick();
        // The tap starts a screen with the page address in the url extra; the click report reaches
        // the server later, so the test waits for it.
        assertEquals("http://oss.app.vendor.example/mall/fruit.html", shadowOf(mall).getNextStartedActivity().getStringExtra("url"));
        waitFor(() -> server.mallClicks().size() == 1);
        // The server records the ad id and the buyer's phone for the click.
        assertEquals("1", server.mallClicks().get(0).get("ad_id").getAsString());
        assertEquals(PHONE, server.mallClicks().get(0).get("mobile").getAsString());
    }

    // ---- helpers ----

    private void login(String phone) throws Exception {
        com.talnoria.elevatorguard.AppTestSupport.login(server, phone);
        // Login counts as done only when the app holds the same token that the server issued for
        // this phone.
        waitFor(() -> server.tokenOf(phone) != null && server.tokenOf(phone).equals(YaoShiBao.getInstance().getToken(phone)));
    }

    private static <T extends Fragment> T fragment(ShopActivity shop, Class<T> type) {
        // Returns the first fragment of the given type that the activity holds, and fails the test
        // if none is added.
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static AbsListView page(BuyFragment buy, int index) throws Exception {
        // pageLayouts is private; each StateLayout in it wraps one picker page, whose content view
        // is that page's list.
        Field f = BuyFragment.class.getDeclaredField("pageLayouts");
        f.setAccessible(true);
        return (AbsListView) ((List<StateLayout>) f.get(buy)).get(index).getContentView();
    }

    private static String[] zones(BuyFragment buy, int index) {
        try {
            String[] z = ((ZoneListAdapter) page(buy, index).getAdapter()).getZones();
            // A page whose names have not arrived reads as empty, so waits can poll it.
            return z == null ? new String[0] : z;
        } catch (Exception e) {
            // Reflection errors become assertion errors so zones can be called with no throws
            // clause, as in the waitFor conditions.
            throw new AssertionError(e);
        }
    }

    /** Taps the row that shows name on the picker's page (after its list has arrived). */
    private static void pick(BuyFragment buy, int index, String name) throws Exception {
        waitFor(() -> Arrays.asList(zones(buy, index)).contains(name));
        // The position is the name's index in the adapter's zones; getChildAt(pos) is the tapped
        // row only while the list shows from its first item.
        int pos = Arrays.asList(zones(buy, index)).indexOf(name);
        AbsListView list = page(buy, index);
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
    }

    private static ShopBuyDialog openBuyDialog(ShopActivity shop, String... place) throws Exception {
        BuyFragment buy = fragment(shop, BuyFragment.class);
        // Place i goes to page i, so names are given city first; after the floor pick the buy
        // dialog is the latest dialog.
        for (int i = 0; i < place.length; i++) pick(buy, i, place[i]);
        return (ShopBuyDialog) ShadowDialog.getLatestDialog();
    }

    private static void addToCart(ShopActivity shop, String city, String project, String build, String unit, String floor,
                                  int type, int count) throws Exception {
        ShopBuyDialog dialog = openBuyDialog(shop, city, project, build, unit, floor);
        dialog.findViewById(type).performClick();
        ((EditText) dialog.findViewById(R.id.et_buy_num)).setText("" + count);
        // Clears earlier toasts so the wait matches this add's toast and not one left by a
        // previous add.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_add_shopcart).performClick();
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View row(ListView list, int i) {
        return list.getChildAt(i);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static PayResp payResp(int errCode) {
        PayResp r = new PayResp();
        r.errCode = errCode;
        return r;
    }

    private static JSONObject firstOrder(ShopRecordFragment page, int listId) throws Exception {
        waitFor(() -> firstOrderOrNull(page, listId) != null);
        return firstOrderOrNull(page, listId);
    }

    private static JSONObject firstOrderOrNull(ShopRecordFragment page, int listId) {
        ListView list = ((PullToRefreshListView) page.getView().findViewById(listId)).getRefreshableView();
        // The order list's adapter is a HeaderViewListAdapter; before the records adapter is set,
        // or while it has no orders, this returns null, which firstOrder polls past.
        if (!(list.getAdapter() instanceof HeaderViewListAdapter)) return null;
        ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        if (!(orders instanceof OrderRecordAdapter) || orders.getCount() == 0) return null;
        return (JSONObject) orders.getItem(0);
    }

    private static EditText findEditText(View v) {
        // A depth-first search that returns the first EditText it reaches, or null if there is
        // none; it is used for the phone field of the AlertDialog.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
