/*
 * Shows the result of a WeChat Pay payment. onCreate installs a StateLayout holding the pay_result
 * content, shows loading, creates an IWXAPI and passes it the launch intent; onNewIntent does the
 * same for later intents, and the SDK answers through onResp. For pay responses, errCode 0 starts
 * a server-side order query whose decrypted code 100 shows success with the amount from
 * KeyTool.totalPrice, while any other code shows failure; -1 and unknown codes show failure at
 * once, and -2 closes the screen with a toast. The result buttons open ShopActivity, return to
 * MainMenuActivity or just finish, and each one ends this activity.
 */
package com.talnoria.elevatorguard.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.bean.KeyTool;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.widget.StateLayout;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the WeChat SDK event handler for this screen and as the click listener for its
 * three result buttons.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();


    /**
     * Created in onCreate and reused by onNewIntent, which Android only calls after onCreate, so
     * it is always set there.
     */
    private IWXAPI wxApi;


    /**
     * The inflated pay_result layout inside stateLayout; every result view is looked up from it.
     */
    private View contentView;
    private View titleView;
    /**
     * Switches between the loading view, shown while the payment is unresolved, and the result
     * content.
     */
    private StateLayout stateLayout;

    private ImageView backButton;

    private ImageView resultIcon;
    private TextView resultText;
    private TextView moneyText;

    private TextView backToMainButton;
    private TextView viewOrderButton;
    private TextView repayButton;

    /**
     * Must run after initViews, because it attaches this activity to the buttons found there;
     * onClick then dispatches by view id.
     */
    private void initClickListeners() {
        viewOrderButton.setOnClickListener(this);
        repayButton.setOnClickListener(this);
        backToMainButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        backButton = (ImageView) titleView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow only closes the screen and opens nothing else.
                finish();
            }
        });
        TextView titlText = (TextView) titleView.findViewById(R.id.tv_title);
        titlText.setText("支付结果");
    }


    /**
     * Needs contentView set first. It finds the result views, shows the loading state until onResp
     * decides the outcome, and then wires up the buttons.
     */
    private void initViews() {
        resultIcon = (ImageView) contentView.findViewById(R.id.iv_pay_result);
        resultText = (TextView) contentView.findViewById(R.id.tv_pay_result);
        moneyText = (TextView) contentView.findViewById(R.id.tv_pay_money);
        backToMainButton = (TextView) contentView.findViewById(R.id.tv_pay_back_mainactivity);
        backToMainButton.setClickable(true);
        viewOrderButton = (TextView) contentView.findViewById(R.id.tv_pay_view_order);
        viewOrderButton.setClickable(true);
        repayButton = (TextView) contentView.findViewById(R.id.tv_pay_repay);
        repayButton.setClickable(true);
        repayButton.setClickable(true);
        stateLayout.showLoading();
        initClickListeners();
    }


    /**
     * Posts its view changes to the UI thread, so both onResp and the network callback can call
     * it. It hides the amount and the back-to-main button and shows repay instead.
     */
    private void showPayFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultIcon.setImageResource(R.mipmap.pay_error);
                moneyText.setVisibility(View.INVISIBLE);
                resultText.setText("支付失败");
                backToMainButton.setVisibility(View.GONE);
                repayButton.setVisibility(View.VISIBLE);
                stateLayout.showContent();
            }
        });

    }

    /**
     * Uses the same threading as showPayFailed. money arrives already formatted with its unit, and
     * the price_start string is put in front of it.
     */
    private void showPaySuccess(final String money) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultIcon.setImageResource(R.mipmap.pay_success);
                moneyText.setVisibility(View.VISIBLE);
                moneyText.setText(getString(R.string.price_start) + money);
                resultText.setText("支付成功");
                backToMainButton.setVisibility(View.VISIBLE);
                repayButton.setVisibility(View.GONE);
                stateLayout.showContent();
            }
        });
    }


    /**
     * Asks the server whether the order in KeyTool.out_trade_no was paid. The parameters are
     * wrapped by CommonUtil.wrapEncryptedData and posted as JSON to the orderquery endpoint, and
     * the response is decrypted before its code is read.
     */
    private void queryOrderStatus() {
        if (!ApiClient.isNetworkAvailable(this)) {
            UiUtils.showToastOnUiThreadWithDuration("网络错误", Toast.LENGTH_SHORT);
        }
        String url = ApiConstants.MAIN_HOST + "orderquery";
        Map parameters = new HashMap<>();
        parameters.put("out_trade_no", KeyTool.out_trade_no);
        HashMap wrappedParameters = CommonUtil.wrapEncryptedData(parameters);
        JSONObject jsonObject = new JSONObject(wrappedParameters);
        ApiClient.executeRequestWithDialog(this, url, jsonObject.toString(),
                "//确认订单是否成功接口", new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(String result) {
                        // A null or empty body only raises a network-error toast and leaves the
                        // view as it is.
                        if (null != result && !"".equals(result)) {
                            String jsonstr = null;
                            try {
                                jsonstr = new CryptoUtils().decrypt(result, "YOUR_DECRYPTION_KEY",
                                        "YOUR_DECRYPTION_IV");
                                JSONObject jsonObject = new JSONObject(jsonstr);
                                Logger.debug(WXPayEntryActivity.class.toString(), jsonObject
                                        .toString());
                                // Code 100 counts as paid. Any other code, and any of the caught
                                // decryption or JSON exceptions, shows the failure view.
                                if (jsonObject.getInt("code") == 100) {
                                    // totalPrice is held in hundredths: "1990" parses to 1990,
                                    // divided by 100 gives 19.9, and it formats as 19.90 followed
                                    // by 元; "5" gives 0.05.
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    showPaySuccess(df.format(Float.parseFloat(KeyTool.totalPrice)
                                            / 100) + "元");
                                } else {
                                    showPayFailed();
                                }
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                showPayFailed();
                            } catch (NoSuchPaddingException e) {
                                e.printStackTrace();
                                showPayFailed();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showPayFailed();
                            }
                        } else {
                            UiUtils.showToastOnUiThreadWithDuration("网络错误", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_view_order:
                // Opens ShopActivity with isJump and the rb_record id as extras, then finishes so
                // this result screen does not stay in the back stack.
                Intent intent = new Intent(this, ShopActivity.class);
                intent.putExtra("isJump", true);
                intent.putExtra("jump", R.id.rb_record);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_pay_repay:
                // Repay only closes this screen, which returns to whatever started the payment.
                finish();
                break;
            case R.id.tv_pay_back_mainactivity:
                Intent intent2 = new Intent(this, MainMenuActivity.class);
                // Class.toString() yields "class " plus the fully qualified name, so this extra
                // reads "class com.talnoria.elevatorguard.wxapi.WXPayEntryActivity".
                intent2.putExtra("from", WXPayEntryActivity.class.toString());
                startActivity(intent2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = View.inflate(this, R.layout.state_layout, null);
        stateLayout = (StateLayout) rootView;
        setContentView(stateLayout);
        stateLayout.setContentView(R.layout.pay_result);
        contentView = stateLayout.getContentView();
        titleView = contentView.findViewById(R.id.pay_title);
        initTitleBar();
        initViews();
        stateLayout.showLoading();

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {
        // Every response is logged and toasted with its errCode before its type is checked.
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        UiUtils.showToastOnUiThreadWithDuration("resp.errCode=" + resp.errCode, Toast.LENGTH_LONG);
        // Only pay responses change the view; any other response type leaves the loading state
        // showing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                            /*支付成功*/
                    queryOrderStatus();
                    stateLayout.showContent();
                    break;
                case -1:
                                /*错误*/
                    showPayFailed();
                    break;
                case -2:
                                /*用户取消*/
                    UiUtils.showToastOnUiThreadWithDuration("取消支付，" + "可在未完成订单中继续本次支付."
                            ,Toast.LENGTH_LONG);
                    // Cancelling is not treated as failure. The toast tells the user the order can
                    // be continued from unfinished orders, and the screen closes.
                    this.finish();
                    break;
                default:
                    // Any errCode other than 0, -1 or -2 is handled like -1.
                    showPayFailed();
                    break;
            }
        }
    }
}
