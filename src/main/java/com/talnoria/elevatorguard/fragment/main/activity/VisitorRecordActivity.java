/*
 * Shows a paged list of visitor key passwords with pull-to-refresh and load-more. onResume and a
 * pull to refresh reset pageIndex to 0, load-more increments it, and each path then calls
 * requestVisitors. Its callback, onVisitorsLoaded, ends the matching animation and, for page 0,
 * clears the list before appending. visitorList is shared with the adapter, so it is changed in
 * place and the adapter is then notified.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.adapter.VisitorRecordAdapter;
import com.talnoria.elevatorguard.bean.VisitorListBean;
import com.talnoria.elevatorguard.common.utils2.JsonUtils;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VisitorRecordActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The same list object the adapter displays; it is only cleared and appended to, never
     * replaced.
     */
    private List<VisitorListBean.BuildingVisitorKeyPassword> visitorList = new ArrayList<>();
    private VisitorRecordAdapter visitorAdapter;
    /**
     * Zero-based page of the latest request; onVisitorsLoaded reads it when the response arrives
     * to decide between reset and append.
     */
    private int pageIndex = 0;

    private void initListener() {
        backButton.setOnClickListener(view -> finish());
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
    }


    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_visitor_record);
        titleView.setText(getString(R.string.kit_key));
        setupRecyclerView();
        initListener();
    }

    /**
     * 启动方法
     *
     * @param activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VisitorRecordActivity.class);
        activity.startActivity(intent);
    }

    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        visitorAdapter = new VisitorRecordAdapter(this, visitorList);
        recyclerView.setAdapter(visitorAdapter);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 0;
        requestVisitors();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Increments before requesting, for example from 0 to 1 for the second page; the index
        // stays advanced even if that response brings nothing.
        pageIndex++;
        requestVisitors();
    }

    private void onVisitorsLoaded(String result) {
        VisitorListBean listBean = JsonUtils.parseJson(result, VisitorListBean.class);
        // Page 0 means a refresh or a resume: stop the refresh animation if it is showing and drop
        // the old rows. Any other page stops the load-more animation instead.
        if (pageIndex == 0) {
            {
                if (refreshLayout.getState().isOpening)
                    refreshLayout.finishRefresh();
            }
            visitorList.clear();
        } else {
            {
                if (refreshLayout.getState().isOpening)
                    refreshLayout.finishLoadMore(true);
            }
        }
        // Rows are appended only when the response parses; on page 0 the list has already been
        // cleared by this point.
        if (listBean != null) {
            visitorList.addAll(listBean.getDataList());
            visitorAdapter.notifyDataSetChanged();
        }
    }

    private void requestVisitors() {
        ApiClient.queryVisitorKeyPasswords(this, pageIndex,
                result -> onVisitorsLoaded(result));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_record);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from page 0. This is also where the first load happens,
        // because onCreate does not request anything.
        pageIndex = 0;
        requestVisitors();
    }
}
