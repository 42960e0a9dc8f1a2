/*
 * Shows the shopping cart as a list with a buy bar and an edit bar, and sends cart reads, quantity
 * changes, deletions and purchases to the server. Every server call goes through onCartRequest,
 * which adds the user's mobile, token and device id, encrypts the map and hands the reply to a
 * CartResponseCallback. That callback then calls back into loadCartItems or deleteCheckedItems, or
 * edits cartItems and refreshes the adapter itself. cartItems is the list given to the adapter,
 * and its isChecked and isDeleteChecked flags drive the two select-all boxes, the buy count and
 * the total. The adapter reports selection changes through the ShopCartListener methods, and
 * initView must run before afterViewCreated and initData, since both use the views it looks up.
 */
package com.talnoria.elevatorguard.fragment.shopcart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.adapter.ShopCartAdapter;
import com.talnoria.elevatorguard.bean.KeyTool;
import com.talnoria.elevatorguard.bean.ShopCartBean;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.widget.PayDialog;
import com.talnoria.elevatorguard.widget.StateLayout;
import com.talnoria.elevatorguard.widget.dialog.ShadeDialog;
import com.talnoria.netlistener.IpAddressUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends ShopBaseFragment implements ShopCartAdapter.ShopCartListener {

    private ListView cartListView;
    private TextView editText;
    private LinearLayout buyBottomLayout;
    private CheckBox buySelectAll;
    private TextView totalPriceView;
    private TextView buyButton;
    private LinearLayout editBottomLayout;
    private CheckBox deleteSelectAll;
    private TextView deleteButton;
    StateLayout stateLayout;
    ShopCartAdapter cartAdapter;
    /**
     * Total of the checked items in integer hundredths, as computed by onCountsRefreshed, e.g.
     * "300" for a displayed 3.00; it is sent unscaled as total_price.
     */
    private String totalPriceString;
    private PayDialog orderDialog;
    /**
     * Null until the first non-empty cart reply; CartResponseCallback edits it in place, and it is
     * passed to the adapter with every setData.
     */
    ArrayList<ShopCartBean> cartItems;
    /**
     * Blocking dialog shown for add and delete requests; CartResponseCallback dismisses it when
     * any reply arrives.
     */
    ShadeDialog loadingDialog;
    /**
     * True while the edit bar with the delete checkboxes is shown; it is passed to the adapter
     * with each setData so the adapter gets the current mode.
     */
    boolean editMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.state_layout;
    }

    @Override
    public CharSequence getTitle() {
        return YaoShiBao.getAppContext().getString(R.string.shopcart_title);
    }

    @Override
    public void initData() {
        // The adapter starts with no data; rows arrive once the cart request below returns and
        // loadCartItems calls setData.
        cartAdapter = new ShopCartAdapter(this, null);
        cartListView.setAdapter(cartAdapter);
        onCartRequest("shopping_cart", new HashMap<>());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The buy tab adds to the server's cart, so the cart is read again whenever its tab shows.
        if (isVisibleToUser && stateLayout != null) {
            onCartRequest("shopping_cart", new HashMap<>());
        }
    }

    @Override
    public void afterViewCreated() {
        editText.setClickable(true);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps which bottom bar is visible and flips editMode; INVISIBLE rather
                // than GONE keeps the hidden bar's space in the layout.
                if (!editMode) {
                    editText.setText("完成");
                    buyBottomLayout.setVisibility(View.INVISIBLE);
                    editBottomLayout.setVisibility(View.VISIBLE);
                } else {
                    editText.setText("编辑");
                    buyBottomLayout.setVisibility(View.VISIBLE);
                    editBottomLayout.setVisibility(View.INVISIBLE);
                }
                editMode = !editMode;
                cartAdapter.setEditMode(editMode);
            }
        });
        buySelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // An empty or not yet loaded cart has nothing to select, so the box change leaves
                // the data alone.
                if (cartItems == null || cartItems.size() == 0) {
                    return;
                }
                int checkCount = 0;
                for (ShopCartBean bean : cartItems) {
                    if (bean.isChecked) {
                        checkCount++;
                    }
                }
                // Checking selects every item only if some were unchecked. Unchecking clears items
                // only when none or all were checked: if onCheckedCountChanged unticks this box
                // because one of five items was deselected, checkCount is 4 and the other four
                // stay selected, and the "(0)" label written here is replaced by "(4)" right after
                // in onCheckedCountChanged.
                if (isChecked) {
                    if (checkCount != cartItems.size()) {
                        for (ShopCartBean bean : cartItems) {
                            bean.isChecked = true;
                        }
                        cartAdapter.setData(editMode, cartItems);
                    }
                    // The label count here comes from YaoShiBao.getShopCartList(), not from
                    // cartItems.
                    buyButton.setText("购买(" + YaoShiBao.getShopCartList().size() + ")");
                } else {
                    if (checkCount == 0 || checkCount == cartItems.size()) {
                        for (ShopCartBean bean : cartItems) {
                            bean.isChecked = false;
                        }
                        cartAdapter.setData(editMode, cartItems);
                    }
                    buyButton.setText("购买(0)");
                }
            }
        });
        deleteSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cartItems == null || cartItems.size() == 0) {
                    return;
                }
                int checkCount = 0;
                for (ShopCartBean bean : cartItems) {
                    if (bean.isDeleteChecked) {
                        checkCount++;
                    }
                }
                // Same rules as the buy select-all box, applied to the delete flags; no label is
                // updated here.
                if (isChecked) {
                    if (checkCount != cartItems.size()) {
                        for (ShopCartBean bean : cartItems) {
                            bean.isDeleteChecked = true;
                        }
                        cartAdapter.setData(editMode, cartItems);
                    }
                } else {
                    if (checkCount == 0 || checkCount == cartItems.size()) {
                        for (ShopCartBean bean : cartItems) {
                            bean.isDeleteChecked = false;
                        }
                        cartAdapter.setData(editMode, cartItems);
                    }
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids of delete-checked items go to the server; the local rows are removed only
                // after the success reply, in deleteCheckedItems, which relies on the same
                // isDeleteChecked flags being unchanged until then.
                JSONArray deleteIds = new JSONArray();
                for (ShopCartBean bean : cartItems) {
                    if (bean.isDeleteChecked) {
                        deleteIds.put(bean.id);
                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("id", deleteIds);
                onCartRequest("shopping_cart_delete", params);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is detected by the shown total equalling the price prefix
                // plus "0.00", so this text must match what onCountsRefreshed formats.
                if (totalPriceView.getText().toString().equals(YaoShiBao.getAppContext().getString(R.string.price_start) + "0.00")) {
                    UiUtils.showToastOnUiThreadWithDuration("请选择商品", Toast.LENGTH_SHORT);
                    return;
                }
                Map<String, Object> params = new HashMap();
                // buy_param is a JSON array sent as a string, with one object per checked item
                // holding lift_id, floor_num, type and count; a JSONException drops only that
                // item.
                JSONArray buyParams = new JSONArray();
                for (ShopCartBean bean : cartItems) {
                    if (bean.isChecked) {
                        try {
                            JSONObject param = new JSONObject();
                            param.put("lift_id", bean.lift_id);
                            param.put("floor_num", bean.floor_num);
                            param.put("type", bean.buy_type);
                            param.put("count", bean.buy_num);
                            buyParams.put(param);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                params.put("buy_param", buyParams.toString());
                // total_price is the unscaled integer total, so a displayed 3.00 is sent as "300".
                params.put("total_price", totalPriceString);
                params.put("mobile", AppPrefs.getUserPhone());
                params.put("allow_otherpeople_pay", "1");
                params.put("ip_address", IpAddressUtils.getIpAddress());
                // KeyTool.totalPrice is set before the dialog opens, so it holds the same total
                // the dialog receives.
                KeyTool.totalPrice = totalPriceString;
                // The cast requires the hosting activity to be a ShopActivity; the dialog is kept
                // in orderDialog so onDestroy can dismiss it.
                orderDialog = new PayDialog((ShopActivity) getActivity(), params);
                orderDialog.setCancelable(true);
                orderDialog.setCanceledOnTouchOutside(true);
                orderDialog.show();
            }
        });
    }

    @Override
    public void initView(View rootView) {
        stateLayout = (StateLayout) rootView;
        stateLayout.setContentView(R.layout.fragment_shopcart);
        View view = stateLayout.getContentView();
        // The progress overlay is raised above its siblings so it draws over the cart list.
        RelativeLayout relativeLayout = ((RelativeLayout) view.findViewById(R.id.rl_progressbar));
        relativeLayout.bringToFront();
        cartListView = (ListView) view.findViewById(R.id.lv_shopcart);
        editText = (TextView) view.findViewById(R.id.tv_edit);
        buyBottomLayout = (LinearLayout) view.findViewById(R.id.ll_buy_bottom);
        buySelectAll = (CheckBox) view.findViewById(R.id.cb_buy_select_all);
        totalPriceView = (TextView) view.findViewById(R.id.tv_total_sell);
        buyButton = (TextView) view.findViewById(R.id.tv_buy);
        buyButton.setClickable(true);
        editBottomLayout = (LinearLayout) view.findViewById(R.id.ll_edit_bottom);
        deleteSelectAll = (CheckBox) view.findViewById(R.id.cb_edit_select_all);
        deleteButton = (TextView) view.findViewById(R.id.tv_delete);
        deleteButton.setClickable(true);
    }

    @Override
    public void loadAllOrders(ShopActivity activity) {
        cartAdapter.notifyDataSetChanged();
        // Empty versus content is decided from YaoShiBao.getShopCartList(), not from cartItems.
        if (YaoShiBao.getShopCartList().size() == 0) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    final void deleteCheckedItems() {
        // An Iterator is used so entries can be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<ShopCartBean> iterator = cartItems.iterator();
        while (iterator.hasNext()) {
            ShopCartBean bean = iterator.next();
            if (bean.isDeleteChecked) {
                iterator.remove();
            }
        }
        cartAdapter.setData(editMode, cartItems);
        // When the last item is gone, the edit label is clicked in code to run its listener; since
        // the delete bar shows only in edit mode, this switches back to the buy bar before the
        // empty view appears.
        if (cartItems.size() == 0) {
            editText.performClick();
            stateLayout.showEmpty();
        }
    }

    final void loadCartItems(JSONArray cartArray) {
        // An empty reply shows the empty view and leaves cartItems and the adapter as they were.
        if (cartArray.length() == 0) {
            stateLayout.showEmpty();
            return;
        }
        if (cartItems == null) {
            cartItems = new ArrayList<>();
        } else {
            cartItems.clear();
        }
        stateLayout.showContent();
        for (int i = 0; i < cartArray.length(); i++) {
            ShopCartBean bean = null;
            try {
                bean = new ShopCartBean(cartArray.getJSONObject(i));
                cartItems.add(bean);
            } catch (JSONException e) {
                stateLayout.showFail();
                stateLayout.setFailViewText("数据异常，请刷新重试");
                e.printStackTrace();
            }
        }
        if (cartItems.size() == 0) {
            return;
        }
        stateLayout.showContent();
        cartAdapter.setData(editMode, cartItems);
    }

    @Override
    public void onDeleteCountChanged(int resultCount) {
        // Ticks the delete select-all box only when every item is delete-checked; setChecked fires
        // that box's listener, whose rules leave the flags alone for a partial count.
        if (resultCount == cartItems.size()) {
            deleteSelectAll.setChecked(true);
        } else {
            deleteSelectAll.setChecked(false);
        }
    }

    @Override
    public void onCheckedCountChanged(int resultCount) {
        // setChecked fires the buy select-all listener, so the label is written afterwards to
        // override the "(0)" that listener may set.
        if (resultCount == cartItems.size()) {
            buySelectAll.setChecked(true);
        } else {
            buySelectAll.setChecked(false);
        }
        buyButton.setText("购买(" + resultCount + ")");
        // Recomputing the total here keeps the price in step with every selection change.
        onCountsRefreshed();
    }

    @Override
    public void onCountsRefreshed() {
        // Unit price follows buy_type: 1 uses day, 2 month, 3 year, while unchecked items and
        // other types add 0. Example: day 150 × 2 plus month 1000 × 1 gives 1300, shown as the
        // price prefix plus "13.00".
        int totalPrice = 0;
        for (ShopCartBean cartBean : cartItems) {
            int singlePrice = 0;
            if (cartBean.isChecked) {
                if (cartBean.buy_type == 1) {
                    singlePrice = cartBean.day;
                } else if (cartBean.buy_type == 2) {
                    singlePrice = cartBean.month;
                } else if (cartBean.buy_type == 3) {
                    singlePrice = cartBean.year;
                }
            }
            singlePrice *= cartBean.buy_num;
            totalPrice += singlePrice;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The integer is stored unscaled for the purchase request, while the view shows it divided
        // by 100 with two decimals.
        totalPriceString = String.valueOf(totalPrice);
        totalPriceView.setText(YaoShiBao.getAppContext().getString(R.string.price_start)
                + decimalFormat.format((float) totalPrice / 100));
    }

    @Override
    public void onCartRequest(final String s, final Map<String, Object> params) {
        // activity comes from the base fragment; without it no request is sent and no loading UI
        // appears.
        if (activity == null) {
            return;
        }
        final String userPhone = AppPrefs.getUserPhone();
        // Credentials are written into the caller's map, which is the same map the callback keeps
        // for retries and reads for add results; a retry overwrites them with the current values.
        params.put("mobile", userPhone);
        params.put("token", YaoShiBao.getInstance().getToken(userPhone));
        params.put("device_id", YaoShiBao.getCurrentDeviceCode());
        // A cart read uses the full-page loading state, while add and delete show a non-cancelable
        // ShadeDialog that the callback dismisses; other endpoints get no loading UI.
        if ("shopping_cart".equals(s)) {
            stateLayout.showLoading();
        } else if ("shopping_cart_add".equals(s)) {
            loadingDialog = new ShadeDialog(getContext());
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else if ("shopping_cart_delete".equals(s)) {
            loadingDialog = new ShadeDialog(getContext());
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        // The body is the wrapped, encrypted map as JSON; the endpoint name is appended to
        // MAIN_HOST and also given to the callback to choose how the reply is applied.
        final Map responseMap = CommonUtil.wrapEncryptedData(params);
        final JSONObject JSONObject = new JSONObject(responseMap);

        ApiClient.executeRequestWithDialog(
                activity, ApiConstants.MAIN_HOST + s, JSONObject.toString(), null, new CartResponseCallback(this, s, params));
    }

    @Override
    public void onDestroy() {
        // Dismissing the pay dialog here keeps it from staying shown after the fragment is gone.
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        super.onDestroy();
    }

}
