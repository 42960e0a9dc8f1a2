/*
 * Holds one key-usage log record as three strings: community license, key id and time. toString
 * renders the record as a brace-wrapped list of key:'value' pairs, and TakeLogs relies on that
 * text when it prints its list.
 */
package com.talnoria.elevatorguard.bean.keylog;

public class Log_info {



    private String communityLicense;
    private String keyId;
    private String time;

    public String getCommunityLicense() {
        return communityLicense;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getTime() {
        return time;
    }

    public void setCommunityLicense(String communityLicense) {
        this.communityLicense = communityLicense;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Example: ("L1", "K2", "10:00") gives {communityLicense:'L1', keyId:'K2', time:'10:00'}.
        // A null field prints as null inside the quotes.
        return "{" +
                "communityLicense:'" + communityLicense + '\'' +
                ", keyId:'" + keyId + '\'' +
                ", time:'" + time + '\'' +
                '}';
    }

    public Log_info(String communityLicense, String keyId, String time) {
        this.communityLicense = communityLicense;
        this.keyId = keyId;
        this.time = time;
    }

    public Log_info() {
    }
}
