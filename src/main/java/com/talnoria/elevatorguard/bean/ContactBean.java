/*
 * Contact entry that passes its value to SearchableBean and keeps the contact's lookup URI.
 */
package com.talnoria.elevatorguard.bean;

import android.net.Uri;

/**
 * 联系人基本信息；继承可检索基类
 */
public class ContactBean extends SearchableBean {
    public Uri lookupUri;

    public ContactBean(String value, Uri uri) {
        super(value);
        lookupUri = uri;
    }
}
