/*
 * Shows a screen with an auto-scrolling banner carousel and a vertical game list, each filled from
 * its own network request. onCreate binds the views, sets up a title bar whose back icon finishes
 * the activity, configures pull-to-refresh, and installs an empty list. Each onResume and each
 * pull-to-refresh calls loadData, which reads the current user's default community id and then
 * fires a region-banner request and a game-info request. Each non-null response is parsed with the
 * shared Gson and passed to showBanners or showEveryonePlay, which rebuild their views. Banner
 * auto-scroll is started after each banner response and stopped in onPause.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.base.ClickLogActivity;
import com.talnoria.elevatorguard.adapter.home.GameAdapter;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.Jump;
import com.talnoria.elevatorguard.bean.apigame.ApiGame;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.GetDefaultCommunity;
import com.talnoria.elevatorguard.bean.regionbanner.Banner;
import com.talnoria.elevatorguard.bean.regionbanner.Banners;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.widget.banner.BannerAdapter;
import com.talnoria.elevatorguard.widget.banner.GameCenterBanner;
import com.talnoria.elevatorguard.widget.recyclerview.ColorDividerDecoration;
import com.talnoria.elevatorguard.widget.recyclerview.PageSnapHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameCenterActivity extends ClickLogActivity implements PageSnapHelper.OnItemSelectedListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so this field and the next two are null until then.
     */
    @BindView(R.id.swipeRefreshLayout_game)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.banner_game_center)
    GameCenterBanner banner_game_center;

    @BindView(R.id.rv_everyone_play)
    RecyclerView rv_everyone_play;

    /**
     * Shared by both response callbacks; it is created in onCreate, which runs before the first
     * onResume, so it is set by the time loadData parses anything.
     */
    private Gson gson;
    /**
     * Four mipmap ids alternating between two images, set once in onCreate.
     */
    private ArrayList<Integer> adImages;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_center);
        // Must run before setupRefresh and showEveryonePlay, which dereference the bound fields.
        ButterKnife.bind(this);

        gson = new Gson();

        // The listener checks the clicked view's id, so only the back icon closes the screen and
        // clicks on other views are ignored.
        UiUtils.initTitleBar(findViewById(R.id.title), "游戏中心", true, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.iv_back) {
                    finish();
                }
            }
        }, null);

        adImages = new ArrayList<>();
        adImages.add(R.mipmap.ad_1);
        adImages.add(R.mipmap.ad_2);
        adImages.add(R.mipmap.ad_1);
        adImages.add(R.mipmap.ad_2);

        setupRefresh();

        // Gives the list a layout manager, an adapter built with null data, and its divider before
        // any response arrives; later responses replace the adapter.
        showEveryonePlay(null);
    }

    @Override
    protected void onPause() {
        // Stops the scrolling started in showBanners while the screen is not visible; it starts
        // again only when a new banner response arrives after onResume reloads.
        banner_game_center.stopAutoScroll();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here refreshes both sections each time the screen comes back to the
        // foreground, sending two new requests every time.
        loadData();
    }

    /**
     * Converts the stored community JSON object to a string and parses it into
     * GetDefaultCommunity, then turns the default community's id into text, so an id of 42 is sent
     * as "42". The two requests are independent, and their callbacks may arrive in either order.
     */
    public void loadData() {
        JSONObject jsonObject = YaoShiBao.getDataStore().getDefaultCommunityJson(YaoShiBao.getCurrentUser());
        String communityString = jsonObject.toString();
        GetDefaultCommunity getDefaultCommunity = new Gson().fromJson(communityString, GetDefaultCommunity.class);
        String cid = String.valueOf(getDefaultCommunity.getDefault_community().getId());
        ApiClient.postRegionBanner(this, cid, new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String data) {
                // A null body leaves whatever banners are already shown unchanged.
                if (data != null) {
                    Logger.debug(GameCenterActivity.class.getSimpleName(), "regionbanner data=" + data);
                    Banners banners = gson.fromJson(data, Banners.class);

                    showBanners(banners);
                }
            }
        });

        ApiClient.requestGameInfo(this, new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String data) {
                // As with banners, a null body keeps the current list.
                if (data != null) {
                    Logger.debug(GameCenterActivity.class.getSimpleName(), "apiGame data=" + data);
                    ApiGame apiGame = gson.fromJson(data, ApiGame.class);

                    showEveryonePlay(apiGame);
                }
            }
        });
    }

    /**
     * The holder captures items, and bindItemView indexes it by position, so it relies on the same
     * list being passed to bindData. Every call rebinds the carousel and restarts auto-scroll with
     * an interval argument of 5000, the counterpart of the stop in onPause.
     */
    private void showBanners(Banners banners) {
        List<Banner> items = banners.getBanner();
        banner_game_center.bindData(new BannerAdapter.BannerHolder() {
            @Override
            public void bindItemView(View view, int position) {
                Banner banner = items.get(position);

                ImageView iv_game_banner_img = view.findViewById(R.id.iv_game_banner_img);
                // placeholder_5_8 is passed as the placeholder resource for the image load.
                UiUtils.loadActivityImageUrl(GameCenterActivity.this, R.mipmap.placeholder_5_8, banner.getImage(), iv_game_banner_img, null);

                TextView tv_game_banner_title = view.findViewById(R.id.tv_game_banner_title);
                tv_game_banner_title.setText(banner.getName());

                TextView tv_game_banner_details = view.findViewById(R.id.tv_game_banner_details);
                tv_game_banner_details.setText(banner.getContent());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String data = banner.getLink();
                        DataPointSy dataPointSy = new DataPointSy(banner.getId(), 1);
                        Jump jump = new Jump();
                        jump.setLink(data);
                        // The banner type is text parsed with Integer.valueOf, so "2" becomes 2
                        // and non-numeric text throws NumberFormatException when the banner is
                        // tapped.
                        jump.setType(Integer.valueOf(banner.getType()));
                        // Each tap passes a new BjDspClickLog along with the jump.
                        UiUtils.handleJump(GameCenterActivity.this, jump, new com.talnoria.elevatorguard.database.bean.BjDspClickLog(), null);
                    }
                });
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_game_center;
            }
        }, items).startAutoScroll(5000);
    }

    /**
     * Each call creates a new layout manager and adapter, replacing the previous ones.
     */
    private void showEveryonePlay(ApiGame apiGame) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(rv_everyone_play.getContext(), RecyclerView.VERTICAL, false);
        rv_everyone_play.setLayoutManager(layoutManager);
        GameAdapter gameAdapter = new GameAdapter(GameCenterActivity.this, apiGame);
        rv_everyone_play.setAdapter(gameAdapter);
        // The count check adds the 1dp gray divider only once, so repeated reloads do not stack
        // extra dividers.
        if (rv_everyone_play.getItemDecorationCount() == 0) {
            rv_everyone_play.addItemDecoration(new ColorDividerDecoration(ContextCompat.getColor(GameCenterActivity.this, R.color.common_gray_light), UiUtils.dpToPixel(1.0F), 0));
        }
    }

    private void setupRefresh() {
        // Scales the spinner while it moves from an offset of 20 to an offset of 100 pixels; the
        // spinner cycles through the four key colors.
        swipeRefreshLayout.setProgressViewOffset(true, 20, 100);
        swipeRefreshLayout.setColorSchemeResources(R.color.unit_key, R.color.visitor_key, R.color.owner_key, R.color.project_key);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();

                //4秒后结束刷新
                YaoShiBao.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 4000L);
            }
        });
    }

    @Override
    public void onItemSelected(int position) {

    }
}
