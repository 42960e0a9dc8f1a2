/*
 * Shows a paged ranking list for one month, defaulting to the month before the current one, with
 * pull-to-refresh, scroll-triggered paging and a year-month picker. Every load goes through
 * requestRanks, which asks ApiClient for 20 items and passes the reply to onRankLoaded together
 * with its page number. The loading flag lets only one request run at a time, and hasMore stops
 * paging once a later page comes back empty. Refresh and a new month both restart from page 1 and
 * set hasMore again.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.adapter.home.StockRankingAdapter;
import com.talnoria.elevatorguard.bean.stock.DAppUserRankStock;
import com.talnoria.elevatorguard.bean.stock.GetStockRankList;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.widget.pick.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StockHistoryActivity extends AppCompatActivity
{
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView rankRecycler;
	private LinearLayoutManager layoutManager;
	private List<DAppUserRankStock>rankList;
	private StockRankingAdapter rankAdapter;
	/**
	 * Last page that was parsed successfully; the next scroll load asks for this page plus one.
	 */
	private int currentPage;
	/**
	 * Set in requestRanks and cleared at the start of onRankLoaded, so repeated scroll events send
	 * only one request at a time.
	 */
	private volatile boolean loading;
	private boolean hasMore;
	private String selectedMonth;
	private Calendar pickerCalendar;
	private SimpleDateFormat monthFormat;
	private Calendar lastMonthCalendar;
	private Date selectedDate;
	private void initRankList()
	{
		rankRecycler = findViewById(R.id.rv_stockHistory);
		layoutManager = new LinearLayoutManager(
				rankRecycler.getContext(), RecyclerView.VERTICAL, false);
		rankRecycler.setLayoutManager(layoutManager);
		rankList = new ArrayList<>();
		rankAdapter = new StockRankingAdapter(this, rankList,false);
		rankRecycler.setAdapter(rankAdapter);
		rankRecycler.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
			{
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				layoutManager.findLastVisibleItemPosition();
				Logger.debug("onScrolled", "lastVisibleItemPosition:" + lastVisibleItemPosition);
				// Fires near the end of the list: with 20 items, a last visible position of 18 is
				// above 17 and triggers the next page. The check for at least 20 items skips
				// paging when the first page was short.
				if (lastVisibleItemPosition > rankAdapter.getItemCount() - 3)
				{
					if (rankList.size() >=20 && hasMore)
					{
						requestRanks(currentPage + 1,selectedMonth);
					}
				}
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

	private void initRefreshLayout()
	{
		refreshLayout = findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setProgressViewOffset(true,0,120);
		refreshLayout.setColorSchemeResources(R.color.unit_key, R.color.visitor_key, R.color.owner_key, R.color.project_key);
		refreshLayout.setOnRefreshListener(this :: refresh);
	}

	private void initTitleBar()
	{
		((TextView) findViewById(R.id.tv_title)).setText("历史排名");
		findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
	}

	private void refresh()
	{
		// hasMore is set after the request starts. If a load is already running, requestRanks
		// returns at once and that earlier load stops the spinner.
		requestRanks(1,selectedMonth);
		hasMore=true;
	}

	private void onBackClick(View view)
	{
		finish();
	}
	private void showMonthPicker(TextView selectedMonthView, Calendar minDateCaledar, View view) {
		DatePickerDialog dialog = new DatePickerDialog.Builder(this, new DatePickerDialog.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// Choosing a new month restarts paging from page 1 and resets hasMore.
				selectedDate=date;
				hasMore=true;
				pickerCalendar.setTime(selectedDate);
				selectedMonth=monthFormat.format(date);
				selectedMonthView.setText(selectedMonth);
				requestRanks(1,selectedMonth);
			}})
				.setType(DatePickerDialog.PickerType.YEAR_MONTH)
				.setSubmitText("确定")
				.setContentTextSize(16)
				.setOutSideCancelable(true)
				.setCyclic(false)
				.setSubmitColor(0xff000000)
				.setTitleColor(0xffff7f00)
				.setBgColor(0xffffffff)
				.setYearRange(minDateCaledar.get(Calendar.YEAR), lastMonthCalendar.get(Calendar.YEAR))
				.setDate(lastMonthCalendar)
				.setRangeDate(minDateCaledar, lastMonthCalendar)
				.setCenterLabel(true)
				.setDialog(true)
				.build();
		// The builder opens on last month, but this call moves the picker to the most recent
		// selection.
		dialog.setDate(pickerCalendar);
		dialog.show();
	}
	private void onRankLoaded(int page,String result)
	{
		// loading is cleared and the spinner stopped before the null checks, so a failed or
		// unparsable reply still allows later requests.
		loading=false;
		if (refreshLayout.isRefreshing()){
			refreshLayout.setRefreshing(false);
		}
		if(result==null)
			return;
		GetStockRankList data = GsonUtils.fromJson(result, GetStockRankList.class);
		if(data==null)
			return;
		currentPage=page;
		// Page 1 replaces the list even when the reply is empty. Later pages append and insert a
		// range, and an empty later page ends paging.
		if (page==1){
			rankList.clear();
			if (data.stockList != null && data.stockList.size() > 0)
				rankList.addAll(data.stockList);
			rankAdapter.notifyDataSetChanged();
		}else {
			if (data.stockList != null && data.stockList.size()>0){
				int size = rankList.size();
				rankList.addAll(data.stockList);
				rankAdapter.notifyItemRangeInserted(size, data.stockList.size());
			}else {
				hasMore=false;
			}
		}
	}
	private void requestRanks(int page,String month)
	{
		if(loading)
			return;
		loading=true;
		ApiClient.queryStockRankList(this,page, 20, month,result->onRankLoaded(page,result));
	}
	private void initView()
	{
		initTitleBar();
		initRefreshLayout();
		initRankList();
		TextView selectedMonthView=findViewById(R.id.tv_stockHistory);
		lastMonthCalendar = Calendar.getInstance(Locale.CHINA);
		Date date = new Date(System.currentTimeMillis());
		lastMonthCalendar.setTime(date);
		// Moves to day 1 of the previous month; in January MONTH minus 1 is -1, which the lenient
		// Calendar rolls into December of the year before.
		lastMonthCalendar.set(lastMonthCalendar.get(Calendar.YEAR), lastMonthCalendar.get(Calendar.MONTH) - 1, 1);
		selectedDate = lastMonthCalendar.getTime();
		pickerCalendar = Calendar.getInstance();
		pickerCalendar.setTime(selectedDate);
		monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
		selectedMonth = monthFormat.format(selectedDate);
		Calendar minDateCaledar = Calendar.getInstance(Locale.CHINA);
		// The earliest month the picker allows is the same month one year before last month, so
		// the picker spans 13 months.
		minDateCaledar.set(lastMonthCalendar.get(Calendar.YEAR)-1, lastMonthCalendar.get(Calendar.MONTH), 1);
		selectedMonthView.setText(selectedMonth);
		selectedMonthView.setOnClickListener(view -> showMonthPicker(selectedMonthView,minDateCaledar,view));
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UiUtils.setStatusBarStyle(getWindow(), false, true);
		UiUtils.adaptScreenWidth(this, 375);
		setContentView(R.layout.activity_stock_history);
		hasMore=true;
		initView();
		requestRanks(1,selectedMonth);
	}
}
