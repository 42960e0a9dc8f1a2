package com.talnoria.elevatorguard.help;

import android.content.Context;

import com.talnoria.elevatorguard.common.utils.Logger;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.YzLoginCallback;

public class YouzanLoginHelper {
    public static void loginYouzan(Context context, YzLoginCallback loginCallback) {
        // Logs in with fixed user fields. The callback built here writes the failure reason
        // or the token to the debug log and passes the outcome on to the caller's callback.
        YouzanSDK.yzlogin("YOUR_YOUZAN_USER_ID",
                "https://cdn.example/Upload/android/20210113/021119/au9j4d6aed5xfweg.jpeg?w=1080&h=1080",
                "",
                "钥匙宝店铺",
                "0",
                new YzLoginCallback(){
                    @Override
                    public void onFail(String errMsg) {
                        Logger.debug("有赞", "yzlogin失败原因--" + errMsg);
                        if (loginCallback != null) {
                            loginCallback.onFail(errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(YouzanToken youzanToken) {
                        Logger.debug("有赞", "yzlogin成功--" + youzanToken);
                        if (loginCallback != null) {
                            loginCallback.onSuccess(youzanToken);
                        }
                    }
                });
    }
}
