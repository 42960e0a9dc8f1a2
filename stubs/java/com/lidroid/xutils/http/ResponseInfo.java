// Stand-in for the outside library xUtils 2 (com.lidroid.xutils, not on Maven Central); only the members the app uses.
package com.lidroid.xutils.http;

/** The reply of an HTTP request: its body. */
public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", result=" + result + "}";
    }
}
