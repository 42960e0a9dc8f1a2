// Stand-in for Tencent TUIKit's group chat page (TUIChat classic UI), which no Maven registry serves.
// There is no IM server: the page shows the messages sent in this process to the group (extra chatId),
// sends text as the logged-in IM user, and opening it reads the group's messages (unread count 0).
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUIConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TUIGroupChatActivity extends Activity {
    private static final Map<String, List<String>> MESSAGES = new HashMap<>();
    private String groupId;
    private LinearLayout list;

    /** The messages of a group, oldest first, as "sender: text". */
    public static synchronized List<String> messagesOf(String groupId) {
        return new ArrayList<>(MESSAGES.getOrDefault(groupId, new ArrayList<>()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(TUIConstants.TUIChat.CHAT_ID);
        String name = getIntent().getStringExtra(TUIConstants.TUIChat.CHAT_NAME);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(name == null || name.isEmpty() ? groupId : name);
        title.setTextSize(18);
        root.addView(title);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            synchronized (TUIGroupChatActivity.class) {
                MESSAGES.computeIfAbsent(groupId, k -> new ArrayList<>()).add(V2TIMManager.getInstance().getLoginUser() + ": " + text);
            }
            input.setText("");
            show();
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        show();
        V2TIMManager.getConversationManager().setTotalUnreadMessageCount(0);
    }

    private void show() {
        list.removeAllViews();
        for (String m : messagesOf(groupId)) {
            TextView line = new TextView(this);
            line.setText(m);
            list.addView(line);
        }
    }
}
