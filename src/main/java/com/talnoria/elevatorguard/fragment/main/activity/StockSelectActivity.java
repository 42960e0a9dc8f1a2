/*
 * Lets the user pick a stock from a paged list or from keyword search results and returns the
 * choice to the calling screen. onCreate binds the views, builds both lists and their listeners,
 * then asks for page 1. Every request goes through loadStocks, whose callback onStocksLoaded
 * either pages the full list or replaces the search results, depending on whether a search key was
 * sent. The two ListViews take turns on screen as search-box focus changes, and each one's click
 * handler reads from its own backing list. A pick ends in finishWithStock, which sets result code
 * 1 with the stock under the key "DAppStock".
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.adapter.home.SearchableAdapter;
import com.talnoria.elevatorguard.bean.ProjectBean;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.Communitys;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.GetDefaultCommunity;
import com.talnoria.elevatorguard.bean.stock.DAppStock;
import com.talnoria.elevatorguard.bean.stock.GetStockList;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票选择界面
 *
 */
public class StockSelectActivity extends AppCompatActivity {
    @BindView(R.id.ptrlv_stocks)
    public com.handmark.pulltorefresh.library.PullToRefreshListView ptrlv_stocks;//将ListView进行了下拉刷新和上拉加载改造
    @BindView(R.id.et_search)
    public EditText et_search;

    /**
     * Search result list; setupLists and onSearchFocusChanged always show it and ptrlv_stocks in
     * opposite states, so only one of the two is visible at a time.
     */
    @BindView(R.id.lv_find_projects)
    public ListView lv_find_projects;

    /**
     * Serves as both the load-failure retry prompt and the no-search-result notice; onStocksLoaded
     * sets its text and click handler for each case.
     */
    @BindView(R.id.tv_search_not_find)
    public TextView tv_search_not_find;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    /**
     * 所有的股票数据
     */
    private List<DAppStock> stockList;
    /**
     * 根据搜索关键字找到的股票数据
     */
    private List<DAppStock> searchResultList;

    /**
     * Both adapters hold the very list objects stockList and searchResultList, so responses change
     * those lists in place and then call notifyDataSetChanged instead of building new adapters.
     */
    StockSelectAdapter stockAdapter;

    StockSelectAdapter searchResultAdapter;
    private SearchableAdapter homeAdapter;
    private SearchableAdapter<ProjectBean> projectAdapter;
    /**
     * Text last submitted with the Enter key from the search box.
     */
    private String searchKey;
    private List<Communitys> communityList;
    public GetDefaultCommunity defaultCommunity;
    /**
     * Number of the last page merged into stockList; it is 0 until the first successful load, and
     * both load-more and retry request currentPage + 1.
     */
    int currentPage;

    /**
     * Asks for 20 stocks on the given page; the key and page are captured in the callback so
     * onStocksLoaded knows which kind of request each response answers.
     */
    private void loadStocks(int pageNumber, String searchkey) {
        ApiClient.queryStockList(this, pageNumber, 20, searchkey,
                result -> onStocksLoaded(searchkey, pageNumber, result));
    }

    private void setupSearch() {
        //设置搜索界面中的一些属性
        et_search.setHint("请输入股票名称或股票代码");
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);

        //搜索框获得焦点时显示搜索结果列表，按下回车键时按关键字搜索股票
        et_search.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on key release, so one press starts one search instead of one for
                // the down event and one for the up event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    View view = getCurrentFocus();
                    InputMethodManager imm = (InputMethodManager) StockSelectActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hide keyboard
                    if (imm != null && view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // A non-empty key sends a search with page 0; an empty key clears the old
                    // results without any request, leaving the search list blank.
                    searchKey = et_search.getText().toString();
                    if (!TextUtils.isEmpty(searchKey)) {
                        loadStocks(0, searchKey);
                    } else {
                        searchResultList.clear();
                        searchResultAdapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });
    }


    private void setupPullLabels(PullToRefreshListView ptrlv) {
        // BOTH enables pulling down to reload page 1 and pulling up to load the next page; the two
        // proxies below label the top (start) and bottom (end) loading layouts separately.
        ptrlv.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = ptrlv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉以刷新");// 下拉刷新
        startLabels.setReleaseLabel("松开以刷新");// 释放刷新
        startLabels.setRefreshingLabel("正在刷新数据");// 刷新中…

        ILoadingLayout endLabels = ptrlv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 上拉加载
        endLabels.setReleaseLabel("松开以加载更多");// 释放加载
        endLabels.setRefreshingLabel("正在加载更多");// 加载中…
    }

    private void setupLists() {
        // Initial state: spinner on while page 1 loads, message hidden, full list shown and search
        // list hidden.
        progressBar.setVisibility(View.VISIBLE);
        tv_search_not_find.setVisibility(View.GONE);
        ptrlv_stocks.setVisibility(View.VISIBLE);
        lv_find_projects.setVisibility(View.GONE);
        et_search.setVisibility(View.VISIBLE);

        //主界面的初始化数据
        if (stockList == null) {
            stockList = new ArrayList<>();
        } else {
            stockList.clear();
        }
        //搜索界面的初始化数据
        if (searchResultList == null) {
            searchResultList = new ArrayList<>();
        } else {
            searchResultList.clear();
        }

        stockAdapter = new StockSelectAdapter(this.stockList);
        ptrlv_stocks.setAdapter(stockAdapter);

        ptrlv_stocks.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top reloads page 1, which onStocksLoaded treats as a reset; a
                // pull from the bottom asks for currentPage + 1, for example page 3 once pages 1
                // and 2 have loaded.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    //下拉刷新
                    loadStocks(1, null);
                } else {
                    loadStocks(currentPage + 1, null);
                }
            }
        });

        new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据不同的界面去获取ListView中Item对应的股票数据
                DAppStock stock = null;
                if (ptrlv_stocks.getVisibility() == View.VISIBLE) {
                    stock = stockList.get(position);
                } else {
                    stock = searchResultList.get(position);
                }

                //返回上一个界面，同时携带数据
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("DAppStock", stock);
                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
            }
        };
        // Clicks on the pull-to-refresh list go to onStockItemClick, which shifts the position by
        // one.
        ptrlv_stocks.setOnItemClickListener((parent, view, position, id) -> onStockItemClick(parent, view, position, id));

        searchResultAdapter = new StockSelectAdapter(searchResultList);
        lv_find_projects.setAdapter(searchResultAdapter);
        lv_find_projects.setOnItemClickListener((parent, view, position, id) -> onSearchItemClick(parent, view, position, id));
    }

    private void setupTitleBar() {
        TextView titleView = findViewById(R.id.tv_title);
        View back = findViewById(R.id.iv_back);
        titleView.setText("选择股票");
        back.setOnClickListener(v -> onBackClick(v));
    }


    private void initView() {
        setupTitleBar();

        setupLists();

        setupPullLabels(ptrlv_stocks);

        setupSearch();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On finger release, hides the soft keyboard when the touch landed outside the focused
        // EditText, then continues normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {

            View v = getCurrentFocus();
            if (CommonUtil.isTouchOutsideEditText(ev, v)) {

                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null)
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go straight to the window and fall back to onTouchEvent when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stock_select);


        UiUtils.KeyboardResizeHelper.install(this);


        // Binding must come before initView, which uses every bound field; calling initView first
        // would find those fields still null.
        ButterKnife.bind(this);
        getIntent();

        initView();

        // First load: page 1 with no key, which resets stockList and sets currentPage to 1 on
        // success.
        loadStocks(1, null);

    }

    /**
     * Handles every response from loadStocks: it stops the spinner and any refresh animation
     * first, whether or not the request succeeded.
     */
    private void onStocksLoaded(String searchkey, int pageNumber, String result) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (ptrlv_stocks.isRefreshing()) {
            ptrlv_stocks.onRefreshComplete();
        }

        // A parsed response with a stock list is merged: with no key the full list is paged (page
        // 1 replaces, later pages append), and with a key the search results are replaced. A
        // response that parses to nothing or has no list is dropped without any message.
        if (result != null) {
            GetStockList getStockList = GsonUtils.fromJson(result, GetStockList.class);
            if (getStockList == null || getStockList.stockList == null) {
                return;
            }
                if (TextUtils.isEmpty(searchkey)) {
                    if (pageNumber == 1) {
                        stockList.clear();
                    }
                    // currentPage advances only on success, so after a failed load-more the next
                    // pull asks for the same page again.
                    currentPage = pageNumber;
                    stockList.addAll(getStockList.stockList);
                    stockAdapter.notifyDataSetChanged();
                } else {
                    // A search that returns an empty list hides the notice and simply shows an
                    // empty result list.
                    tv_search_not_find.setVisibility(View.GONE);
                    searchResultList.clear();
                    searchResultList.addAll(getStockList.stockList);
                    searchResultAdapter.notifyDataSetChanged();
                }

        } else if (TextUtils.isEmpty(searchkey)) {
            tv_search_not_find.setText("未获取到股票信息,点击重试");
            tv_search_not_find.setVisibility(View.VISIBLE);
            tv_search_not_find.setOnClickListener(v -> onRetryClick(v));
        } else {
            tv_search_not_find.setText("未搜索到结果，请重新输入");
            tv_search_not_find.setVisibility(View.VISIBLE);
            tv_search_not_find.setOnClickListener(null);
        }
    }

    private void onRetryClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        tv_search_not_find.setVisibility(View.GONE);
        // Asks for the page after currentPage without a search key.
        loadStocks(currentPage + 1, null);
    }

    private void onSearchItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The search list has no extra rows, so the click position indexes searchResultList
        // directly.
        DAppStock stock = searchResultList.get(i);
        finishWithStock(stock);
    }

    private void onStockItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position counts the header row that the pull-to-refresh list places ahead of the
        // data, so position 1 maps to stockList index 0.
        DAppStock stock = stockList.get(i - 1);
        finishWithStock(stock);
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        //当搜索框有了焦点后,显示搜索结果界面
        if (hasFocus) {
            lv_find_projects.setVisibility(View.VISIBLE);  //显示搜索到的ListView
            ptrlv_stocks.setVisibility(View.GONE);  //隐藏股票列表
        }
        else {
            //当前搜索框没有焦点，有搜索结果或有输入内容时显示搜索结果列表
            if (searchResultList.size() > 0 ||
                    !TextUtils.isEmpty(et_search.getText())) {
                lv_find_projects.setVisibility(View.VISIBLE);
                ptrlv_stocks.setVisibility(View.GONE);
            }

            //当前搜索框没有焦点，无搜索结果且无输入内容时显示股票列表
            else {
                lv_find_projects.setVisibility(View.GONE);
                ptrlv_stocks.setVisibility(View.VISIBLE);
            }

        }
    }


    private void finishWithStock(DAppStock stock) {
        // The caller reads result code 1 and the key "DAppStock"; a null stock finishes without
        // setting a result, so the caller gets the default canceled result.
        if (stock != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("DAppStock", stock);
            intent.putExtras(bundle);
            setResult(1, intent);
        }
        finish();
    }

    private void onBackClick(View v) {
        // The back arrow finishes without setting a result.
        finish();
    }
}
