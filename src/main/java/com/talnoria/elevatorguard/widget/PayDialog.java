/*
 * Shows a bottom-anchored payment sheet for the shop screen and starts either a WeChat payment or
 * a request for another person to pay. The constructor sizes and dims the window. onCreate then
 * sets the layout, runs initViews to show the total and find the list, and runs initPayMethods to
 * fill the list and wire clicks; initViews must come first because initPayMethods uses listView.
 * The params map from ShopActivity is shared, not copied: the other-pay flag is removed from it,
 * and the rest is what the WeChat path encrypts and posts. Both request paths decrypt the reply
 * and treat code 100 as success.
 */
package com.talnoria.elevatorguard.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ShopActivity;
import com.talnoria.elevatorguard.adapter.PayMethodAdapter;
import com.talnoria.elevatorguard.bean.KeyTool;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends Dialog{
    private ListView listView;
    private ShopActivity shopActivity;
    /**
     * Caller-owned order parameters; this dialog needs "allow_otherpeople_pay" and "total_price"
     * to be present, and uses "buy_param" on the pay-by-another path.
     */
    Map<String,Object> params;
    private TextView moneyView;
    private String phoneNumber;
    public static final String TAG=PayDialog.class.getSimpleName();
    /**
     * Window setup happens here, before show, so the first display already has the final size,
     * position and dim.
     */
    public PayDialog(ShopActivity context, Map<String,Object> params){
        super(context,R.style.dialog_anim);
        this.shopActivity =context;
        this.params=params;
        Window window=this.getWindow();
        // Window.requestFeature must be called before content is set, and content is only set
        // later in onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity( Gravity.BOTTOM );
        window.setWindowAnimations( R.style.dialog_anim );
        window.setBackgroundDrawableResource(R.color.white );
        WindowManager.LayoutParams wl=window.getAttributes();
        // Full display width in pixels, a fixed 400dp height converted by UiUtils.dpToPixels, and
        // a 0.6 dim that takes effect only because FLAG_DIM_BEHIND is added.
        wl.width= context.getResources().getDisplayMetrics().widthPixels;
        wl.height= UiUtils.dpToPixels(400);
        wl.dimAmount=0.6f;
        window.addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        window.setAttributes(wl);
    }
    /**
     * Builds the method rows and the click handler; the handler tells the methods apart only by
     * row position.
     */
    private void initPayMethods(){
        int[] icon_ids={R.mipmap.icon64_appwx_logo,R.mipmap.icon_other_pay};
        String[] names={"微信支付","他人代付"};
        ArrayList<ArrayMap<String,Object>> list=new ArrayList<ArrayMap<String,Object>>();
        // Rows are added in a fixed order, WeChat pay at index 0 and pay-by-another at index 1,
        // which is what the position checks in onItemClick expect.
        for(int i=0;i<2;i++){
            ArrayMap<String,Object> good=new ArrayMap<>();
            good.put("icon_launch",icon_ids[i]);
            good.put("text",names[i]);
            list.add(good);
        }
        // Unless the flag equals "1", the last row is dropped and only the WeChat row remains; a
        // missing key makes get return null, and equals then throws NullPointerException.
        if(!params.get("allow_otherpeople_pay").equals("1"))
            list.remove(list.size()-1);
        // The flag is removed from the shared map either way, so it is not part of the data later
        // encrypted for the weixinpay request.
        params.remove("allow_otherpeople_pay");
        PayMethodAdapter adapter=new PayMethodAdapter(list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    Logger.debug(TAG,params.toString());
                    // The whole remaining params map goes through CommonUtil.wrapEncryptedData,
                    // and the resulting string map is serialized to JSON as the request body.
                    HashMap<String,String> map= CommonUtil.wrapEncryptedData(params);
                    String url= ApiConstants.MAIN_HOST+"weixinpay";
                    JSONObject jsonObject=new JSONObject(map);
                    ApiClient.executeRequestWithDialog(shopActivity, url, jsonObject.toString(),null, new ApiClient.ResponseCallback() {
                        @Override
                        public void onResult(final String jsons) {
                            // A null or empty reply only produces a network-error toast; nothing
                            // else changes and the sheet stays open.
                            if (jsons == null || "".equals(jsons)) {
                                UiUtils.showToastOnUiThreadWithDuration("网络错误",Toast.LENGTH_SHORT);
                                return ;
                            }
                            UiUtils.showToastOnUiThreadWithDuration("返回数据",Toast.LENGTH_SHORT);
                              try {
                                    // The reply body is itself encrypted, so it is decrypted with
                                    // CryptoUtils before it is parsed as JSON.
                                    String json = new CryptoUtils().decrypt(jsons, "YOUR_AES_KEY",
                                            "YOUR_AES_IV");
                                    JSONObject result=new JSONObject(json);
                                    Logger.debug(PayDialog.class.toString(),result.toString());
                                    int code=result.getInt("code");
                                    // Code 100 means the order was accepted: the checked cart
                                    // items are removed at once, before the payment app is even
                                    // reached.
                                    if(code==100){
                                        shopActivity.removeCheckedItems();
                                        JSONObject  weixininfo=result.getJSONObject("weixin");
                                        // The trade number goes into the static
                                        // KeyTool.out_trade_no, so it stays available after this
                                        // dialog is gone.
                                        KeyTool.out_trade_no=weixininfo.getString("out_trade_no");
                                        final PayReq req = new PayReq();
                                        req.appId			= weixininfo.getString("appid");
                                        req.partnerId		=weixininfo.getString("partnerid");
                                        req.prepayId		= weixininfo.getString("prepayid");
                                        // Only packageValue is a constant; every other field comes
                                        // from the server's "weixin" object, and a missing one
                                        // throws JSONException, so no request is sent.
                                        req.packageValue = "Sign=WXPay";
                                        req.nonceStr		= weixininfo.getString("noncestr");
                                        req.timeStamp		= weixininfo.getString("timestamp");
                                        req.sign			=weixininfo.getString("sign");
                                        // ShopActivity sends the assembled PayReq; its method has
                                        // the same signature as PayResultCallback.sendPayRequest.
                                        shopActivity.sendPayRequest(req);
                                        Logger.debug(PayDialog.class.toString(), req.toString());
                                    }else{
                                        int result_code=result.getInt("code");
                                    }
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (NoSuchPaddingException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                          }
                    });
                }else if(position==1){
                    final EditText input=new EditText(shopActivity);
                    // Numeric input type, because the value entered is a phone number.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    new AlertDialog.Builder(shopActivity).setTitle("请输入代付人手机号").setIcon(android.R.drawable.ic_dialog_info).setView(input).setPositiveButton(shopActivity.getString(R.string.confirm), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Accepted only if the trimmed text is non-empty, differs from the
                            // stored user phone and has exactly 11 characters; for example, a
                            // 12-digit entry gets the wrong-number toast, and the user's own
                            // number gets the empty-or-self toast.
                            if(!input.getText().toString().trim().equals("")
                                    &&!input.getText().toString().trim().equals(AppPrefs.getUserPhone())
                                    ){
                                //参数名1（代付人手机号）pay_mobile,参数名2（当前使用者手机号）use_mobile,参数名3（订单信息）buy_param

                                if(input.getText().toString().trim().length()==11){
                                    String phoneNumber=input.getText().toString().trim() ;
                                     UiUtils.showToastOnUiThreadWithDuration("请求服务器",Toast.LENGTH_SHORT);
                                    String url= ApiConstants.MAIN_HOST+"localorderform";
                                    // A fresh map is built: from the shared params only
                                    // "buy_param" is sent, together with both phone numbers and a
                                    // token generated from the user's phone.
                                    Map<String,Object> params0=new HashMap<>();
                                    params0.put("pay_mobile",phoneNumber);
                                    params0.put("use_mobile",AppPrefs.getUserPhone());
                                    params0.put("buy_param",params.get("buy_param"));
                                    params0.put("token", YaoShiBao.getTokenGenerator().generateToken(AppPrefs.getUserPhone()));

                                    HashMap<String,String> map= CommonUtil.wrapEncryptedData(params0);
                                    JSONObject jsonObject=new JSONObject(map);
                                    // Unlike the WeChat request, this call passes a label string
                                    // as the fourth argument instead of null.
                                    ApiClient.executeRequestWithDialog(shopActivity, url, jsonObject.toString(), "//提交找人代付订单接口" , new ApiClient.ResponseCallback() {
                                        @Override
                                        public void onResult(final String jsons) {
                                            if (jsons == null || "".equals(jsons)) {
                                                UiUtils.showToastOnUiThreadWithDuration("网络错误",Toast.LENGTH_SHORT);
                                                return ;
                                            }
                                            try {
                                                String json = new CryptoUtils().decrypt(jsons, "YOUR_AES_KEY",
                                                        "YOUR_AES_IV");
                                                JSONObject result=new JSONObject(json);
                                                int code=result.getInt("code");
                                                if(code==100){
                                                    // On success the server returns a new token, which
                                                    // is saved for the current user before the
                                                    // confirmation is shown.
                                                    String token=result.getString("token");
                                                    YaoShiBao.getCommonUtil().saveToken(token,YaoShiBao.getCurrentUserPhone());
                                                    CommonDialog commonDialog =new CommonDialog(shopActivity);
                                                    // The prompt has no dismiss button, so the confirm
                                                    // button is the only way forward.
                                                    commonDialog.setDismissVisible(false);
                                                    commonDialog.setTitle(shopActivity.getString(R.string.ImportantPrompt));
                                                    commonDialog.setContentText("请求他人支付成功，请通知代付人付款。" );
                                                    // Here the cart is cleared and saved only after the
                                                    // user confirms, and both this prompt and the
                                                    // payment sheet are closed.
                                                    commonDialog.setConfirmOption(shopActivity.getString(R.string.is), new OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            shopActivity.removeCheckedItems();
                                                            shopActivity.saveShopList();
                                                            dialog.dismiss();
                                                            PayDialog.this.dismiss();
                                                        }
                                                    });
                                                    commonDialog.show();
                                                }else{
                                                    int result_code=result.getInt("code");
                                                }
                                            } catch (NoSuchAlgorithmException e) {
                                                e.printStackTrace();
                                            } catch (NoSuchPaddingException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }else{
                                    UiUtils.showToastOnUiThreadWithDuration("请输入正确的手机号",Toast.LENGTH_SHORT);
                                }
                                // The field is cleared after any attempt that passed the first
                                // check, whether the length test succeeded or not.
                                input.setText("");

                            }else{
                                UiUtils.showToastOnUiThreadWithDuration("手机号码不能为空或自己的手机号",Toast.LENGTH_SHORT);
                            }

                        }
                    }).setNegativeButton(shopActivity.getResources().getString(R.string.cancel), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Cancel closes only the phone prompt and leaves the payment sheet
                            // open.
                            arg0.dismiss();
                           input.setText("");
                        }
                    }).show();
                }

            }

        });

    }

    /**
     * Single-method contract for anything that can send a prepared PayReq.
     */
    public interface PayResultCallback{

        /*start a request for pay*/
        public void sendPayRequest (PayReq request);
    }

    /**
     * Must run before initPayMethods, which uses listView; it also shows the total.
     */
    private void initViews(){
        moneyView=(TextView)findViewById(R.id.tv_pay_money);
        // total_price is read through toString, so a number or a string both work, and it is
        // divided by 100, e.g. 1999 becomes 19.99 after the price prefix; non-numeric text throws
        // NumberFormatException.
        String s_money=shopActivity.getString(R.string.price_start)+ Float.parseFloat(params.get("total_price").toString())/100;
        moneyView.setText(s_money);
        listView=(ListView)findViewById(R.id.lv_pay_method);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        initViews();
        initPayMethods();
    }

}
