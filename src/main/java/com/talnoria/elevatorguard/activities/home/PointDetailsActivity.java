/*
 * Shows a building's point bill for one month as a pull-to-refresh list, 20 entries per page.
 * Opening the screen selects the current month and loads page 0. Picking a month, pulling to
 * refresh or scrolling to the end sets startIndex and calls loadPoints. Its async callback,
 * onPointsLoaded, merges the page into the points list that the adapter also renders. startIndex
 * counts pages, not items, and selectedMonth sets the date range of every request.
 */
package com.talnoria.elevatorguard.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.adapter.home.PointDetailsAdapter;
import com.talnoria.elevatorguard.bean.PointDetailsBean;
import com.talnoria.elevatorguard.bean.params.PointDetailsParam;
import com.talnoria.elevatorguard.common.DateUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.widget.EmptyViews;
import com.talnoria.elevatorguard.widget.pick.DatePickerDialog;
import com.lidroid.xutils.util.d_2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 积分账单
 */
public class PointDetailsActivity extends AppCompatActivity {

    /**
     * Page number sent to the server: 0 for the first page, raised by one per load-more, and reset
     * to 0 on refresh or month change.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    private SmartRefreshLayout refreshLayout;
    private PointDetailsAdapter adapter;
    /**
     * Same list instance the adapter renders; onPointsLoaded changes it in place and hands it back
     * through setNewData.
     */
    private List<PointDetailsBean.KeyUserPointDetail> points;
    private RecyclerView recyclerView;
    private TextView chooseMonthView;
    /**
     * Month whose bounds loadPoints requests: the first day of the current month at startup, then
     * the picked date after each selection.
     */
    private Date selectedMonth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_point_details);
        initView();
        initListener();
    }

    private void initListener() {
        chooseMonthView.setOnClickListener(view -> showMonthPicker());
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void showMonthPicker() {
        // Sets the picker's upper bound to the 1st of this month and its lower bound to the same
        // month one year earlier, so with now in month M of year Y the choices run from M of Y-1
        // to M of Y.
        Calendar selectedMonth = Calendar.getInstance(Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        selectedMonth.setTime(date);
        selectedMonth.set(selectedMonth.get(Calendar.YEAR), selectedMonth.get(Calendar.MONTH), 1);
        Calendar minMonth = Calendar.getInstance(Locale.CHINA);
        minMonth.set(selectedMonth.get(Calendar.YEAR) - 1, selectedMonth.get(Calendar.MONTH), 1);
        // Calendar of the last chosen month; dialog.setDate below overrides the builder's setDate,
        // so the picker opens on that month instead of the current one.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(this.selectedMonth);
        DatePickerDialog dialog = new DatePickerDialog.Builder(this, (pickedDate, view) ->
                onMonthSelected(mCalendar, pickedDate, view))
                .setType(DatePickerDialog.PickerType.YEAR_MONTH)
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setOutSideCancelable(true)
                .setCyclic(false)
                .setTitleColor(-16777216)
                .setSubmitColor(-33024)
                .setBgColor(-1)
                .setYearRange(minMonth.get(Calendar.YEAR), selectedMonth.get(Calendar.YEAR))
                .setDate(selectedMonth)
                .setRangeDate(minMonth, selectedMonth)
                .setCenterLabel(true)
                .setDialog(true)
                .build();
        dialog.setDate(mCalendar);
        dialog.show();
    }

    private void onMonthSelected(Calendar oldCalendar, Date date, View view) {
        String monthStr = DateUtil.formatMonth(date);
        // Storing the picked date makes loadPoints use its month and makes the next picker open on
        // it; resetting to page 0 makes the reply replace the list.
        oldCalendar.setTime(date);
        selectedMonth = date;
        chooseMonthView.setText(Html.fromHtml("<u>" + monthStr + "</u>"));
        startIndex = 0;
        loadPoints();
    }

    /**
     * Title bar click handler; only the back icon's id closes the screen.
     */
    private void onBackClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PointDetailsActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        UiUtils.initTitleBar(findViewById(R.id.title),
                "积分账单",
                true,
                false,
                null,
                this::onBackClick,
                null);
        recyclerView = findViewById(R.id.rv_points);
        chooseMonthView = findViewById(R.id.tv_choose_month);
        refreshLayout = findViewById(R.id.srl_refresh);
        setupRecycler();
        resetToCurrentMonth();
    }

    /**
     * Each call requests one page of the selected month for the current building. onPointsLoaded
     * reads startIndex when the reply arrives, not when the request was sent.
     */
    private void loadPoints() {
        String monthStartTime = DateUtil.getMonthStartTime(selectedMonth);
        String monthEndTime = DateUtil.getMonthEndTime(selectedMonth);
        d_2.f("dev---测试获取时间--monthStartTime--" + monthStartTime + "--monthEndTime--" + monthEndTime);
        PointDetailsParam pointDetailsParam = new PointDetailsParam();
        pointDetailsParam.setBuildingId(YaoShiBao.getBuildingId());
        pointDetailsParam.setStartIndex(startIndex);
        pointDetailsParam.setPageSize(pageSize);
        pointDetailsParam.setBeginDate(monthStartTime);
        pointDetailsParam.setEndDate(monthEndTime);
        ApiClient.getPointDetails(this, pointDetailsParam, response -> {
            onPointsLoaded(response);
        });
    }

    private void setupRecycler() {
        points = new ArrayList<>();
        this.adapter = new PointDetailsAdapter(R.layout.recycle_point_details, points);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(points);
    }

    private void resetToCurrentMonth() {
        // Only year, month and day change, to the 1st; the time of day is kept from now.
        Calendar currentMonth = Calendar.getInstance(Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        currentMonth.setTime(date);
        currentMonth.set(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH), 1);
        selectedMonth = currentMonth.getTime();
        String month = DateUtil.formatMonth(selectedMonth);
        // The startup label is plain text, while onMonthSelected underlines picked months.
        chooseMonthView.setText(month);
        startIndex = 0;
        loadPoints();

    }

    private void onPointsLoaded(String response) {
        // Page 0 replaces the list and closes the refresh spinner; later pages are appended and
        // close the load-more footer.
        if (startIndex == 0) {
            points.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        // Becomes true whenever the reply parses, even to an empty list, because getDataList never
        // returns null; only a null reply or a null parse result leaves it false.
        boolean pageAdded = false;
        if (response != null) {
            PointDetailsBean resp = GsonUtils.fromJson(response, PointDetailsBean.class);
            if (resp != null && resp.getDataList() != null) {
                pageAdded = true;
                points.addAll(resp.getDataList());
                // A page shorter than pageSize, say 7 of 20, is the only case that reaches
                // refreshLayout.finishLoadMoreWithNoMoreData().
                if (resp.getDataList().size() < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }

        // An empty first page shows the default empty view instead of rebinding the list.
        if (startIndex == 0 && points.isEmpty()) {
            EmptyViews.setDefaultEmptyView(this, adapter);
        } else {
            adapter.setNewData(points);
        }

        // A later page that brought nothing is asked for again on the next load-more.
        if (!pageAdded && startIndex > 0) {
            startIndex--;
        }

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts at page 0 of the selected month.
        startIndex = 0;
        loadPoints();

    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page; onPointsLoaded steps startIndex back if nothing was added.
        startIndex++;
        loadPoints();
    }
}
