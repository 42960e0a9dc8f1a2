/*
 * Lists the keys this account may hand to visitors, and sends a tap either to an authorization
 * screen or to a password request, depending on the device type. onCreate binds the views,
 * attaches an adapter that starts empty and wires the listeners; onStart rebuilds the list each
 * time from the user info stored locally for the current account. Only entries with type 0,
 * visitor_grant 1 and an end_time still in the future are kept. When the device type is 1 a tapped
 * key opens AuthorizeActivity. Otherwise ApiClient is asked for that key's password, which appears
 * in a dialog that dims the window until it is dismissed.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.AuthorizeActivity;
import com.talnoria.elevatorguard.activities.BaseActivity;
import com.talnoria.elevatorguard.adapter.service.VisitorKeyAdapter;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.MyOwner_key;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.fragment.main.activity.VisitorRecordActivity;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.widget.EmptyViews;
import com.talnoria.elevatorguard.widget.dialog.VisitorPasswordDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class VisitorKeyActivity extends BaseActivity {

    private ImageView backIcon;       // 返回按钮
    private TextView titleView;       // 标题
    private SmartRefreshLayout refreshLayout;         // 刷新控件
    private RecyclerView recyclerView;                // RecyclerView
    private TextView recordView;                      // 通行记录按钮
    private VisitorKeyAdapter adapter;                // RecyclerView 适配器
    private ArrayList<KeyBean> visitorKeys;                  // 访客钥匙集合
    private ArrayList<MyOwner_key> owners;            // 所有钥匙
    /**
     * Name of the array inside the stored user info JSON that holds every owner key.
     */
    private final String ownerKeysKey = "owner_keys"; // 钥匙 key
    /**
     * 打开授权弹窗
     * @param keyBean 钥匙对象
     */
    private void openAuthorize(KeyBean keyBean) {
        // The id travels as a String extra, so the receiving screen has to read it with
        // getStringExtra rather than as a number.
        String id = String.valueOf(keyBean.id);
        Intent intent = new Intent(this, AuthorizeActivity.class);
        intent.putExtra("type", keyBean.type);
        intent.putExtra("id", id);
        startActivity(intent);
        // The slide-up animation has to be set right after startActivity so that it applies to
        // this transition.
        overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_exit);
    }

    /**
     * 确认钥匙授权
     */
    private void confirmKeyAuthorize(KeyBean keyBean) {
        // showProgressDialog is the callback, and it receives the password string for this key id.
        ApiClient.requestAppKeyPassword(this,
                keyBean.id,
                this::showProgressDialog
        );
    }

    /**
     * 获取访客钥匙
     */
    private void loadVisitorKeys() {
        // A new list on each call, so that repeated onStart calls do not add the same keys twice.
        visitorKeys = new ArrayList<>();
        JSONObject data = YaoShiBao.getDbHelper().getUserInfo(YaoShiBao.getAccountId());
        try {
            // A missing or JSON-null owner_keys entry turns into an empty array, so the empty view
            // is shown.
            JSONArray jsonArray = data.isNull(ownerKeysKey) ? new JSONArray() : data.getJSONArray(ownerKeysKey);
            // All keys are kept in owners, and each MyOwner_key is added to visitorKeys as a
            // KeyBean.
            owners = GsonUtils.fromJson2(jsonArray.toString(), new TypeToken<ArrayList<MyOwner_key>>() {
            });
            for (KeyBean owner : owners) {
                if (owner.type == 0 && owner.visitor_grant == 1) {
                    // end_time is compared in seconds. For example, 12,345,678 ms becomes 12,345
                    // s, and a key ending exactly at 12,345 is dropped because the test is a
                    // strict greater-than.
                    if(owner.end_time > (System.currentTimeMillis() / 1000)){
                        visitorKeys.add(owner);
                    }
                }
            }
            showKeys(visitorKeys);
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so it leaves onStart uncaught.
            throw new RuntimeException(e);
        }
    }

    /**
     * 对话框关闭
     */
    private void onDialogDismiss(DialogInterface dialog) {
        // Undoes the 0.4 dimming that was set when the dialog opened.
        setBackgroundAlpha(false);
    }

    /**
     * 显示弹窗
     *
     * @param password 访客密码
     */
    private void showProgressDialog(String password) {
        VisitorPasswordDialog dialog = new VisitorPasswordDialog(this);
        dialog.setPassword(password);
        // The window is dimmed before the dialog shows, and the dismiss listener below restores
        // full opacity.
        setBackgroundAlpha(true);
        dialog.show();
        dialog.setOnDismissListener(this::onDialogDismiss);
    }

    /**
     * RecyclerView 子项点击
     *
     * @param adapter BaseQuickAdapter
     * @param view    View
     * @param position 位置
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the field adapter's data, so position indexes the list last given to
        // setNewData.
        List data = this.adapter.getData();
        KeyBean keyBean = (KeyBean) data.get(position);
        // Device type 1 opens the authorization screen, and any other value requests a password.
        if (AppPrefs.getDeviceType() == 1) {
            openAuthorize(keyBean);
        } else {
            confirmKeyAuthorize(keyBean);
        }
    }

    /**
     * 显示钥匙
     */
    private void showKeys(List<KeyBean> keys) {
        if (keys != null && keys.size() > 0) {
            // Nothing reaches setNewData for an empty result. In that case the adapter's empty
            // view is installed instead, and its click handler does nothing.
            adapter.setNewData(keys);
        } else {
            // 初始化空页面
            EmptyViews.setClickableActivityEmptyView(this, adapter, VisitorKeyActivity::onEmptyClick);
        }
    }

    /**
     * 启动访客钥匙
     *
     * @param activity 上下文
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VisitorKeyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 设置窗口透明度
     */
    private void setBackgroundAlpha(Boolean isShow) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 0.4 while a dialog is open, 1.0 otherwise.
        layoutParams.alpha = isShow ? 0.4f : 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleView.setText("访客通行");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list, which loadVisitorKeys fills in onStart.
        adapter = new VisitorKeyAdapter(R.layout.recycle_visitor_key, new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        backIcon.setOnClickListener(view -> finish());
        recordView.setOnClickListener(view -> {
            // Uses the same device-type split as item taps to pick which record screen to open.
            if (AppPrefs.getDeviceType() == 1) {
                AuthorzeRecordActivity.start(this);
            } else {
                VisitorRecordActivity.start(this);
            }
        });
        // Refresh and load-more are both switched off, and the listeners attached below are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(VisitorKeyActivity::onRefresh);
        refreshLayout.setOnLoadMoreListener(VisitorKeyActivity::onLoadMore);
        // BaseQuickAdapter fires this for child views the adapter registers for clicks, not for
        // taps on a whole row.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        backIcon = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_visitor_key);
        recordView = findViewById(R.id.tv_record);
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout 刷新控件
     */
    private static void onRefresh(RefreshLayout refreshLayout) {
    }

    /**
     * 上拉加载
     *
     * @param refreshLayout 刷新控件
     */
    private static void onLoadMore(RefreshLayout refreshLayout) {
    }

    /**
     * 空页面点击
     */
    private static void onEmptyClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_visitor_key);
        // Order matters: initData uses titleView from initView, and initListener uses the adapter
        // made in initData.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded every time the screen becomes visible again, for example after
        // returning from AuthorizeActivity.
        loadVisitorKeys();
    }
}
