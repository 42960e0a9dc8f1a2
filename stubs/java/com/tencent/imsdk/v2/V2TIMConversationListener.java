// Stand-in for the Tencent IM SDK (imsdk-plus), which no Maven registry serves.
package com.tencent.imsdk.v2;

public abstract class V2TIMConversationListener {
    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
