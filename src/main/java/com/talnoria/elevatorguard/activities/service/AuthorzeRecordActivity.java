/*
 * Lists the visitor keys the user has granted. onCreate sets up the RecyclerView with an empty
 * AuthorzeRecordAdapter. loadRecords then reads the current user's stored info through CommonUtil,
 * maps it with Gson to AuthorzeRecordBean, and either hands its kite_keys to the adapter or shows
 * the default empty view. The adapter and the loader share the same CommonUtil instance.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.adapter.service.AuthorzeRecordAdapter;
import com.talnoria.elevatorguard.bean.AuthorzeRecordBean;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.widget.EmptyViews;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 授权记录: the keys the user has granted to visitors (the "kite_keys" of the stored login reply),
 * each with the room, the visitor's phone and the time left.
 */
public class AuthorzeRecordActivity extends AppCompatActivity {

    private RecyclerView recordList;
    private AuthorzeRecordAdapter recordAdapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AuthorzeRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_authorze_record);
        ((TextView) findViewById(R.id.tv_title)).setText("授权记录");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        recordList = findViewById(R.id.rv_authorze_record);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        CommonUtil commonUtil = YaoShiBao.getCommonUtil();
        // The adapter starts with an empty list so the view has an adapter before the records are
        // read.
        recordAdapter = new AuthorzeRecordAdapter(R.layout.recycle_authorze_record, new ArrayList<>(), commonUtil);
        recordList.setAdapter(recordAdapter);
        loadRecords(commonUtil);
    }

    /** Reads the granted keys from the login reply stored for the current user. */
    private void loadRecords(CommonUtil commonUtil) {
        JSONObject userInfo = commonUtil.readUserInfo(YaoShiBao.getCurrentUser());
        // The JSONObject is turned back into text so Gson can map it onto the bean. When no info
        // is stored, there are no records.
        AuthorzeRecordBean records = userInfo == null ? null
                : GsonUtils.fromJson(userInfo.toString(), AuthorzeRecordBean.class);
        // With no records, the list keeps its empty data and shows the default empty view instead.
        if (records == null || records.getKite_keys().isEmpty()) {
            EmptyViews.setDefaultEmptyView(this, recordAdapter);
            return;
        }
        // The keys are copied into a new list before they go to the adapter.
        recordAdapter.setNewInstance(new ArrayList<>(records.getKite_keys()));
    }
}
