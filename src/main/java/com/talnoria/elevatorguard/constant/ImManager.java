package com.talnoria.elevatorguard.constant;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.tencent.imsdk.base.ThreadUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUIConstants;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity;

import java.util.concurrent.CopyOnWriteArrayList;

import listener.ProgressErrorCallback;

/**
 * The community group chat over the IM SDK: login with the user's IM id, the total unread count
 * (reported to the registered callbacks through onProgress) and the group chat page.
 */
public class ImManager {
    private static final CopyOnWriteArrayList<ProgressErrorCallback> unreadCallbacks = new CopyOnWriteArrayList<>();

    private static final V2TIMConversationListener conversationListener = new V2TIMConversationListener() {
        @Override
        public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
            notifyUnread((int) totalUnreadCount);
        }
    };

    private static void notifyUnread(final int count) {
        ThreadUtils.runOnUiThread(() -> {
            for (ProgressErrorCallback cb : unreadCallbacks) cb.onProgress(count);
        });
    }

    /** Logs in with the IM user id that came with the default community. */
    public static void login() {
        String imUserId = AppPrefs.getImUserId();
        if (TextUtils.isEmpty(imUserId)) return;
        V2TIMManager.getInstance().login(imUserId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                fetchGroupUnreadCount(null);
            }

            @Override
            public void onError(int code, String desc) {
                for (ProgressErrorCallback cb : unreadCallbacks) cb.onError(code, desc);
            }
        });
    }

    /** Follows unread count changes until unregisterUnreadListener. */
    public static void registerConversationListener() {
        V2TIMManager.getConversationManager().addConversationListener(conversationListener);
    }

    public static void unregisterUnreadListener() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener);
        unreadCallbacks.clear();
    }

    /** Adds the callback to those told of unread count changes and asks for the count now. */
    public static void getTotalUnreadCount(ProgressErrorCallback callback) {
        fetchGroupUnreadCount(callback);
    }

    public static void fetchGroupUnreadCount(final ProgressErrorCallback callback) {
        if (callback != null) unreadCallbacks.addIfAbsent(callback);
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long value) {
                notifyUnread(value == null ? 0 : value.intValue());
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(code, desc);
            }
        });
    }

    /**
     * Opens the default community's group chat (the chat UI kit's group page). Without a group or an IM
     * login it says that the function is not available.
     */
    public static void openGroupChat(Activity activity) {
        String groupId = AppPrefs.getBuildGroupId();
        if (TextUtils.isEmpty(groupId) || V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.function_not_available), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(activity, TUIGroupChatActivity.class);
        intent.putExtra(TUIConstants.TUIChat.CHAT_ID, groupId);
        intent.putExtra(TUIConstants.TUIChat.CHAT_NAME, AppPrefs.getBuildName());
        intent.putExtra(TUIConstants.TUIChat.CHAT_TYPE, V2TIMConversation.V2TIM_GROUP);
        activity.startActivity(intent);
    }
}
