// Stand-in for the Tencent X5 (TBS) web view SDK, which no Maven registry serves.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
