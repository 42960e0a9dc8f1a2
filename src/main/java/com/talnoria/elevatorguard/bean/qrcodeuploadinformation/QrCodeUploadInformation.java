/*
 * Public-field holder for QR code upload data. Each SerializedName matches its field name, so the
 * Gson keys equal the field names.
 */
package com.talnoria.elevatorguard.bean.qrcodeuploadinformation;

import com.google.gson.annotations.SerializedName;

public class QrCodeUploadInformation {

    @SerializedName("client_auth_id")
    public long client_auth_id;
    @SerializedName("client_timestamp")
    public long client_timestamp;
    @SerializedName("community_name")
    public String community_name;
    @SerializedName("client")
    public String client;
}
