// Stand-in for Tencent TUIKit's TUICore (no Maven registry serves it): the extras of the chat pages.
package com.tencent.qcloud.tuicore;

public final class TUIConstants {
    private TUIConstants() {
    }

    public static final class TUIChat {
        public static final String CHAT_ID = "chatId";
        public static final String CHAT_NAME = "chatName";
        public static final String CHAT_TYPE = "chatType";

        private TUIChat() {
        }
    }
}
