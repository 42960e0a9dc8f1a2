/*
 * Read-only list of licence plate change records. start launches the screen, and onCreate inflates
 * it and runs initView, which wires the views, sets up the list with an empty adapter and sends
 * one network request. The request's callback parses the JSON reply and either fills the adapter
 * or shows the default empty view. Pull-to-refresh and load-more are both turned off, so records
 * load once per activity creation and never page.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.adapter.service.VehicleChangeRecordCarAdapter;
import com.talnoria.elevatorguard.bean.VehicleRecordBean;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ElevatorApi;
import com.talnoria.elevatorguard.widget.EmptyViews;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 车牌号修改记录页面
 */
public class VehicleRecordActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView titleText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView carList;
    private VehicleChangeRecordCarAdapter carAdapter;

    /**
     * Takes an Activity so startActivity needs no FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, VehicleRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_vehicle_record);
        // 初始化页面
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.srl_refresh);
        carList = findViewById(R.id.rv_visitor_car);
        // initData runs before initListener, so the request is sent before the back button and
        // refresh settings are wired.
        initData();
        initListener();
    }

    private void initListener() {
        backButton.setOnClickListener(v -> finish());
        // With both gestures off, the request sent from initData is the only load.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    private void initData() {
        titleText.setText("车牌号修改记录");
        // 配置列表布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        carList.setLayoutManager(layoutManager);
        // 配置Adapter
        carAdapter = new VehicleChangeRecordCarAdapter(R.layout.recycle_car_change_info, new ArrayList<>());
        carList.setAdapter(carAdapter);
        // 网络请求数据
        loadRecords();
    }

    private void loadRecords() {
        // The method reference receives the reply body as a string.
        ElevatorApi.queryBuildingVisitorCar(this, this::onRecordsLoaded);
    }

    /**
     * A null parse result and an empty data list both show the empty view. Otherwise setNewData
     * replaces the adapter's list with the returned records.
     */
    private void onRecordsLoaded(String jsonResult) {
        // 解析API返回的数据
        VehicleRecordBean vehicleRecords = GsonUtils.fromJson(jsonResult, VehicleRecordBean.class);
        // 网络请求失败或没有记录
        if (vehicleRecords == null || vehicleRecords.getDataList().isEmpty()) {
            EmptyViews.setDefaultEmptyView(this, carAdapter);
            return;
        }
        // 设置数据集合
        carAdapter.setNewData(vehicleRecords.getDataList());
    }

}
