// Stand-in for the Tencent X5 (TBS) web view SDK, which no Maven registry serves.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
