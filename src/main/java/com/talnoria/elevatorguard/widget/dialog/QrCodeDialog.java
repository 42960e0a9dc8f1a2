/*
 * Asks the user to confirm or refuse a login request described by a QrCodeUploadInformation,
 * labelled with its community name. onCreate sets up the window, the title bar and the login and
 * exit buttons, both of which go to onClick. Each sends a command through
 * ApiClient.uploadLoginOrCancel, whose callback decrypts the reply and uses its JSON code to
 * decide whether to close the dialog.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.qrcodeuploadinformation.QrCodeUploadInformation;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

/**
 * qrcode  扫码验证操作提示dialog
 */
public class QrCodeDialog extends Dialog implements View.OnClickListener {


    /**
     * Set only by the first constructor. onCreate and onClick read both fields, so the dialog is
     * meant to be built with that constructor.
     */
    private Activity activity;
    QrCodeUploadInformation uploadInfo;

    public QrCodeDialog(@NonNull Activity activity, QrCodeUploadInformation qrCodeUploadInformation) {
        super(activity, R.style.dialog_anim);
        this.activity = activity;
        this.uploadInfo = qrCodeUploadInformation;
    }

    public QrCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        getWindow().setWindowAnimations(R.style.dialog_anim);
        super.onCreate(savedInstanceState);
        // Outside touches do not close it, but back still can, because cancelable is left
        // unchanged.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_card_terminal_login);
        // The title bar's close handler only dismisses the dialog and sends no command to the
        // server.
        UiUtils.initTitleBar(findViewById(R.id.title), "授权登录", true, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, null);

        TextView tv_logoName = findViewById(R.id.tv_logoName);
        // The community name sits on its own line above a fixed second line.
        tv_logoName.setText(uploadInfo.community_name + "\n发卡机登录");


        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login sends "1" and exit sends "0". A click on any other view leaves cmd null, so
        // nothing is sent.
        String cmd = null;
        switch (v.getId()) {
            case R.id.tv_login:
                cmd = "1";
                break;
            case R.id.tv_exit:
                cmd = "0";
                break;
        }
        if (cmd != null) {
            // Copied into a final local so the anonymous callback can choose between the login
            // message and the generic failure message.
            String cmdFinal = cmd;
            ApiClient.uploadLoginOrCancel(activity, uploadInfo, cmd, new ApiClient.ResponseCallback() {
                @Override
                public void onResult(String result) {
                    // An empty response is ignored and the dialog stays open. Otherwise the
                    // decrypted JSON is checked: code 100 closes the dialog, with a toast only
                    // after login. Other codes show "msg" and keep it open, and a parse failure is
                    // logged and shows a failure toast.
                    if (!result.equals("")) {
                        String data = CommonUtil.decrypt(result);
                        try {
                            JSONObject jsonObject=new JSONObject(data);
                            if (jsonObject.getInt("code")==100){
                                if (cmdFinal.equals("1")) {
                                    UiUtils.showToastOnUiThreadWithDuration("登录成功", Toast.LENGTH_LONG);
                                }
                                dismiss();
                            }else {
                                UiUtils.showToastOnUiThreadWithDuration(jsonObject.getString("msg"), Toast.LENGTH_LONG);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.showToastOnUiThreadWithDuration(cmdFinal.equals("1") ? "登录失败" : "操作失败", Toast.LENGTH_LONG);
                        }

                    }

                }
            });
        }
    }
}
