/*
 * Shows a pull-to-refresh list of community notifications of one type, read from the local
 * database and kept in step with the server. onCreate reads the type from the intent and sets up
 * the views and pull labels. initData then loads the stored notices on a background executor and
 * either shows them or starts a first server request. Each request goes through loadNotices to
 * ApiClient, whose response reaches onNoticesLoaded. mergeNotices then removes deleted IDs, skips
 * duplicates and inserts the rest into the shared notices list, which the adapter wraps directly.
 */
package com.talnoria.elevatorguard.activities.find;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.adapter.NotificationAdapter;
import com.talnoria.elevatorguard.bean.EventMessage;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.database.bean.CommunityNotification;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.SpUtils;

public class NotificationActivity extends AppCompatActivity {
    // Intent中标识通知类型的key
    public static final String EXTRA_NOTICE_TYPE = "noticeType";
    // 通知类型的取值
    public static final int NOTICE_TYPE_INFORM = 1;
    public static final int NOTICE_TYPE_PUBLIC = 2;

    private TextView emptyView;//没有通知记录时显示的
    private ProgressBar progressBar;

    private PullToRefreshListView listView;
    private ILoadingLayout pullDownLabels;
    private ILoadingLayout pullUpLabels;

    /**
     * Backs noticeAdapter directly, so merged changes appear after notifyDataSetChanged. It stays
     * null until the background load in initData assigns it.
     */
    private List<CommunityNotification> notices;

    private NotificationAdapter noticeAdapter;

    private SimpleAdapter simpleAdapter = null;
    private String sessionKey = "";
    private String lastKey = "";
    /**
     * Set from the intent in onCreate before any load, then passed as a short to both the database
     * query and the API call.
     */
    private int noticeType;

    /**
     *  对下拉刷新的数据进行初始化
     */
    private void initPullToRefresh() {
        // BOTH enables pulling at the top and at the bottom. onPullToRefresh tells the two apart
        // by the current mode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        pullDownLabels = listView.getLoadingLayoutProxy(true, false);
        pullDownLabels.setPullLabel("下拉以刷新");
        pullDownLabels.setReleaseLabel("松开以刷新");
        pullDownLabels.setRefreshingLabel("正在刷新数据");

        pullUpLabels = listView.getLoadingLayoutProxy(false, true);
        pullUpLabels.setPullLabel("上拉加载更多");
        pullUpLabels.setReleaseLabel("松开以加载更多");
        pullUpLabels.setRefreshingLabel("正在加载更多");
    }

    // 初始化TitleBar
    private void initTitleBar() {
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.find_inform);
    }

    private void onBackClicked(View view) {
        finish();
    }

    // 下拉或上拉刷新时的回调
    private void onPullToRefresh(PullToRefreshBase refreshView) {
        // A pull can arrive before initData has assigned the list, so the refresh is ended here
        // and the indicator does not keep spinning.
        if (notices == null) {
            listView.post(() -> listView.onRefreshComplete());
            return;
        }
        // Pulling down asks for notices relative to the first entry with flag "1", and pulling up
        // asks relative to the last entry with flag "0". With an empty list, neither branch sends
        // a request.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            // 如果是下拉刷新，加载同步服务器端最新的通知
            if (notices.size() > 0) {
                // 获取将要加载的通知ID
                CommunityNotification firstNotice = notices.get(0);
                String noticeId = String.valueOf(firstNotice.notificationId);
                loadNotices(noticeId, "1");
            }
        } else {
            // 如果是上拉刷新，加载更多的历史通知
            if (notices.size() > 0) {
                // 获取将要加载的通知ID
                CommunityNotification lastNotice = notices.get(notices.size() -
                        1);
                String noticeId = String.valueOf(lastNotice.notificationId);
                loadNotices(noticeId, "0");
            }
        }
    }

    // 通知列表加载结束之后对数据的处理
    private void onNoticesLoaded(final String max_min, final String response) {
        // A null response or the literal "-520" skips merging, but the views are still updated and
        // the refresh is still ended.
        if (response != null && !"-520".equals(response)) {

            mergeNotices(response, max_min);
        }

        // View changes are posted with runOnUiThread, so they work whichever thread ApiClient
        // calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar.getVisibility() == View
                        .VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                // The empty state is judged from the adapter count after the merge. With no
                // notices, the list is hidden and the empty label is brought in front.
                if (noticeAdapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.bringToFront();
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    noticeAdapter.notifyDataSetChanged();
                }
            }
        });

        // 结束刷新状态
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
    }

    // 返回两个“通知”的比较值
    private static int compareNoticesDesc(CommunityNotification notice1,
                                          CommunityNotification notice2) {
        // ID大的通知排在前面
        return Integer.compare(notice2.notificationId, notice1.notificationId);
    }

    /**
     * Expects a JSON object with a "notices" string holding a JSON array and, optionally, a
     * "delete_id" array of IDs. Deletions are applied first, so a JSONException later on, for
     * example a missing "notices" key, leaves them applied and shows a failure toast.
     */
    private void mergeNotices(String response, String max_min) {
        try {
            JSONObject body = new JSONObject(response);

            // 删除已经被后台删除的通知列表
            if (!body.isNull("delete_id")) {
                JSONArray deleteList = body.getJSONArray("delete_id");
                if (deleteList.length() > 0) {
                    for (int i = 0; i < deleteList.length(); i++) {
                        // Each ID removes at most one matching notice. Breaking right after the
                        // remove stops the for-each before it iterates the changed list.
                        int delete_id = deleteList.getInt(i);

                        for (CommunityNotification tempNotice : notices) {
                            if (tempNotice.notificationId == delete_id) {
                                notices.remove(tempNotice);
                                break;
                            }
                        }
                    }
                }
            }

            List<CommunityNotification> noticeList = GsonUtils.fromJson2
                    (body.getString("notices"), new TypeToken<List<CommunityNotification>>() {});

            // 从noticeList中去除Notices已经包含的项
            for (int i = 0; i < noticeList.size(); i++) {
                for (CommunityNotification tempNotice : notices) {
                    if (tempNotice.notificationId == noticeList.get(i)
                            .notificationId) {
                        noticeList.remove(i--);
                        break;
                    }
                }
            }

            if (noticeList.size() > 0) {
                // Sorts the new batch by descending ID, so inserting it from index 0 keeps it
                // newest-first.
                Collections.sort(noticeList, (CommunityNotification notice1,
                                              CommunityNotification notice2) ->
                                NotificationActivity.compareNoticesDesc(notice1,
                                        notice2)
                );

                // 将获取到的通知添加到 notices集合中
                for (int i = 0; i < noticeList.size(); i++) {
                    // Flags "" (first load) and "1" (pull down) insert at index i, placing the
                    // sorted batch ahead of the existing items. Flags "0" and "2" append it, and
                    // any other flag adds nothing. For example, list [10, 9] with a pull-down
                    // result of [11, 12] sorts to [12, 11] and becomes [12, 11, 10, 9], while a
                    // pull-up result of [7, 8] gives [10, 9, 8, 7].
                    if ("".equals(max_min)) {
                        notices.add(i, noticeList.get(i));
                    } else if ("0".equals(max_min)) {
                        notices.add(noticeList.get(i));
                    } else if ("1".equals(max_min)) {
                        notices.add(i, noticeList.get(i));
                    } else if ("2".equals(max_min)) {
                        notices.add(noticeList.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(NotificationActivity.this, "通知加载失败",
                    Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Opens this screen for the given notice type, which onCreate reads back with
     * NOTICE_TYPE_INFORM as the default.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, NotificationActivity.class);
        intent.putExtra(EXTRA_NOTICE_TYPE, type);
        activity.startActivity(intent);
    }

    // 从数据库读取通知列表
    private void initData() {
        // The database query runs on the app executor, and notices and noticeAdapter are assigned
        // from that thread. Only the attach to the list view happens on the UI thread.
        YaoShiBao.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String license = AppPrefs.getBuildLicense();
                // With no license, the database is not queried and the list starts empty.
                if (!"".equals(license)) {
                    notices = YaoShiBao.getInstance().getDatabase().getNotificationDao().queryByTypeAndLicense
                            ((short) noticeType, license);
                } else {
                    notices = new ArrayList<>();
                }
                noticeAdapter = new NotificationAdapter(notices);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(noticeAdapter);
                        if (notices.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            // With nothing stored, a full load starts: the null ID shows the
                            // progress bar, and "" makes mergeNotices insert the result at the
                            // front.
                            listView.setRefreshing();
                            loadNotices(null, "");
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }


    // 界面控件初始化
    private void initView() {
        // Must run before initPullToRefresh and initData, which both use listView, emptyView and
        // progressBar.
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_inform);
        emptyView = (TextView) findViewById(R.id.tv_no_notice);
        emptyView.setVisibility(View.GONE);


        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
    }

    // 请求加载通知列表，结果交给onNoticesLoaded处理
    public void loadNotices(final String notice_id, final String max_min) {
        NotificationActivity context = this;
        // Only the first, ID-less load shows the progress bar; pull refreshes use the list's own
        // indicator. onNoticesLoaded hides the bar again.
        if (null == notice_id) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // max_min is passed through to the callback so the merge knows where to place the returned
        // notices.
        ApiClient.queryNotifications(context, notice_id, max_min,
                (short)noticeType, (String response) -> context
                        .onNoticesLoaded(max_min, response));
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiUtils.setStatusBarStyle(getWindow(), false, true);

        setContentView(R.layout.activity_notification);

        sessionKey = YaoShiBao.getSessionKey();
        noticeType = getIntent().getIntExtra(EXTRA_NOTICE_TYPE, NOTICE_TYPE_INFORM);

        initTitleBar();

        String titleName = getString(this.noticeType == NOTICE_TYPE_INFORM ? R.string
                .find_inform : R.string.find_pub_inform_home);

        UiUtils.initTitleBar(findViewById(R.id.title), titleName, true, false,
                null, this::onBackClicked, null);

        // 获取控件资源
        initView();

        //下拉刷新状态初始化
        initPullToRefresh();

        // 注册滑动刷新的刷新监听接口
        listView.setOnRefreshListener(this::onPullToRefresh);

        // Called after the refresh listener is set, because it may call setRefreshing and
        // loadNotices when the store is empty.
        initData();

        // 将当前类型的未读通知数清零
        SharedPreferences sp = YaoShiBao.getPreferences();
        // The key joins license and type without a separator: license "P01" with type 2 gives
        // "unreadNoticeCount_P012".
        String tip = AppPrefs.getBuildLicense() + noticeType;
        d_2.f("dev---通知--已读--" + tip);
        // The counter is written under the same joined key as tip, so notices of this type count
        // as read as soon as the screen opens.
        SpUtils.putInt(sp, String.format("unreadNoticeCount_%s", AppPrefs.getBuildLicense() + noticeType), 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted on every resume, including a return from another screen, with event code 10002
        // and the current type as payload.
        EventBus.getDefault().post(new EventMessage(10002,
                this.noticeType));
    }

    private void onItemSelected(final int position) {
    }

}
