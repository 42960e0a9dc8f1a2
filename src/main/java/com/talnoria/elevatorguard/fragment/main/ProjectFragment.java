/*
 * Builds a community home page with five sections: a looping banner, a paged long-ad list,
 * community notices, a paged menu row and a horizontal short-ad list. On start, bindHomeData shows
 * cached block data. Then refreshData makes sure a default community is stored, requesting one if
 * needed, before fetchHomeData posts for blocks 5 to 8. The parsed ApiBlockBean goes back through
 * bindHomeData, which hands each section its own list. Each section binder builds its adapter on
 * the first call and later only swaps data. App bar offset changes set the status-bar flags and
 * decide whether pull-to-refresh is enabled.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.home.ProjectSelectActivity;
import com.talnoria.elevatorguard.adapter.home.BannerAdapter;
import com.talnoria.elevatorguard.adapter.home.HomeMenuAdapter;
import com.talnoria.elevatorguard.adapter.home.ShortAdAdapter;
import com.talnoria.elevatorguard.adapter.project.CommunityNotificationAdapter;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.Jump;
import com.talnoria.elevatorguard.bean.apiblock.ApiBlockBean;
import com.talnoria.elevatorguard.bean.apiblock.Banner;
import com.talnoria.elevatorguard.bean.apiblock.Block_5;
import com.talnoria.elevatorguard.bean.apiblock.Block_6;
import com.talnoria.elevatorguard.bean.apiblock.Block_7;
import com.talnoria.elevatorguard.bean.apiblock.Block_8;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.Default_Community;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.GetDefaultCommunity;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.help.AdDisplayChecker;
import com.talnoria.elevatorguard.widget.recyclerview.ColorDividerDecoration;
import com.talnoria.elevatorguard.widget.recyclerview.EvenItemSnapHelper;
import com.talnoria.elevatorguard.widget.recyclerview.HorizontalPageLayoutManager;
import com.talnoria.elevatorguard.widget.recyclerview.PageScroller;
import com.talnoria.elevatorguard.widget.recyclerview.PageSnapHelper;
import com.talnoria.elevatorguard.widget.refresh.VerticalSwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import listener.OnBannerItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page selections from the snap helpers on the long-ad and menu lists are delivered through the
 * PageSnapHelper listener this class implements.
 */
public class ProjectFragment extends Fragment implements PageSnapHelper.OnItemSelectedListener {

    /**
     * Display size in pixels, filled in onActivityCreated; its x value is what
     * initLayoutMeasurements subtracts the title width from.
     */
    private Point screenSize;

    @BindView(R.id.community)
    public LinearLayout community;
    @BindView(R.id.col_title)
    public ConstraintLayout col_title;
    @BindView(R.id.ll_title_community_notifications)
    public LinearLayout ll_title_community_notifications;
    @BindView(R.id.tv_default_community)
    public TextView tv_default_community;
    @BindView(R.id.rv_community_notifications)
    public RecyclerView rv_community_notifications;
    @BindView(R.id.rv_project_menu)
    public RecyclerView rv_project_menu;
    @BindView(R.id.rv_shortAdProject)
    public RecyclerView rv_shortAdProject;
    @BindView(R.id.rv_longAd)
    public RecyclerView rv_longAd;
    @BindView(R.id.banner_project)
    public ConvenientBanner<Banner> mConvenientBanner;
    /**
     * Set only by the pre-draw listener in initLayoutMeasurements and zero until then; with zero,
     * any nonzero app bar offset passes the half-height test and tempX comes out as 1.
     */
    private int coordinatorHeight;
    private int maxScrollOffset;

    @BindView(R.id.coordinator_layout_project)
    public CoordinatorLayout coordinatorLayout;
    @BindView(R.id.toolbar_layout_project)
    public CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.app_bar_project)
    public AppBarLayout appBarLayout;

    private float collapseRatio = -1;
    private MainMenuActivity mainActivity;
    private Gson gson;
    /**
     * Remembers the last app bar state so the expanded and intermediate branches rewrite the
     * status-bar flags only when the state changes, not on every offset callback.
     */
    private SheetState appBarState = SheetState.EXPANDED;

    @BindView(R.id.swipeRefreshLayout_project)
    public VerticalSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Each adapter stays null until its section is first bound; that null check is what separates
     * first-time list setup from a plain data swap.
     */
    private ShortAdAdapter shortAdAdapter;
    private HomeMenuAdapter menuAdapter;
    private BannerAdapter longAdAdapter;
    private CommunityNotificationAdapter noticeAdapter;

    private View rootView;
    private RecyclerView.ItemDecoration menuItemDecoration = null;
    private RecyclerView.ItemDecoration longAdItemDecoration = null;

    /**
     * Filled by initLayoutManagers; the two paged binders build their own managers instead and
     * overwrite pageScroller.
     */
    private LinearLayoutManager shortAdLayoutManager;
    private DividerItemDecoration horizontalDivider;
    private DividerItemDecoration verticalDivider;
    private LinearLayoutManager noticeLayoutManager;
    private HorizontalPageLayoutManager pageLayoutManager;
    private PageScroller pageScroller;

    /**
     * Recorded once in the first pre-draw pass; titleWidthRange is the screen width minus the
     * title width, e.g. 1080 px minus 600 px gives 480 px for updateTitleLayout to scale.
     */
    private boolean measured = false;
    private int titleWidth;
    private int titleWidthRange;

    /**
     * Requests blocks 5, 6, 7 and 8 for the stored default community and passes the reply to
     * bindHomeData. A null reply changes nothing apart from stopping the spinner.
     */
    private void fetchHomeData() {
        ApiClient.postBlockList(mainActivity, new JSONArray()
                        .put("5").put("6").put("7").put("8"),
                YaoShiBao.getDefaultCommunityJson(),"1",new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String jsonString) {
                // The spinner is stopped first on every callback, including a null reply, so a
                // pull always ends here when a reply arrives.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (jsonString != null) {
                    // The "-520" reply does not bind anything: it re-shows whatever community is
                    // stored and runs refreshData again, which first requests a default community
                    // if none is stored.
                    if (jsonString.equals("-520")){
                        String default_communityString=YaoShiBao.getDefaultCommunityJson();
                        // A null stored string gives a null community, which showDefaultCommunity
                        // renders as the no-community state.
                        Default_Community default_community=default_communityString==null?null:GsonUtils.fromJson(default_communityString,Default_Community.class);
                        showDefaultCommunity(default_community);
                        refreshData();
                        return;
                    }
                    final ApiBlockBean apiBlockBean =
                            gson.fromJson(jsonString,ApiBlockBean.class);
                    bindHomeData(apiBlockBean);
                }
            }
        });
    }

    /**
     * Binds all five sections from the given bean. A null bean falls back to the cached block JSON
     * under YaoShiBao.getCacheKey(), and with no cache it falls back to an empty ApiBlockBean.
     * onActivityCreated passes null so cached content shows before the network reply.
     */
    private void bindHomeData(final ApiBlockBean apiBlockBean) {
        ApiBlockBean data=apiBlockBean;
        if (data==null){
            JSONObject cacheJson=YaoShiBao.getDataCache().getApiBlockCache(YaoShiBao.getCacheKey());
            if (cacheJson!=null){
                data=gson.fromJson(cacheJson.toString(),ApiBlockBean.class);
            }else {
                data=new ApiBlockBean();
            }
        }
        // Each binder copes with a null list, so an empty bean hides the long-ad, menu and
        // short-ad lists and the notice title, while the banner falls back to five placeholders.
        bindBanners(data.getBanner());
        bindLongAds(data.getBlock_5());
        bindCommunityNotices(data.getBlock_6());
        bindMenu(data.getBlock_7());
        bindShortAds(data.getBlock_8());
    }

    /**
     * The first call builds a vertical list with a 1 dp light-gray divider and nested scrolling
     * turned off; later calls only swap the adapter's data. Only the title row is hidden on empty
     * data, and the list itself keeps its visibility.
     */
    private void bindCommunityNotices(List<Block_6> block_6s) {
        if (noticeAdapter==null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(rv_community_notifications.getContext(),
                    LinearLayoutManager.VERTICAL, false);
            rv_community_notifications.setLayoutManager(layoutManager);
            noticeAdapter = new CommunityNotificationAdapter(mainActivity, block_6s);
            rv_community_notifications.setAdapter(noticeAdapter);
            rv_community_notifications.addItemDecoration(
                    new ColorDividerDecoration(
                            ContextCompat.getColor(mainActivity, R.color.common_gray_light),
                            UiUtils.dpToPixel(1.0f),
                            0));
            rv_community_notifications.setNestedScrollingEnabled(false);
        }else {
            noticeAdapter.setData(block_6s);
        }
        // Both null and a zero-length list count as empty here.
        if (block_6s==null||block_6s.size()==0){
            ll_title_community_notifications.setVisibility(View.GONE);
        }else {
            ll_title_community_notifications.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the city and community names through the default_community format string and makes the
     * label open ProjectSelectActivity. A null community, or one without a region, shows fixed
     * placeholder text and marks the label not clickable. Once a region is present, its city is
     * read without a null check.
     */
    private void showDefaultCommunity(Default_Community default_community) {
        if (default_community==null||default_community.getJ_region()==null) {
            tv_default_community.setText("无小区");
            tv_default_community.setClickable(false);
        }
        else {
            tv_default_community.setText(String.format(getString(R.string.default_community),
                    default_community.getJ_region().getCity().getName(),default_community.getCommunity_name()));
            tv_default_community.setClickable(true);
            View.OnClickListener listener= new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //选择项目
                    Intent intent = new Intent(getActivity(), ProjectSelectActivity.class);
                    // Request code 0 is the value onActivityResult matches to read the chosen
                    // project.
                    startActivityForResult(intent, 0);
                }
            };
            tv_default_community.setOnClickListener(listener);
        }
    }


    /**
     * Prepares horizontal and vertical managers, two dividers and a paged manager built with 3 and
     * 4, wrapped in a PageScroller; the section binders below create and set their own managers.
     */
    private void initLayoutManagers() {
        shortAdLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        horizontalDivider =
                new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        verticalDivider =
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        noticeLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        pageLayoutManager = new HorizontalPageLayoutManager(3, 4);
        pageScroller = new PageScroller(getActivity(), pageLayoutManager);
    }


    /**
     * Shows block 5 items in a horizontally paged list built with 1 and 1, with page snapping; a
     * null or empty list hides the list. Only the first non-empty call wires the adapter, snap
     * helper and manager and scrolls to page 0, so later data keeps the existing setup.
     */
    private void bindLongAds(List<Block_5> block_5s) {
        if (block_5s != null && block_5s.size() > 0) {
            rv_longAd.setVisibility(View.VISIBLE);
            if (longAdAdapter == null) {
                final PageSnapHelper pageSnap = new PageSnapHelper();
                longAdAdapter=new BannerAdapter(mainActivity,block_5s);
                rv_longAd.setAdapter(longAdAdapter);
                longAdAdapter.getItemCount();

                rv_longAd.setHorizontalScrollBarEnabled(true);
                pageSnap.attachToRecyclerView(rv_longAd);
                // Selections go to onItemSelected, which ignores them.
                pageSnap.setOnItemSelectedListener(this);
                // 初始化横向固定行、列数的布局管理器
                HorizontalPageLayoutManager layoutManager =
                        new HorizontalPageLayoutManager(1, 1);
                // Replaces the PageScroller from initLayoutManagers; bindMenu replaces it again,
                // so the field holds whichever of the two was created last.
                pageScroller = new PageScroller(getActivity(), layoutManager);
                rv_longAd.setLayoutManager(layoutManager);
                rv_longAd.removeItemDecoration(longAdItemDecoration);
                // update and scrollToPage(0) run only after the layout manager is set on the list.
                pageSnap.update();
                pageSnap.scrollToPage(0);
                rv_longAd.setHorizontalScrollBarEnabled(true);
                // With nested scrolling off, this list does not take part in the coordinator's
                // nested scrolling, so it does not drive the app bar.
                rv_longAd.setNestedScrollingEnabled(false);
            }else{
                longAdAdapter.setData(block_5s);
            }
        } else {
            rv_longAd.setVisibility(View.GONE);
        }
    }

    /**
     * Same first-time setup and data swap as bindLongAds, for block 7, with a paged manager built
     * with 1 and 4 and a HomeMenuAdapter given 1 as its third argument.
     */
    private void bindMenu(List<Block_7> block_7s) {
        if (block_7s != null && block_7s.size() > 0) {
            rv_project_menu.setVisibility(View.VISIBLE);
            if (menuAdapter == null) {
                final PageSnapHelper pageSnap = new PageSnapHelper();
                menuAdapter = new HomeMenuAdapter(getActivity(), block_7s,1);
                rv_project_menu.setAdapter(menuAdapter);
                menuAdapter.getItemCount();

                rv_project_menu.setHorizontalScrollBarEnabled(true);
                pageSnap.attachToRecyclerView(rv_project_menu);
                pageSnap.setOnItemSelectedListener(this);
                // 初始化横向固定行、列数的布局管理器
                HorizontalPageLayoutManager layoutManager =
                        new HorizontalPageLayoutManager(1, 4);
                pageScroller = new PageScroller(getActivity(), layoutManager);
                rv_project_menu.setLayoutManager(layoutManager);
                rv_project_menu.removeItemDecoration(menuItemDecoration);
                pageSnap.update();
                pageSnap.scrollToPage(0);
                rv_project_menu.setHorizontalScrollBarEnabled(true);
                rv_project_menu.setNestedScrollingEnabled(false);
            }else{
                menuAdapter.setData(block_7s);
            }
        } else {
            rv_project_menu.setVisibility(View.GONE);
        }
    }

    /**
     * Shows block 8 items in a plain horizontal list that snaps through EvenItemSnapHelper; a null
     * or empty list hides it, and later calls only swap data.
     */
    private void bindShortAds(List<Block_8> block_8s) {
        if (block_8s != null && block_8s.size() > 0) {
            rv_shortAdProject.setVisibility(View.VISIBLE);
            if (shortAdAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(rv_shortAdProject.getContext(),
                        LinearLayoutManager.HORIZONTAL, false);
                rv_shortAdProject.setLayoutManager(layoutManager);
                shortAdAdapter = new ShortAdAdapter(mainActivity, block_8s);
                rv_shortAdProject.setAdapter(shortAdAdapter);
                final EvenItemSnapHelper pageEvenSnap = new EvenItemSnapHelper();
                pageEvenSnap.attachToRecyclerView(rv_shortAdProject);
                rv_shortAdProject.setHorizontalScrollBarEnabled(true);
                rv_shortAdProject.setNestedScrollingEnabled(false);
            }else {
                shortAdAdapter.setData(block_8s);
            }
        } else {
            rv_shortAdProject.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here. mainActivity must be set before bindHomeData and refreshData, which hand
     * it to adapters and ApiClient. setupViews needs the views bound in onCreateView. The cast
     * throws ClassCastException if the host is not a MainMenuActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Display display =getActivity().getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);
        mainActivity = (MainMenuActivity) getActivity();

        setupViews();
        initLayoutManagers();
        bindHomeData(null);
        refreshData();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles the reply from ProjectSelectActivity: the GetDefaultCommunity stored under "project"
     * is shown and the page reloads. The result code is not inspected; only a non-null intent is
     * required.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if(data != null) {
                GetDefaultCommunity getDefaultCommunity =
                        (GetDefaultCommunity) data.getSerializableExtra("project");
                showDefaultCommunity(getDefaultCommunity.getDefault_community());
                refreshData();
            }
        }
    }

    /**
     * Styles the title bar, sets up pull-to-refresh and registers the app bar listeners; elevation
     * exists only from API 21, hence the version check.
     */
    private void setupViews() {
        community.setBackgroundResource(R.drawable.bg_title);
        community.setPadding(0, 0, 0, 0);
        int sdkversion = android.os.Build.VERSION.SDK_INT;
        if (sdkversion>=Build.VERSION_CODES.LOLLIPOP) {
            community.setElevation(UiUtils.dpToPixel(5));
            rv_project_menu.setElevation(UiUtils.dpToPixel(5));
        }
        //set progressbar colors
        swipeRefreshLayout.setProgressViewOffset(true,
                20, 100);
        swipeRefreshLayout.setColorSchemeResources(R.color.unit_key, R.color.visitor_key,
                R.color.owner_key,  R.color.project_key);
        // A pull starts refreshData and clears the spinner after 4000 ms even if no reply has
        // stopped it; replies that arrive sooner stop it earlier.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                YaoShiBao.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000);

            }
        });
        // Log OnScrollChange events
        if (sdkversion >= Build.VERSION_CODES.M) {
            appBarLayout.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                logScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
            });
        }
        // The cast picks the OnOffsetChangedListener overload, because the lambda alone would
        // match more than one addOnOffsetChangedListener method.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            onAppBarOffsetChanged(layout, verticalOffset);
        });
    }

    /**
     * Only writes the scroll values to the log.
     */
    private static void logScrollChange(View v, int scrollX, int scrollY,
                                        int oldScrollX, int oldScrollY) {
        Log.i("onScrollChange:", "scrollX:" + scrollX + "scrollY:" + scrollY
                +"oldScrollX:"+oldScrollX+"oldScrollX:"+oldScrollY);
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and becomes more negative while
     * collapsing, down to minus getTotalScrollRange. Pull-to-refresh is enabled only when fully
     * expanded. In every other position it is disabled unless a refresh is already running.
     */
    private void onAppBarOffsetChanged(AppBarLayout layout, int verticalOffset) {
        Log.i("verticalOffset:", "" + verticalOffset);
        Log.i("appBarLayout height:", "" + layout.getHeight());
        Log.i("appBarLayout", "MeasuredHeight=" + layout.getMeasuredHeight());
        if (verticalOffset == 0) {
            if (appBarState != SheetState.EXPANDED) {
                appBarState = SheetState.EXPANDED;
                // Setting only the layout flag replaces the previous flags and so also clears the
                // light status-bar flag.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            swipeRefreshLayout.setEnabled(true);
        } else if (Math.abs(verticalOffset) >= layout.getTotalScrollRange()) {
            appBarState = SheetState.COLLAPSED;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(false);
            }
        } else {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(false);
            }
            // tempX = 1 - coordinatorHeight / |offset|; e.g. height 800 and offset -1000 give 0.2,
            // and offset -500 gives -0.6. Since |offset| must exceed half the height, tempX always
            // lies above -1 and below 1 for a nonzero height.
            if (Math.abs(verticalOffset) > (coordinatorHeight/2)) {
                float tempX = 1 - (float) coordinatorHeight / Math.abs(verticalOffset);

                if (appBarState != SheetState.INTERNEDIATE) {
                    // Coming straight from COLLAPSED with tempX under 0.55 drops the light
                    // status-bar flag; every other entry into INTERNEDIATE sets it on API 23 and
                    // above.
                    if (appBarState == SheetState.COLLAPSED && tempX < 0.55) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                    appBarState = SheetState.INTERNEDIATE;
                }
                // tempX is only logged here, as an alpha of 255 times tempX and as a scale.
                Log.e("dev","alpha = "+255*tempX+" scale = "+tempX);

            }
        }
    }

    /**
     * Adds a pre-draw listener that records coordinator height, title width and titleWidthRange on
     * the first pass only, guarded by measured. Returning true lets every draw go ahead, and the
     * listener stays registered.
     */
    private void initLayoutMeasurements() {
        coordinatorLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (!measured) {
                            coordinatorHeight = coordinatorLayout.getMeasuredHeight();
                            measured = true;
                            titleWidth = col_title.getMeasuredWidth();
                            titleWidthRange = screenSize.x - titleWidth;
                        }
                        return true;
                    }
                }
        );
    }



    /**
     * When no default community JSON is stored, one is requested first. A JSON reply is parsed,
     * saved, shown and followed by fetchHomeData, while a null reply only stops the spinner. With
     * a stored community, the method goes straight to fetchHomeData.
     */
    private void refreshData() {
        if (YaoShiBao.getDefaultCommunityJson()==null){
            ApiClient.requestDefaultCommunity(mainActivity, new ApiClient.ResponseCallback() {
                @Override
                public void onResult(String jsonString) {
                    if (jsonString != null) {
                        // The "change" reply hands control to mainActivity.onFragmentChanged and
                        // loads nothing here.
                        if (jsonString.equals("change")){
                            mainActivity.onFragmentChanged(ProjectFragment.this);
                            return;
                        }
                        GetDefaultCommunity getDefaultCommunity =
                                gson.fromJson(jsonString,GetDefaultCommunity.class);
                        Default_Community default_community = getDefaultCommunity.getDefault_community();
                        // Both forms of the community are saved before fetchHomeData runs.
                        YaoShiBao.getInstance().saveGetDefaultCommunity(getDefaultCommunity);
                        YaoShiBao.getInstance().saveDefaultCommunity(default_community);
                        showDefaultCommunity(default_community);
                        fetchHomeData();
                    }else{
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            });
        }else {
            fetchHomeData();
        }

    }


    /**
     * Appends three copies of the example image and three identical links, keeping both lists the
     * same length and aligned index for index.
     */
    private void addPlaceholderBanners(ArrayList<Integer> localImages, ArrayList<String> links) {
        localImages.add(R.mipmap.banner_example);
        localImages.add(R.mipmap.banner_example);
        localImages.add(R.mipmap.banner_example);
        links.add("https://www.baidu.com/");
        links.add("https://www.baidu.com/");
        links.add("https://www.baidu.com/");
    }

    /**
     * Interpolates the title with tempX from 0 to 1. Width goes from titleWidth to titleWidth +
     * titleWidthRange, height from 40 dp to 60 dp, and the label's top margin from 0 to 18 dp. The
     * menu list takes the same width; e.g. width 600, range 480 and tempX 0.5 give 840. Both casts
     * require the views to sit in a ConstraintLayout.
     */
    private void updateTitleLayout(float tempX){
        ViewGroup.LayoutParams columnLayoutParams = col_title.getLayoutParams();
        int tempWidth = (int) (titleWidth + tempX * titleWidthRange);
        columnLayoutParams.width = tempWidth;
        columnLayoutParams.height = (int) (UiUtils.dpToPixel(40) + tempX*UiUtils.dpToPixel(20));

        col_title.setLayoutParams(columnLayoutParams);
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_default_community.getLayoutParams();
        layoutParams.topMargin = (int) (tempX*UiUtils.dpToPixel(18));
        tv_default_community.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams menuLayoutParams = (ConstraintLayout.LayoutParams) rv_project_menu.getLayoutParams();
        menuLayoutParams.width = tempWidth;
        rv_project_menu.setLayoutParams(menuLayoutParams);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      // gson must exist before onActivityCreated, whose cache and network callbacks parse with it.
      gson = new Gson();
      super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project, container, false);
        // Fills every @BindView field from the inflated layout; each method that touches a view
        // depends on this having run.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Page selections from both paged lists arrive here and are ignored.
     */
    @Override
    public void onItemSelected(int position) {

    }


    /**
     * Null banners are replaced by five local placeholders, built as android.resource URIs in this
     * package and numbered 0 to 4; an empty list is passed through unchanged. Pages use
     * item_home_banner with BannerViewHolder, turn every 5000 ms and loop.
     */
    public void bindBanners( List<Banner> banners) {
        if (banners==null){
            banners=new ArrayList<>();
            for (int i=0;i<5;i++){
                String temp= Uri.parse(  "android.resource://"  + YaoShiBao.getInstance().getPackageName() + "/2131624156").toString();
                banners.add(new Banner(null,i,temp,null,null,null));
            }
        }
      mConvenientBanner.setPages( new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
          @Override
          public Holder createHolder(View itemView, int pos) {
              return new BannerViewHolder(itemView);
          }

          @Override
          public int getLayoutId(int pos) {
              return R.layout.item_home_banner;
          }
      }, banners).startTurning(5000l);
      mConvenientBanner.setCanLoop(true);
      // The parameter is reassigned above, so this final copy is what the click listener can
      // capture.
      List<Banner> bannerList=banners;
        mConvenientBanner.setOnItemClickListener(new OnBannerItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // A click builds a Jump from the clicked banner's link and type and passes it to
                // UiUtils.handleJump with a new BjDspClickLog.
                Jump jump = new Jump();
                jump.setLink(bannerList.get(position).getLink());
                jump.setType(bannerList.get(position).getType());
                new DataPointSy(bannerList.get(position).getId(), 1);
                UiUtils.handleJump(mainActivity, jump, new com.talnoria.elevatorguard.database.bean.BjDspClickLog(), null);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Re-shows whatever community is stored each time the fragment resumes. The static
     * AdDisplayChecker.needsRefresh flag triggers one reload and is cleared right after.
     */
    @Override
    public void onResume() {
        super.onResume();
        String default_communityString=YaoShiBao.getDefaultCommunityJson();
        Default_Community default_community=default_communityString==null?null:GsonUtils.fromJson(default_communityString,Default_Community.class);
        showDefaultCommunity(default_community);

        if (AdDisplayChecker.needsRefresh){
            refreshData();
            AdDisplayChecker.needsRefresh=false;
        }
    }

    /**
     * Holder the ConvenientBanner uses per page: initView finds the image view, and updateUI loads
     * the banner's image URL with placeholder_banner as placeholder, or only the placeholder when
     * the item is null.
     */
    public class BannerViewHolder extends Holder<Banner>
    {
      ImageView bannerImage;

      public BannerViewHolder(View itemView) {
          super(itemView);
      }

      @Override
      protected void initView(View itemView) {
          bannerImage=(ImageView) itemView.findViewById(R.id.iv_banner);
      }

      @Override
      public void updateUI(Banner data) {
          if (data==null){
              UiUtils.loadActivityImage(mainActivity,R.mipmap.placeholder_banner,bannerImage,null);
          }else {
              UiUtils.loadActivityImageUrl(mainActivity,R.mipmap.placeholder_banner,data.getImage(),bannerImage,null);
          }
      }
  }
}
