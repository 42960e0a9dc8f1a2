// Stand-in for the Tencent X5 (TBS) web view SDK, which no Maven registry serves.
package com.tencent.smtt.export.external.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
