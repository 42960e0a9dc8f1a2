/*
 * Shows the monthly stock-pick contest: the user's own pick for the current month, the last
 * champions and a paged ranking list. loadPage uses the loading flag to block overlapping loads
 * and runs loadRanking on the app executor. For page 1, loadRanking also looks up the user's pick,
 * first in the local database and otherwise from the server. Ranking replies reach
 * onRankingLoaded, which replaces both lists on page 1 and appends on later pages.
 * Pull-to-refresh, a result from StockAddActivity and scrolling near the end of the ranking all go
 * through loadPage.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.adapter.home.StockRankingAdapter;
import com.talnoria.elevatorguard.bean.stock.DAppUserRankStock;
import com.talnoria.elevatorguard.bean.stock.DAppUserStock;
import com.talnoria.elevatorguard.bean.stock.GetStockRankList;
import com.talnoria.elevatorguard.bean.stock.QueryMyStockList;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.database.bean.MyStockList;
import com.talnoria.elevatorguard.AppPrefs;
import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 股票大赛界面。
 */

public class StockActivity extends AppCompatActivity {

    /**
     * The last page whose reply parsed. The scroll listener asks for currentPage + 1.
     */
    int currentPage;
    /**
     * The first page is the only one that also reloads the user's pick and replaces both lists
     * instead of appending.
     */
    private final int initialPage = 1;
    /**
     * loading is set in loadPage before loadRanking is queued, and cleared in the reply callback.
     * loadPage checks it to avoid overlapping ranking requests.
     */
    private volatile boolean loading;
    int appBarOffset;
    /**
     * Set to false once a later page comes back empty, and reset by pull-to-refresh.
     */
    private boolean hasMore;
    // 标识本页的远程请求。
    private List<Integer> requestLog;

    private SwipeRefreshLayout refreshLayout;

    private QueryMyStockList myStockList;

    private View myRecommendView;
    private View championTitle;
    private View rankingTitle;

    private RecyclerView championList;
    /**
     * These are the same list instances the adapters hold, so they are changed in place with clear
     * and addAll followed by a notify call.
     */
    private List<DAppUserRankStock> championData;
    private StockRankingAdapter championAdapter;

    private RecyclerView rankingList;
    private List<DAppUserRankStock> rankingData;
    private StockRankingAdapter rankingAdapter;
    private LinearLayoutManager rankingLayoutManager;

    private TextView myStockNameView;
    private TextView myStockCodeView;
    private ImageView addStockButton;

    private void onBackClicked(View view) {
        finish();
    }

    private void onRankHistoryClicked(View view) {
        Intent i = new Intent(this, StockHistoryActivity.class);
        startActivity(i);
    }

    private void onRefresh() {
        loadPage(initialPage);
        // hasMore is reset even when loadPage dropped the call because a load was already running.
        // In that case the spinner stops when the earlier reply arrives.
        hasMore = true;
    }

    private void onAppBarOffsetChanged(AppBarLayout layout, int offset) {
        appBarOffset = offset;
        // An offset of 0 means the app bar is fully expanded, and only then may a pull start a
        // refresh. When collapsed (negative offset), refresh is disabled unless one is already
        // running, so an active spinner is not cut off.
        if (offset >= 0) {
            refreshLayout.setEnabled(true);
        } else {
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * 保存本月的荐股记录。
     *
     * @param myStockList 荐股记录对应的实体对象。
     */
    private static void saveMyStockRecord(MyStockList myStockList) {
        YaoShiBao.getInstance().getDatabase().getMyStockDao().insert(myStockList);
    }

    private void onMyStockLoaded(String month, String r) {
        requestLog.add(1);
        // A null reply shows the add button.
        if (r == null) {
            showMyStock(null, null);
            return;
        }
        myStockList = GsonUtils.fromJson(r, QueryMyStockList.class);
        // If parsing yields null, nothing on screen changes.
        if (myStockList != null) {
            if (myStockList.stockList != null && myStockList.stockList.size() > 0) {
                // Only the first entry counts as this month's pick. It is cached under the month
                // key, so later page-1 loads in the same month read it from the database instead
                // of the server.
                DAppUserStock myStock = myStockList.stockList.get(0);
                showMyStock(myStock.stockName, myStock.stockId);
                MyStockList ul = new MyStockList(month, myStock.stockId, myStock.stockName);
                // The database insert runs on the executor, not on the thread that delivered the
                // reply.
                YaoShiBao.getInstance().getExecutor().execute(() -> saveMyStockRecord(ul));
            } else {
                showMyStock(null, null);
            }
        }
    }

    private void onRankingLoaded(int page, String r) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Cleared before the null check, so a failed request does not block later loads.
        loading = false;
        requestLog.add(2);
        if (r == null) {
            return;
        }
        GetStockRankList rankList = GsonUtils.fromJson(r, GetStockRankList.class);
        if (rankList != null) {
            // currentPage moves only when the reply parses. After a null or unparsable reply it
            // stays put, so the next scroll asks for the same page again.
            currentPage = page;
            if (page == initialPage) {
                // The champion section is hidden entirely when there are no champions.
                if (rankList.stockChampionList != null && rankList.stockChampionList.size() > 0) {
                    championTitle.setVisibility(View.VISIBLE);
                    championList.setVisibility(View.VISIBLE);
                    championData.clear();
                    championData.addAll(rankList.stockChampionList);
                    championAdapter.notifyDataSetChanged();
                } else {
                    championTitle.setVisibility(View.GONE);
                    championList.setVisibility(View.GONE);
                }
                // Cleared on every page-1 reply, so an empty reply empties the ranking; its title
                // stays visible while the list is hidden.
                rankingData.clear();
                if (rankList.stockList != null && rankList.stockList.size() > 0) {
                    rankingTitle.setVisibility(View.VISIBLE);
                    rankingList.setVisibility(View.VISIBLE);
                    rankingData.addAll(rankList.stockList);
                } else {
                    rankingTitle.setVisibility(View.VISIBLE);
                    rankingList.setVisibility(View.GONE);
                }
                rankingAdapter.notifyDataSetChanged();
            } else {
                int count = rankList.stockList == null ? 0 : rankList.stockList.size();
                if (count > 0) {
                    int size = rankingData.size();
                    rankingData.addAll(rankList.stockList);
                    // For example, with 20 rows shown and 20 more arriving, the insertion is
                    // reported at position 20 with count 20.
                    rankingAdapter.notifyItemRangeInserted(size, count);
                } else {
                    hasMore = false;
                }
            }
        }
    }

    private void loadRanking(int page) {
        if (page == initialPage) {
            requestLog.clear();
            // The month key is the four-digit year, a dash and the two-digit month of the current
            // date. Together with the phone and the building id, it selects this user's cached
            // pick.
            String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
            List<MyStockList> queryRet = YaoShiBao.getInstance().getDatabase().getMyStockDao()
                    .query(AppPrefs.getUserPhone(), month, YaoShiBao.getBuildingId());
            if (queryRet.size() == 0) {
                ApiClient.queryMyStockList(this, r -> onMyStockLoaded(month, r));
            } else {
                MyStockList myStock = queryRet.get(0);
                // Posted to the UI thread because loadRanking runs on the executor.
                runOnUiThread(() -> showMyStock(myStock.stockName, myStock.stockId));
            }
        }
        loading = true;
        // Asks for 20 rows per page, which matches the 20-row threshold in the scroll listener.
        ApiClient.queryStockRankList(this, page, 20, null, r -> onRankingLoaded(page, r));
    }

    private void loadPage(int page) {
        // loading is set before the work is queued, so a second call, such as another scroll event
        // while the next page is still pending, does nothing.
        if (!loading) {
            loading = true;
            YaoShiBao.getInstance().getExecutor()
                    .execute(() -> loadRanking(page));
        }
    }

    private void onAddStockClicked(View view) {
        Intent i = new Intent(this, StockAddActivity.class);
        // A result code 1 for this request triggers a page-1 reload in onActivityResult.
        startActivityForResult(i, 1);
    }

    /**
     * 选择相应的ui。
     *
     * @param myStockName 股票名称
     * @param myStockId 股票ID
     */
    private void showMyStock(String myStockName, String myStockId) {
        // A null name means there is no pick yet. The add button is shown and opens
        // StockAddActivity.
        if (myStockName == null) {
            addStockButton.setVisibility(View.VISIBLE);
            myStockNameView.setVisibility(View.GONE);
            myStockCodeView.setVisibility(View.GONE);
            addStockButton.setOnClickListener(this::onAddStockClicked);
        } else {
            addStockButton.setVisibility(View.GONE);
            myStockNameView.setVisibility(View.VISIBLE);
            myStockCodeView.setVisibility(View.VISIBLE);
            // The first two characters of the id are dropped, so "ab123456" is shown as "123456";
            // the id must therefore be at least two characters long.
            myStockCodeView.setText(String.format("股票代码：%s", myStockId.substring(2)));
            myStockNameView.setText(String.format("股票名称：%s", myStockName));
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        ((TextView) findViewById(R.id.tv_title)).setText("荐股大赛");

        myRecommendView = findViewById(R.id.item_stock_my_recommend);
        myStockNameView = findViewById(R.id.tv_myStockName);
        myStockCodeView = findViewById(R.id.tv_myStockCode);
        addStockButton = findViewById(R.id.iv_myStockAdd);
        // The first state, before any data arrives, shows the add button in place of a pick.
        myStockNameView.setVisibility(View.GONE);
        myStockCodeView.setVisibility(View.GONE);
        addStockButton.setVisibility(View.VISIBLE);

        championTitle = findViewById(R.id.include_titleLastChampion);
        championList = findViewById(R.id.rv_stockLastRanking);

        rankingTitle = findViewById(R.id.v_titleRanking);
        rankingList = findViewById(R.id.rv_stockRanking);

        findViewById(R.id.tv_rankHistory)
                .setOnClickListener(this::onRankHistoryClicked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload goes through loadPage, so it is dropped if a load is already running.
        if (requestCode == 1 && resultCode == 1) {
            // 重新加载数据
            loadPage(initialPage);
        }
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen adaptation to a width of 375 runs before setContentView, so the inflated layout
        // picks it up.
        UiUtils.adaptScreenWidth(this, 375);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_stock);
        currentPage = initialPage;
        hasMore = true;
        requestLog = Collections.synchronizedList(new ArrayList<>());
        initView();
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The spinner grows as it moves from 60 to 120 pixels down from the top.
        refreshLayout.setProgressViewOffset(true, 60, 120);
        refreshLayout.setColorSchemeResources(
                R.color.unit_key,
                R.color.visitor_key,
                R.color.owner_key,
                R.color.project_key);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(
                (AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);

        championList.setLayoutManager(new LinearLayoutManager(championList.getContext(),
                RecyclerView.VERTICAL, false));
        // championData is created inline and shared with the adapter, so later clear and addAll
        // calls on the field change what the adapter shows.
        championAdapter = new StockRankingAdapter(this, championData = new ArrayList<>(), true);
        championList.setAdapter(championAdapter);

        rankingLayoutManager = new LinearLayoutManager(rankingList.getContext(),
                RecyclerView.VERTICAL, false);
        rankingList.setLayoutManager(rankingLayoutManager);
        rankingAdapter = new StockRankingAdapter(this, rankingData = new ArrayList<>(), false);
        rankingList.setAdapter(rankingAdapter);
        rankingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItemPosition = rankingLayoutManager.findLastVisibleItemPosition();
                Logger.debug("onScrolled", "lastVisibleItemPosition:" + lastVisibleItemPosition);
                // The next page loads when the last visible row is one of the last two. For
                // example, with 20 rows, index 18 is greater than 17, so page currentPage + 1 is
                // requested. The list must already hold at least 20 rows and hasMore must be true;
                // loadPage's flag drops repeat triggers while a load is running.
                if ((lastVisibleItemPosition > rankingAdapter.getItemCount() - 3)
                && rankingData.size() >= 20
                && hasMore) {
                    loadPage(currentPage + 1);
                }
            }
        });
        // First load, which fetches both the user's pick and page 1 of the ranking.
        loadPage(initialPage);
    }
}
