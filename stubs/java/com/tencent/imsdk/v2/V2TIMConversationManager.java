// Stand-in for the Tencent IM SDK (imsdk-plus), which no Maven registry serves.
// There is no IM server: the unread count is the one held here (0 unless set).
package com.tencent.imsdk.v2;

import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    private final CopyOnWriteArrayList<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();
    private long totalUnread;

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callback.onError(6014, "not logged in");
            return;
        }
        callback.onSuccess(totalUnread);
    }

    /** Test hook: the server reports a new total unread count. */
    public void setTotalUnreadMessageCount(long count) {
        totalUnread = count;
        for (V2TIMConversationListener l : listeners) l.onTotalUnreadMessageCountChanged(count);
    }
}
