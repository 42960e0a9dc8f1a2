/*
 * Shows a customer's shop orders in two pull-to-refresh lists, paid and unpaid, and a radio group
 * makes one of them visible at a time. Creating the view builds both lists and starts a first load
 * for each. Every pull calls loadOrders, which sends an encrypted request for one page of ten
 * orders, decrypts the reply, stores the returned token and passes successful replies to
 * onResponse, tagged with the list they belong to. onResponse replaces a list's rows on a pull
 * from the top and appends them on a pull from the bottom, while endUnfilledLoad closes a refresh
 * that brought no rows and undoes the page advance. The adapter's listener callbacks open a pay
 * dialog or a buy dialog.
 */
package com.talnoria.elevatorguard.fragment.shopcart;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.adapter.OrderRecordAdapter;
import com.talnoria.elevatorguard.bean.KeyTool;
import com.talnoria.elevatorguard.bean.ShopKey;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.widget.PayDialog;
import com.talnoria.elevatorguard.widget.ShopBuyDialog;

import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.JsonCallback;

public class ShopRecordFragment extends ShopBaseFragment implements JsonCallback, OrderRecordAdapter.OrderActionListener {
    /**
     * Paid and unpaid order lists, shown one at a time by the tab group.
     */
    private com.handmark.pulltorefresh.library.PullToRefreshListView havePaidListView;
    private com.handmark.pulltorefresh.library.PullToRefreshListView noPayListView;
    /**
     * Header label proxies, assigned in initRefreshLabels and kept so onResponse can set the
     * last-updated label after a successful load.
     */
    private com.handmark.pulltorefresh.library.ILoadingLayout havePaidHeaderLayout;
    private com.handmark.pulltorefresh.library.ILoadingLayout noPayHeaderLayout;
    private OrderRecordAdapter havePaidAdapter;
    private OrderRecordAdapter noPayAdapter;
    private com.talnoria.elevatorguard.widget.StateLayout stateLayout;
    /**
     * Last page asked for per list: a pull from the top resets it to 1, a pull from the bottom
     * advances it before the request, and endUnfilledLoad moves it back when that page brings
     * nothing.
     */
    private int havePaidPage;//已支付的页数
    private int noPayPage;//未支付的页数
    private RadioGroup tabGroup;
    /**
     * Sent as pay_success and read back as have_paid: 1 selects the paid list, 0 the unpaid one.
     */
    private final int havePaidType = 1;
    private final int noPayType = 0;

    /**
     * 初始化刷新标语
     */
    private void initRefreshLabels() {
        // BOTH lets a list be pulled from the top to reload page 1 and from the bottom to load the
        // next page, so header and footer each get their own labels.
        havePaidListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        havePaidHeaderLayout = havePaidListView.getLoadingLayoutProxy(true, false);
        havePaidHeaderLayout.setPullLabel("下拉以刷新");
        havePaidHeaderLayout.setReleaseLabel("松开以刷新");
        havePaidHeaderLayout.setRefreshingLabel("正在刷新数据");
        com.handmark.pulltorefresh.library.ILoadingLayout havePaidFooterLayout = havePaidListView.getLoadingLayoutProxy(false, true);
        havePaidFooterLayout.setPullLabel("上拉加载更多");
        havePaidFooterLayout.setReleaseLabel("松开以加载更多");
        havePaidFooterLayout.setRefreshingLabel("正在加载更多");

        noPayListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        noPayHeaderLayout = noPayListView.getLoadingLayoutProxy(true, false);
        noPayHeaderLayout.setPullLabel("下拉以刷新");
        noPayHeaderLayout.setReleaseLabel("松开以刷新");
        noPayHeaderLayout.setRefreshingLabel("正在刷新数据");
        com.handmark.pulltorefresh.library.ILoadingLayout footerLayout = noPayListView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel("上拉加载更多");
        footerLayout.setReleaseLabel("松开以加载更多");
        footerLayout.setRefreshingLabel("正在加载更多");
    }

    /**
     * 加载客户的订单列表
     *
     * @param activity
     * @param pay_status
     */
    public void loadOrders(final ShopActivity activity, final int pay_status) {
        String url = ApiConstants.MAIN_HOST + "orderform";
        Map<String, Object> params = new HashMap<>();
        final String mobile = AppPrefs.getUserPhone();
        params.put("mobile", mobile);
        params.put("token", YaoShiBao.getInstance().getUserToken(mobile));
        // pay_success chooses which orders the server returns; the callback later adds the same
        // value as have_paid so onResponse knows which list to fill.
        params.put("pay_success", "" + pay_status);
        params.put("page_size", "" + 10);
        // A pull from the top restarts at page 1, and any other mode asks for the next page: with
        // havePaidPage at 2 the request carries page 3.
        if (pay_status == 1) { // 是已支付还是未支付
            if (havePaidListView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
                params.put("page", "1");
                havePaidPage = 1;
            } else {
                havePaidPage++;
                params.put("page", "" + havePaidPage);
            }
        } else {
            if (noPayListView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
                params.put("page", "1");
                noPayPage = 1;
            } else {
                noPayPage++;
                params.put("page", "" + noPayPage);
            }
        }

        // The parameter map is wrapped by CommonUtil.wrapEncryptedData and sent as JSON text, and
        // the reply comes back as one string in onResult.
        HashMap<String, Object> encryptedData = CommonUtil.wrapEncryptedData(params);
        ApiClient.executeRequestWithDialog(activity, url, new JSONObject(encryptedData).toString(), null, new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String jsons) {
                // A null or empty reply shows the empty state and ends the pending refresh.
                if (jsons == null || "".equals(jsons)) {
                    Logger.debug(ShopRecordFragment.class.toString(), "jsons==null");
                    stateLayout.showEmpty();
                    endUnfilledLoad(pay_status);
                } else {
                    try {
                        // The reply is decrypted before parsing; a missing token, code or msg
                        // field throws JSONException and ends the refresh just as a decryption
                        // failure does.
                        jsons = new CryptoUtils().decrypt(jsons, "YOUR_AES_KEY", "YOUR_AES_IV");
                        JSONObject jsonObject = new JSONObject(jsons);
                        // 日志中不输出令牌
                        JSONObject loggedObject = new JSONObject(jsons);
                        loggedObject.remove("token");
                        Logger.debug(BuyFragment.class.toString(), loggedObject.toString());
                        //保存返回的最新令牌
                        YaoShiBao.getApp().saveToken(jsonObject.getString("token"), token);
                        // Code 100 is success, and the list type is added because onResponse
                        // receives only the JSON; -200 shows the server's message, and every other
                        // code just ends the refresh.
                        if (jsonObject.getInt("code") == 100) {
                            Logger.debug(CartFragment.class.toString(), loggedObject.toString());
                            jsonObject.put("have_paid", pay_status);
                            ShopRecordFragment.this.onResponse(jsonObject);
                        } else if (jsonObject.getInt("code") == -200) {
                            UiUtils.showToastOnUiThreadWithDuration(jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                            endUnfilledLoad(pay_status);
                        } else {
                            endUnfilledLoad(pay_status);
                        }
                    } catch (NoSuchAlgorithmException e) {
                        // Each failure path ends through endUnfilledLoad, so the spinner stops and
                        // a failed pull from the bottom does not skip a page.
                        e.printStackTrace();
                        endUnfilledLoad(pay_status);
                    } catch (NoSuchPaddingException e) {
                        e.printStackTrace();
                        endUnfilledLoad(pay_status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        endUnfilledLoad(pay_status);
                    }
                }
            }
        });
    }

    /**
     * 结束未填充数据的刷新，上拉时回退页数
     */
    private void endUnfilledLoad(int payStatus) {
        // Any payStatus other than 1 means the unpaid list, matching the branch in loadOrders.
        com.handmark.pulltorefresh.library.PullToRefreshListView listView = payStatus == 1 ? havePaidListView : noPayListView;
        // Only a pull from the bottom advanced the counter, so only then is it rolled back: a
        // failed request for page 3 leaves it at 2, and the next pull asks for page 3 again.
        if (listView.getCurrentMode() != com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
            if (payStatus == 1) {
                havePaidPage--;
            } else {
                noPayPage--;
            }
        }
        listView.onRefreshComplete();
    }

    /**
     * Called from loadOrders only for code 100, with have_paid already set to the list type.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // orderfrom holds this page's orders; a missing key throws JSONException, which is
            // caught and printed.
            JSONArray orderArray = jsonObject.getJSONArray("orderfrom");

            // An empty array means the page asked for is past the last one. The list's refresh is
            // ended, and a pull from the top clears its rows.
            if (orderArray.toString().equals("[]")) {
                Logger.debug(ShopRecordFragment.class.toString(), "订单页数越界");
                UiUtils.showToastOnUiThreadWithDuration("没有更多订单了", Toast.LENGTH_SHORT);
                // With no order at all the first load ends here; the tabs must still show.
                stateLayout.showContent();
                if (jsonObject.getInt("have_paid") == 1) {
                    // With no adapter yet there are no rows to clear; on a pull from the top,
                    // setOrders with the empty array clears the shown rows, while on a pull from
                    // the bottom they stay and the page is rolled back.
                    if (havePaidAdapter != null && havePaidListView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
                        havePaidAdapter.setOrders(orderArray);
                    }
                    endUnfilledLoad(1);
                } else {
                    if (noPayAdapter != null && noPayListView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
                        noPayAdapter.setOrders(orderArray);
                    }
                    endUnfilledLoad(0);
                }
                return;
            }
            // The first non-empty reply for a list creates its adapter with the list type; later
            // replies replace rows on a pull from the top and append them on a pull from the
            // bottom.
            if (jsonObject.getInt("have_paid") == 1) {
                if (havePaidAdapter == null) {
                    havePaidAdapter = new OrderRecordAdapter(this, orderArray, 1);
                    havePaidListView.setAdapter(havePaidAdapter);
                } else {
                    if (havePaidListView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
                        havePaidAdapter.setOrders(orderArray);
                    } else {
                        havePaidAdapter.appendOrders(orderArray);
                    }
                }
                havePaidListView.onRefreshComplete();
                stateLayout.showContent();
                CharSequence date = DateFormat.format("最后更新于：MM-dd kk:mm:ss", new Date());
                havePaidHeaderLayout.setLastUpdatedLabel(date);
            } else {
                if (noPayAdapter == null) {
                    noPayAdapter = new OrderRecordAdapter(this, orderArray, 0);
                    noPayListView.setAdapter(noPayAdapter);
                } else {
                    if (noPayListView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START) {
                        noPayAdapter.setOrders(orderArray);
                    } else {
                        noPayAdapter.appendOrders(orderArray);
                    }
                }
                noPayListView.onRefreshComplete();
                CharSequence date = DateFormat.format("最后更新于：MM-dd kk:mm:ss", new Date());
                noPayHeaderLayout.setLastUpdatedLabel(date);
                stateLayout.showContent();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayRequested(Map<String, Object> orderInfo) {
        // total_price is stored in the static KeyTool.totalPrice before the pay dialog opens; it
        // must be a String, or the cast throws ClassCastException.
        KeyTool.totalPrice = (String) orderInfo.get("total_price");
        Dialog dialog = new PayDialog((ShopActivity) getActivity(), orderInfo);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onKeyClicked(ShopKey key) {
        // Opens the buy dialog for the key the adapter passed; as with the pay dialog, back or a
        // touch outside closes it.
        Dialog dialog = new ShopBuyDialog((ShopActivity) getActivity(), key);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public CharSequence getTitle() {
        return YaoShiBao.getAppContext().getString(R.string.record_title);
    }


    @Override
    public int getLayoutId() {
        // The root of this layout must be a StateLayout, because initView casts the inflated view
        // to it.
        return R.layout.state_layout;
    }

    @Override
    public void initData() {
        // Runs after initView in onCreateView, so both list views exist when the first requests
        // are built.
        loadAllOrders((ShopActivity) getActivity());
    }

    @Override
    public void initView(View view) {
        // The state layout shows loading until a reply calls showContent or showEmpty.
        stateLayout = (com.talnoria.elevatorguard.widget.StateLayout) view;
        stateLayout.setContentView(R.layout.fragment_record);
        stateLayout.showLoading();
        havePaidListView = stateLayout.findViewById(R.id.lv_havepay_record);
        noPayListView = stateLayout.findViewById(R.id.lv_nopay_record);
        // A pull at either end reloads that list's own type, and loadOrders reads the direction
        // from the list's current mode.
        havePaidListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                loadOrders((ShopActivity) getActivity(), havePaidType);
            }
        });
        noPayListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                loadOrders((ShopActivity) getActivity(), noPayType);
            }
        });
        tabGroup = stateLayout.findViewById(R.id.rg_top);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_have_pay:
                        havePaidListView.setVisibility(View.VISIBLE);
                        noPayListView.setVisibility(View.GONE);
                        break;
                    case R.id.rb_no_pay:
                        havePaidListView.setVisibility(View.GONE);
                        noPayListView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Checking the paid tab after the listener is set runs that listener, so the paid list
        // starts visible and the unpaid one hidden.
        tabGroup.check(R.id.rb_have_pay);
        // Also fills the header proxy fields, which onResponse needs once a reply arrives.
        initRefreshLabels();
    }

    @Override
    public void afterViewCreated() {

    }

    @Override
    public void loadAllOrders(ShopActivity activity) {
        // Sends two independent requests, one per list, and either reply can switch the state
        // layout to its content.
        loadOrders(activity, havePaidType);
        loadOrders(activity, noPayType);
    }
}
