// Stand-in for the outside library xUtils 2 (com.lidroid.xutils, not on Maven Central); only the members the app uses.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.http.ResponseInfo;

import n2.HttpException;

/** Result of an HTTP request, delivered on the main thread. */
public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
