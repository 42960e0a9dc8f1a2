// Stand-in for the outside CCB (China Construction Bank) eSafe crypto SDK, which no repository
// serves. Names as its callers use them (CcbActivity); behaviour worked out from those callers.
package com.ccb.crypto.tp.tool;

import android.content.Context;

/**
 * The merchant's eSafe crypto tool: reports the merchant identity the SDK is licensed with and
 * decrypts the bank's encrypted replies. This stand-in holds no licence: the identity values are
 * the placeholders of the app's configuration and replies are passed through unchanged.
 */
public class d_2 {

    private final Context context;
    private final String config;

    public d_2(Context context, String config) {
        this.context = context;
        this.config = config;
    }

    /** App id. */
    public String d() {
        return "YOUR_CCB_APP_ID";
    }

    /** App key. */
    public String c() {
        return "YOUR_CCB_APP_KEY";
    }

    /** Merchant id. */
    public String k() {
        return "YOUR_CCB_MERCHANT_ID";
    }

    public String getVersion() {
        return "1.0";
    }

    /** Id of the signed-in bank user; "" when none. */
    public String v() {
        return "";
    }

    /** Name of the signed-in bank user; "" when none. */
    public String u() {
        return "";
    }

    /** Decrypts an encrypted reply (passed through by this stand-in). */
    public String f(String encrypted) {
        return encrypted;
    }
}
