/*
 * Lets the user pick a community from a list fetched from the server and make it their default.
 * loadCommunities requests the list, keeps the parsed response in defaultCommunity and passes the
 * community list to showCommunities. showCommunities builds sorted ProjectBean rows for the full
 * list, plus a second list backed by searchResults that the search box refills as the user types.
 * The letter bar scrolls the full list to a letter. Tapping a row calls onSelect, which maps the
 * row back to a Communitys and posts it to the server; handleSelectResult then saves the choice
 * and closes the screen when the server answers with code 100.
 */
package com.talnoria.elevatorguard.activities.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.adapter.home.SearchableAdapter;
import com.talnoria.elevatorguard.bean.ProjectBean;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.Communitys;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.Default_Community;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.GetDefaultCommunity;
import com.talnoria.elevatorguard.common.utils.ChineseUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.help.AdDisplayChecker;
import com.talnoria.elevatorguard.widget.QuickIndexBar;
import com.talnoria.elevatorguard.widget.dialog.PopupManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the selection callback for both adapters, so a tap in the full list and a tap in
 * the search results both end up in onSelect.
 */
public class ProjectSelectActivity extends AppCompatActivity implements SearchableAdapter.OnSelectCallback<ProjectBean> {

    @BindView(R.id.tv_show_letter)
    public TextView tv_show_letter;
    @BindView(R.id.lv_projects)
    public ListView lv_projects;
    @BindView(R.id.et_search)
    public EditText et_search;
    @BindView(R.id.lv_find_projects)
    public ListView lv_find_projects;
    @BindView(R.id.tv_search_not_find)
    public TextView tv_search_not_find;
    @BindView(R.id.swipeRefreshLayout_project_select)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.qib)
    public QuickIndexBar qib;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    /**
     * Adapter over allProjects; a new one is created each time a non-empty list is shown.
     */
    private SearchableAdapter<ProjectBean> projectAdapter;
    /**
     * Adapter over searchResults. The search code edits that list in place and then notifies this
     * adapter.
     */
    private SearchableAdapter<ProjectBean> findAdapter;
    /**
     * Rows built from the latest community list and sorted with Collections.sort. The search and
     * the letter bar both read this list. It stays null until the first non-empty list arrives.
     */
    private List<ProjectBean> allProjects;
    /**
     * Last parsed server response. It is null until loadCommunities gets a result, and
     * handleSelectResult updates it and returns it to the caller.
     */
    public GetDefaultCommunity defaultCommunity;

    /**
     * Raw communities from the last non-empty response. onSelect searches it by id to turn a
     * tapped row back into a Communitys.
     */
    private List<Communitys> communities;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_select);
        UiUtils.KeyboardResizeHelper.install(this);
        //绑定控件
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        // initView shows the empty state (through showCommunities(null)) before the request
        // starts, so that message appears until loadCommunities gets an answer.
        initView();
        loadCommunities();
    }

    private void initTitleBar() {

        View title = findViewById(R.id.title);

        UiUtils.initTitleBar(title, "选择小区", true, false, null, this::onBackClick, null);
    }

    /**
     * A pull-to-refresh runs the same request again; the spinner is stopped in the response
     * callback.
     */
    private void onRefresh() {
        loadCommunities();
    }

    /**
     * Acts only when the click came from the back icon; clicks from any other view are ignored.
     */
    private void onBackClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Handles the server's answer to a change of default community. A null result does nothing. A
     * body with code 100 counts as success. Any other code shows the server's msg text, and a body
     * that isn't valid JSON shows a generic error toast.
     */
    private void handleSelectResult(Communitys selectedCommunity, final String result) {
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    Intent data = getIntent();
                    // Sets result code 1 with the current defaultCommunity under "project" before
                    // the default is switched below.
                    setResult(1, data.putExtra("project", defaultCommunity));

                    // The next steps save the whole response as JSON for the current account, save
                    // the new default separately, clear the ad and popup display flags, and
                    // refresh the app-wide default. Only after that does the screen close.
                    defaultCommunity.setDefault_community(new Default_Community(selectedCommunity));
                    YaoShiBao.getInstance().saveCommunityJson(new Gson().toJson(defaultCommunity), YaoShiBao.getAccount());
                    Default_Community default_community = defaultCommunity.getDefault_community();
                    YaoShiBao.getInstance().saveDefaultCommunity(default_community);
                    //切换小区之后，重置所有记录的公告，弹窗显示状态
                    AdDisplayChecker.resetShowFlags();
                    PopupManager.getInstance().reset();

                    YaoShiBao.getInstance().refreshDefaultCommunity();
                    //关闭小区选择页面
                    finish();
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UiUtils.showToastOnUiThreadWithDuration("未知错误", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * initSearch can run before any data arrives because it reads allProjects only once the user
     * types, and the search box stays hidden until a non-empty list is shown.
     */
    private void initView() {
        initTitleBar();
        initRefresh();
        initLetterBar();
        showCommunities(null);
        initSearch();
    }

    /**
     * The same list instance is shared with findAdapter. It is cleared and refilled in place and
     * never replaced, so the adapter keeps reading the current results.
     */
    private List<ProjectBean> searchResults = new ArrayList<>();
    private void initSearch() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.debug("ProjectSelectActivity", "et_search:beforeTextChanged=" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.debug("ProjectSelectActivity", "et_search:onTextChanged=" + s.toString());
                String et_text = s.toString();
                searchResults.clear();
                // An empty query brings back the full list and hides both the results list and the
                // not-found text.
                if (et_text == null || et_text.equals("")) {
                    lv_projects.setVisibility(View.VISIBLE);
                    lv_find_projects.setVisibility(View.GONE);
                    tv_search_not_find.setVisibility(View.GONE);
                } else {
                    // The first character of the query picks how it matches. If it is Chinese, the
                    // query is matched as a substring of the name. A single Latin letter must
                    // equal firstLetter exactly, so "c" matches rows whose firstLetter is "C". A
                    // longer query is upper-cased and matched as a substring of suoXie, or else of
                    // pinyin, so "zx" is tested as "ZX".
                    for (int index = 0; index < allProjects.size(); index++) {
                        ProjectBean projectBean = allProjects.get(index);
                        if (ChineseUtils.isChinese(et_text.charAt(0))) {
                            if (projectBean.name.contains(et_text)) {
                                searchResults.add(projectBean);
                            }
                        } else {
                            if (et_text.length() == 1) {
                                if (projectBean.firstLetter.equals(et_text.toUpperCase())) {
                                    searchResults.add(projectBean);
                                }
                            } else {
                                if (projectBean.suoXie.contains(et_text.toUpperCase())) {
                                    searchResults.add(projectBean);
                                } else {
                                    if (projectBean.pinyin.contains(et_text.toUpperCase())) {
                                        searchResults.add(projectBean);
                                    }
                                }
                            }
                        }
                    }
                    if (searchResults.size() > 0) {
                        lv_projects.setVisibility(View.GONE);
                        lv_find_projects.setVisibility(View.VISIBLE);
                        tv_search_not_find.setVisibility(View.GONE);

                    } else {
                        // With no matches, the empty results list stays visible next to the
                        // not-found text.
                        lv_projects.setVisibility(View.GONE);
                        lv_find_projects.setVisibility(View.VISIBLE);
                        tv_search_not_find.setVisibility(View.VISIBLE);
                        tv_search_not_find.setText(R.string.search_not_find_project);
                    }
                    findAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug("ProjectSelectActivity", "et_search:afterTextChanged=" + s.toString());

            }
        });
    }


    /**
     * A null or empty list shows the "not in any community" message and hides the lists, the
     * search box and the letter bar. In that case the communities field keeps its old value.
     * Otherwise the rows are rebuilt, sorted, and given new adapters.
     */
    private void showCommunities(List<Communitys> communities) {
        if (communities != null && communities.size() > 0) {
            this.communities = communities;
            tv_search_not_find.setVisibility(View.GONE);
            lv_projects.setVisibility(View.VISIBLE);
            lv_find_projects.setVisibility(View.VISIBLE);
            et_search.setVisibility(View.VISIBLE);
            qib.setVisibility(View.VISIBLE);

            //构造数据源
            if (allProjects == null) {
                // allProjects is created on the first load and cleared in place on later loads.
                allProjects = new ArrayList<>();
            } else {
                allProjects.clear();
            }
            if (searchResults == null) {
                searchResults = new ArrayList<>();
            } else {
                searchResults.clear();
            }
            for (int i = 0; i < communities.size(); i++) {
                Communitys communitys = communities.get(i);
                // The community id becomes the row's code, and onSelect matches on it later.
                ProjectBean projectBean = new ProjectBean(communitys.getCommunity_name(), communitys.getId());
                allProjects.add(projectBean);
            }
            Collections.sort(allProjects);
            projectAdapter = new SearchableAdapter<>(allProjects, this);
            lv_projects.setAdapter(projectAdapter);
            lv_projects.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Logger.debug("onScrollStateChanged", "scrollState=" + scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (firstVisibleItem == 0) {
                        //判断item项为第一项的时候，可以刷新
                        swipeRefreshLayout.setEnabled(true);
                    } else {
                        // A refresh that is already running stays enabled, so scrolling away from
                        // the top doesn't turn off a refresh in progress.
                        if (!swipeRefreshLayout.isRefreshing()) {
                            //滑动其它情况时，禁用刷新
                            swipeRefreshLayout.setEnabled(false);
                        }

                    }

                }
            });

            findAdapter = new SearchableAdapter<>(searchResults, this);
            lv_find_projects.setAdapter(findAdapter);


        } else {
            tv_search_not_find.setVisibility(View.VISIBLE);
            tv_search_not_find.setText("您不属于任何小区");
            lv_projects.setVisibility(View.GONE);
            lv_find_projects.setVisibility(View.GONE);
            et_search.setVisibility(View.GONE);
            qib.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the touched letter and jumps to the first row whose firstLetter equals it. Because
     * allProjects is sorted, that row starts the group. If no row has the letter, the letter is
     * still shown but the list does not move.
     */
    private void initLetterBar() {
        //设置字母改变的监听
        qib.setOnLetterChangedListener(new QuickIndexBar.OnLetterChangedListener() {

            @Override
            public void onLetterChanged(String letter) {
                tv_show_letter.setVisibility(View.VISIBLE);

                tv_show_letter.setText(letter);
                //遍历集合，拿到某个item索引和字母参数一样
                for (int i = 0; i < allProjects.size(); i++) {
                    ProjectBean projectBean = allProjects.get(i);

                    if (projectBean.firstLetter.equals(letter)) {
                        //让listView滚动到对应的item项
                        //将索引值是i的position放置到ListView的第一行显示，实现了ListView的精确滚动
                        lv_projects.setSelection(i);
                        break;
                    }
                }
            }


            // Once the finger lifts, the letter overlay is hidden after a 200 ms delay.
            @Override
            public void onLetterReleased() {
                //用一个handler延时200毫秒再隐藏
                new Handler().postDelayed(()->hideLetter(),200);


            }

            private void hideLetter() {
                tv_show_letter.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The refresh indicator uses scaling and moves between offsets 20 and 100 px, cycling through
     * four colours.
     */
    private void initRefresh() {
        swipeRefreshLayout.setProgressViewOffset(true, 20, 100);
        swipeRefreshLayout.setColorSchemeResources(R.color.unit_key,
                R.color.visitor_key, R.color.owner_key, R.color.project_key);
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * Looks for the community whose id equals the tapped row's code; the loop stops at the first
     * match. The selection request's callback hands the raw response to handleSelectResult.
     */
    @Override
    public void onSelect(final ProjectBean projectBean) {

        Communitys selectedCommunity = null;
        for (int i = 0; i < communities.size(); i++) {
            Communitys communitys = communities.get(i);
            if(communitys.getId()==projectBean.code){
                selectedCommunity = communitys;
                break;
            }
        }

        final Communitys selected = selectedCommunity;
        ApiClient.setDefaultCommunity(this, selected, (result) -> {
            handleSelectResult(selected, result);
        });

    }

    /**
     * Every response first stops the refresh spinner and hides the progress bar. A null result
     * shows a message asking for a pull-to-refresh and hides the list controls. Any other result
     * is parsed with Gson, stored in defaultCommunity, saved as community info and as the default
     * community, and then displayed.
     */
    public void loadCommunities() {
        ApiClient.requestDefaultCommunity(this, new ApiClient.ResponseCallback() {


            @Override
            public void onResult(String result) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                if (result != null) {
                    // The exact string "change" is not parsed. It sends the same request again,
                    // and this repeats for as long as the callback keeps answering "change".
                    if (result.equals("change")) {
                        loadCommunities();
                        return;
                    }


                    Gson gson = new Gson();
                    GetDefaultCommunity defaultCommunityData = gson.fromJson(result, GetDefaultCommunity.class);
                    defaultCommunity = defaultCommunityData;

                    Default_Community default_community = defaultCommunityData.getDefault_community();
                    YaoShiBao.getInstance().saveCommunityInfo(defaultCommunityData);
                    YaoShiBao.getInstance().saveDefaultCommunity(default_community);


                    showCommunities(defaultCommunityData.getCommunitys());


                } else {
                    tv_search_not_find.setVisibility(View.VISIBLE);
                    tv_search_not_find.setText("获取小区失败，请下拉刷新");
                    lv_projects.setVisibility(View.GONE);
                    lv_find_projects.setVisibility(View.GONE);
                    et_search.setVisibility(View.GONE);
                    qib.setVisibility(View.GONE);
                }


            }
        });

    }


    /**
     * 手指抬起时，若点在当前焦点控件以外则隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On finger-up, the keyboard is hidden when the touch falls outside the focused edit
        // field, and the event is then dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (CommonUtil.isTouchOutsideEditText(event, view)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, so the keyboard is only hidden when an input
                // manager is available.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
}
