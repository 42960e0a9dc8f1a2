/*
 * Lists property phone numbers stored in the "projectphone" preferences file and offers to dial
 * the one the user taps. onCreate adds a divider footer to the list and reads every entry from
 * that file. It keeps the entry map plus a parallel list of its keys and hands both to the
 * adapter. A tap finds the name by position in that list and reads its number from the map. If a
 * number is present, a dialog asks for confirmation before the dialer opens.
 */
package com.talnoria.elevatorguard.activities.find;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.base.ClickLogActivity;
import com.talnoria.elevatorguard.adapter.ProjectPhoneAdapter;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.CommonDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 物业电话Activity
 */

public class ProjectPhoneActivity extends ClickLogActivity {
    private ListView phoneListView;
    private SharedPreferences phoneStore;
    /**
     * Maps each stored name to its phone value as read from preferences. phoneNames holds the same
     * keys in the order that both the adapter and the click handler index by.
     */
    private Map<String, ?> phoneMap;
    private ArrayList<String> phoneNames;
    private ProgressBar loadingBar;

    private ImageView backButton;

    private void initTitleBar() {
        View titleBar = findViewById(R.id.title);
        backButton = (ImageView) titleBar.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) titleBar.findViewById(R.id.tv_title);
        title.setText(R.string.find_project_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.setStatusBarStyle(getWindow(), false, true);

        setContentView(R.layout.activity_project_phone);


        phoneListView = (ListView) findViewById(R.id.lv_project_phone);
        //添加一个分割线
        View divider = View.inflate(ProjectPhoneActivity.this, R.layout
                .item_divider, null);
        // The footer takes the position after the last name, which is why the click handler
        // compares the position with phoneNames.size().
        phoneListView.addFooterView(divider);

        loadingBar = (ProgressBar) findViewById(R.id.pb_project_phone);
        // Shown here and hidden again later in this same method, because the preference read below
        // runs synchronously.
        loadingBar.setVisibility(View.VISIBLE);

        initTitleBar();

        //获取物业电话号码
        phoneStore = this.getSharedPreferences("projectphone",
                Context.MODE_PRIVATE);
        // Every key in the file becomes a row. Rows follow the key set's iteration order, with no
        // sorting applied.
        phoneMap = phoneStore.getAll();
        Set<String> set = phoneMap.keySet();
        phoneNames = new ArrayList<>();
        phoneNames.addAll(set);

        ProjectPhoneAdapter adapter = new ProjectPhoneAdapter(phoneMap,
                phoneNames);
        phoneListView.setAdapter(adapter);
        loadingBar.setVisibility(View.GONE);

        //物业电话的点击事件listview
        phoneListView.setClickable(true);
        phoneListView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position,
                                    long id) {
                // 点击底部分割线时没有对应的物业
                if (position >= phoneNames.size()) {
                    return;
                }
                final String name = phoneNames.get(position);
                // The value is turned into a string. The check below treats an empty value or the
                // literal text "null" as a missing number.
                final String phone = phoneMap.get(name).toString();
                if (phone != null && !"".equals(phone) && !phone.equals
                        ("null")) {
                    CommonDialog phoneDialog = new
                            CommonDialog(ProjectPhoneActivity
                            .this);
                    phoneDialog.setContentText("是否拨打" + name + "物业电话?");
                    phoneDialog.setConfirmOption(getResources().getString(R
                                    .string.is),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // ACTION_DIAL opens the dialer with the number filled in but
                                    // does not place the call, so no call permission is needed.
                                    Intent phoneIntent = new // 用intent启动
                                            Intent(
                                            Intent
                                                    .ACTION_DIAL,
                                            Uri // 拨号
                                                    .parse("tel:" +
                                                            phone));
                                    // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task.
                                    phoneIntent  // 启动
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(phoneIntent);
                                    dialog.dismiss();

                                }
                            });
                    phoneDialog.setCancelOption(getResources().getString(R
                                    .string.not),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    phoneDialog.show();
                } else {
                    // Shown when the stored value is empty or "null". No dialog opens, and the
                    // user stays on the list.
                    UiUtils.showToastOnUiThreadWithDuration("无物业电话登记记录，请尝试拨打112求救", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
