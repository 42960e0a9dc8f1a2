package com.talnoria.elevatorguard.common.utils2;

import android.content.Context;

/**
 * Makes the CCB SDK objects the bank page needs: its bridge configuration and the eSafe crypto
 * tool.
 */
public final class CcbSdkFactory {

    /** Configuration handed to the CCB page bridge (placeholder values, set for a deployment). */
    public static final String SDK_CONFIG = "{\"appId\":\"YOUR_CCB_APP_ID\",\"merchantId\":\"YOUR_CCB_MERCHANT_ID\"}";

    private CcbSdkFactory() {
    }

    public static com.ccb.crypto.tp.tool.d_2 createCryptoTool(Context context) {
        return new com.ccb.crypto.tp.tool.d_2(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, SDK_CONFIG);
    }
}
