/*
 * Shows a bottom-sheet purchase dialog for one shop key, where the user picks a buy type (day,
 * month or year) and a quantity. The displayed price is recomputed from the key's price table on
 * each click. The constructor sets up the dimmed full-width window, and onCreate inflates the
 * layout, then binds views and then listeners. Clicks share the selectedType and quantity-field
 * state. They either post an encrypted add-to-cart request or hand a parameter map to a PayDialog,
 * writing the chosen count and type into the passed ShopKey first.
 */
package com.talnoria.elevatorguard.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.bean.KeyTool;
import com.talnoria.elevatorguard.bean.ShopKey;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.netlistener.IpAddressUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//购买弹窗
public class ShopBuyDialog extends Dialog implements android.view.View.OnClickListener {

    private int initialCount = 3;

    /**
     * Typed as ShopActivity and passed to ApiClient and PayDialog, so this dialog can only be
     * opened from that activity.
     */
    private ShopActivity context;
    private TextView tv_checked_key;//已经选中的钥匙
    private TextView tv_unit_price;// 单价
    private TextView tv_selected_type;
    private LinearLayout ll_ll_buy_type;// 购买类型父布局
    /**
     * Stays -1 until a type button is clicked; afterwards it is 1, 2 or 3 and indexes both
     * checkedKey.prices and KeyTool.BUY_TYPE, so those arrays need at least four entries.
     */
    private int selectedType = -1;//用户选中的购买类型
    private TextView tv_buy_type_year;// 购买类型--年
    private TextView tv_buy_type_month;// 购买类型--月
    private TextView tv_buy_type_day;// 购买类型--天
    private Button bt_buy_add;// 购买数量加号
    private Button bt_buy_sub;// 购买数量减号
    private EditText et_buy_num;// 购买数量
    private TextView tv_add_shopcart;// 添加到购物车
    private TextView tv_to_buy;// 确认购买
    /**
     * The same ShopKey instance the caller passed; shopCount, shopType and isChecked are written
     * on it directly when the user adds to cart or buys.
     */
    private ShopKey checkedKey;

    @SuppressLint("NewApi")
    public ShopBuyDialog(ShopActivity context, ShopKey shopKey) {
        // The style is used both as the dialog theme and, below, as the window animation.
        super(context, R.style.dialog_anim);
        this.checkedKey = shopKey;
        this.context = context;
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);// 显示在底部
        win.setWindowAnimations(R.style.dialog_anim); // 添加动画
        win.setBackgroundDrawableResource(android.R.color.transparent);
        LayoutParams lp = win.getAttributes();
        // Width is taken from the full screen width in pixels, so the sheet spans edge to edge;
        // the height wraps the layout.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.6f;// 设置浅亮度为黑色
        lp.format = PixelFormat.TRANSLUCENT;
        // dimAmount only has an effect once FLAG_DIM_BEHIND is set, which is why the flag is added
        // before setAttributes.
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 关键实现浅亮度
        win.setAttributes(lp);
    }

    private void bindListeners() {
        bt_buy_add.setOnClickListener(this);
        bt_buy_sub.setOnClickListener(this);
        // Clamps typed or programmatic quantities to the range 1..KeyTool.maxShopCount, and an
        // empty field is left alone. Calling setText here fires the watcher again, but the new
        // value is already in range, so it does not loop. For example, with a max of 5, typing 9
        // is replaced by "5" and a toast is shown.
        et_buy_num.addTextChangedListener(new TextWatcher() {// 购买数量
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String numMsg = s.toString();
                if (!numMsg.isEmpty()) {
                    int value = Integer.parseInt(numMsg);
                    int maxCount = KeyTool.maxShopCount;
                    //数量小于1时重置为1
                    if (value < 1) {
                        et_buy_num.setText("1");
                        UiUtils.showToastOnUiThreadWithDuration("最小购买数量为1", Toast.LENGTH_SHORT);
                    } else if (value > maxCount) {
                        et_buy_num.setText("" + maxCount);
                        UiUtils.showToastOnUiThreadWithDuration("最大购买数量为" + maxCount, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_add_shopcart.setOnClickListener(this);
        tv_to_buy.setOnClickListener(this);
        tv_buy_type_year.setOnClickListener(this);
        tv_buy_type_month.setOnClickListener(this);
        tv_buy_type_day.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated dialog_buy layout.
     * bindListeners relies on the fields assigned here.
     */
    private void bindViews() {
        // 最上面可点击透明部分
        findViewById(R.id.view_top).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopBuyDialog.this.dismiss();
                    }
                }
        );

        // 最上面购买图标
        ((TextView) findViewById(R.id.tv_buy_icon)).bringToFront();//让这个view位于父布局最上层
        tv_checked_key = (TextView) this.findViewById(R.id.tv_checked_key);
        // The key's city, project, building, unit and floor names are concatenated without
        // separators.
        tv_checked_key.setText(checkedKey.city + checkedKey.project_name + checkedKey.build_name + checkedKey.unit_name + checkedKey.floor_name);
        tv_unit_price = (TextView) this.findViewById(R.id.tv_unit_price);
        // Appending the double 0.0d renders as "0.0" after the price prefix until a type is
        // chosen.
        String initUnitPrice = context.getString(R.string.price_start) + 0.0d;
        tv_unit_price.setText(initUnitPrice);
        tv_selected_type = (TextView) findViewById(R.id.tv_selected_type);
        tv_selected_type.setVisibility(View.VISIBLE);
        String defaultChooseMsg = context.getString(R.string.selected_type_head_default);
        tv_selected_type.setText(defaultChooseMsg);
        ll_ll_buy_type = (LinearLayout) this.findViewById(R.id.ll_ll_buy_type);
        tv_buy_type_year = (TextView) this.findViewById(R.id.tv_buy_type_year);
        tv_buy_type_month = (TextView) this.findViewById(R.id.tv_buy_type_month);
        tv_buy_type_day = (TextView) this.findViewById(R.id.tv_buy_type_day);
        bt_buy_add = (Button) this.findViewById(R.id.bt_buy_add);
        bt_buy_sub = (Button) this.findViewById(R.id.bt_buy_sub);
        et_buy_num = (EditText) this.findViewById(R.id.et_buy_num);
        // Starts the quantity at 1, which is also the minimum the watcher enforces.
        et_buy_num.setText("1");
        tv_add_shopcart = (TextView) findViewById(R.id.tv_add_shopcart);
        tv_add_shopcart.setClickable(true);
        tv_to_buy = (TextView) findViewById(R.id.tv_to_buy);
        tv_to_buy.setClickable(true);
    }

    /**
     * Locale.US guarantees a '.' decimal separator, which Float.parseFloat needs when reading back
     * the formatted price.
     */
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    public void onClick(View v) {
        int buyCount = 0;//购买数量
        String buyCountStr = et_buy_num.getText().toString();
        // An empty field counts as 1, so the plus and minus buttons and both submit paths always
        // work from a positive starting quantity.
        buyCount = buyCountStr.isEmpty() ? 1 : Integer.parseInt(buyCountStr);

        switch (v.getId()) {
            case R.id.bt_buy_add:
                //点击添加按钮，数量加1，并且更新对应的价格
                buyCount += 1;
                et_buy_num.setText("" + buyCount);
                // Re-reads the field because the watcher may have capped it. For example, with a
                // max of 5 and a current value of 5, buyCount becomes 6, the watcher rewrites "5",
                // and 5 is used for the price.
                buyCount = Integer.parseInt(et_buy_num.getText().toString()); // as capped by the watcher
                if (selectedType != -1)
                    tv_unit_price.setText(context.getString(R.string.price_start) + Float.parseFloat(df.format(checkedKey.prices[selectedType] / 100.0f)) * buyCount);
                break;
            case R.id.bt_buy_sub:
                //点击减少按钮，数量减一，并且更新对应的价格
                buyCount -= 1;
                // Going from 1 to 0 makes the watcher reset the field to "1", but buyCount stays 0
                // here, so the price update below is skipped and the previous total stays on
                // screen.
                et_buy_num.setText("" + buyCount);
                if (selectedType != -1 && buyCount != 0)
                    tv_unit_price.setText(context.getString(R.string.price_start) + Float.parseFloat(df.format(checkedKey.prices[selectedType] / 100.0f)) * buyCount);
                break;
            case R.id.tv_buy_type_year:
                // The three type buttons are kept mutually exclusive by hand, so exactly one shows
                // as selected. The year button maps to index 3.
                tv_buy_type_day.setSelected(false);
                tv_buy_type_month.setSelected(false);
                tv_buy_type_year.setSelected(true);
                selectedType = 3;
                // Uses the quantity read at the top of onClick, so switching type reprices the
                // current count immediately.
                tv_unit_price.setText(context.getString(R.string.price_start) + Float.parseFloat(df.format(checkedKey.prices[selectedType] / 100.0f)) * buyCount);
                tv_selected_type.setText(context.getString(R.string.selected_type_head) + KeyTool.BUY_TYPE[selectedType]);
                break;
            case R.id.tv_buy_type_month:
                tv_buy_type_day.setSelected(false);
                tv_buy_type_month.setSelected(true);
                tv_buy_type_year.setSelected(false);
                // The month button maps to index 2 of prices and BUY_TYPE.
                selectedType = 2;
                tv_unit_price.setText(context.getString(R.string.price_start) + Float.parseFloat(df.format(checkedKey.prices[selectedType] / 100.0f)) * buyCount);
                tv_selected_type.setText(context.getString(R.string.selected_type_head) + KeyTool.BUY_TYPE[selectedType]);
                break;
            case R.id.tv_buy_type_day:
                tv_buy_type_day.setSelected(true);
                tv_buy_type_month.setSelected(false);
                tv_buy_type_year.setSelected(false);
                // The day button maps to index 1, so index 0 of the price table is never chosen
                // from this dialog.
                selectedType = 1;
                tv_unit_price.setText(context.getString(R.string.price_start) + Float.parseFloat(df.format(checkedKey.prices[selectedType] / 100.0f)) * buyCount);
                tv_selected_type.setText(context.getString(R.string.selected_type_head) + KeyTool.BUY_TYPE[selectedType]);
                break;
            case R.id.tv_add_shopcart:
                //点击添加到购物车
                //先进行是否选择购买类型的判定
                if (selectedType == -1) {
                    UiUtils.showToastOnUiThreadWithDuration("请选择购买类型", Toast.LENGTH_SHORT);
                    return;
                }
                //上传购物车
                checkedKey.shopCount = buyCount;
                checkedKey.shopType = selectedType;
                checkedKey.isChecked = false;
                Map params = new HashMap();
                params.put("token", YaoShiBao.getInstance().getToken(AppPrefs.getUserPhone()));// 用户身份识别
                params.put("mobile", AppPrefs.getUserPhone()); // 这里方便传递手机号码
                params.put("lift_id", checkedKey.lift_id);// 设备编号
                params.put("floor_name", checkedKey.floor_name); // 用户选择的楼层
                params.put("buy_type", checkedKey.shopType); // 用户选择的购买类型
                params.put("buy_num", checkedKey.shopCount); // 购买的数量
                params.put("device_id", YaoShiBao.getCurrentDeviceCode());

                final String url = ApiConstants.MAIN_HOST + "shopping_cart_add";

                // The plain parameter map is passed through CommonUtil.wrapEncryptedData and sent
                // as a JSON body. The response is decrypted the same way before parsing.
                HashMap encryptParams = CommonUtil.wrapEncryptedData(params);
                JSONObject json = new JSONObject(encryptParams);
                //执行网络请求
                ApiClient.executeRequestWithDialog(context, url, json.toString(), "//添加到购物车", new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(String reponse_encrypt) {
                        // A null or empty response does nothing, so the dialog stays open. On a
                        // parseable reply, the server's msg is toasted and the dialog closes
                        // whatever the code is, and a JSON error only prints a stack trace.
                        if(null != reponse_encrypt && !"".equals(reponse_encrypt)) {
                            String reponse = CommonUtil.decrypt(reponse_encrypt);
                            JSONObject json = null;
                            try {
                                json = new JSONObject(reponse);
                                final int errorCode = json.getInt("code");
                                final String errorMsg = json.getString("msg");
                                UiUtils.showToastOnUiThreadWithDuration(errorMsg, Toast.LENGTH_SHORT);
                                ShopBuyDialog.this.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case R.id.tv_to_buy:
                //点击确认购买
                //1.先进行是否选择购买类型的判定
                //2.获取必要的参数信息
                if (selectedType == -1) {
                    UiUtils.showToastOnUiThreadWithDuration("请选择购买类型", Toast.LENGTH_SHORT);
                    return;
                }
                checkedKey.shopCount = buyCount;
                checkedKey.shopType = selectedType;
                checkedKey.isChecked = false;

                //根据已经选中商品，拼接成为JSON数组
                String buy_param = null;
                Map<String, Object> paramMap = new HashMap<String, Object>();
                // The buy request always carries a one-element array describing this key. Here the
                // floor goes under "floor_num", while the cart request uses "floor_name".
                JSONArray jArray = new JSONArray();
                JSONObject jObject;
                try {
                    jObject = new JSONObject();
                    jObject.put("lift_id", checkedKey.lift_id);
                    jObject.put("floor_num", checkedKey.floor_name);
                    jObject.put("type", checkedKey.shopType);
                    jObject.put("count", checkedKey.shopCount);
                    jArray.put(jObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                buy_param = jArray.toString();
                //填充参数Map
                paramMap.put("buy_param", buy_param);
                // The total here uses the raw stored price times the count, without the /100
                // scaling used for display. For example, 1990 times 2 gives "3980".
                paramMap.put("total_price", "" + checkedKey.prices[checkedKey.shopType] * checkedKey.shopCount + "");
                paramMap.put("mobile", AppPrefs.getUserPhone());// 这里方便传递手机号码
                paramMap.put("allow_otherpeople_pay", "1");//允许他人代付
                paramMap.put("ip_address", IpAddressUtils.getIpAddress()); // 登录用户的IP地址

                //支付金额
                KeyTool.totalPrice = "" + checkedKey.prices[checkedKey.shopType] * checkedKey.shopCount;
                PayDialog dialog = new PayDialog(context, paramMap);
                dialog.setCancelable(true);// 可以用“返回键”取消
                dialog.setCanceledOnTouchOutside(true);// 可以点击空白处取消
                dialog.show();

                // This dialog closes right after the payment dialog is shown, so the user cannot
                // return to it.
                ShopBuyDialog.this.dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and bindViews must run before bindListeners.
        // Otherwise the findViewById lookups or the listener fields would be null.
        this.setContentView(R.layout.dialog_buy);

        bindViews();
        bindListeners();

    }
}
