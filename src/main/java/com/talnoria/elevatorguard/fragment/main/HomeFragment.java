/*
 * Drives the home screen: the default community, the user's keys as a paged ViewPager2 with gate
 * keys below, a banner carousel, a grid of service functions and a two-column headline feed of ad
 * materials. Disk and network work runs on YaoShiBao's executor or in API callbacks, and results
 * reach the UI through HomeHandler messages (0 keys, 2 status bar, 3 community, 4 banners, 6
 * reload, 7 points) or ThreadUtils.runOnUiThread. onCreate must build the handler and location
 * arrays, and onActivityCreated must set the activity and the synchronized tag lists, before
 * initView runs. Ad responses are cached through CommonUtil and replayed from that cache when a
 * request fails or a position is absent. Banner exposure is held in bannerRecord from first sight
 * until saveBannerRecord stamps its end time and stores a copy.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.convenientbanner.holder.Holder;
import com.talnoria.bannerview.BannerView;
import com.talnoria.bannerview.OnItemChangeListener;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.RepairWebActivity;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.activities.find.NotificationActivity;
import com.talnoria.elevatorguard.activities.home.PointsActivity;
import com.talnoria.elevatorguard.activities.home.ProjectSelectActivity;
import com.talnoria.elevatorguard.activities.service.CallActivity;
import com.talnoria.elevatorguard.activities.service.MoreFunctionActivity;
import com.talnoria.elevatorguard.activities.service.MoreKeysActivity;
import com.talnoria.elevatorguard.activities.service.MyQrCodeActivity;
import com.talnoria.elevatorguard.activities.service.MyVehicleActivity;
import com.talnoria.elevatorguard.activities.service.SettingActivity;
import com.talnoria.elevatorguard.activities.service.VisitorKeyActivity;
import com.talnoria.elevatorguard.adapter.AreaAdapter;
import com.talnoria.elevatorguard.adapter.HeadlinesAdapter;
import com.talnoria.elevatorguard.adapter.home.GateKeyAdapter;
import com.talnoria.elevatorguard.adapter.home.KeyAdapter;
import com.talnoria.elevatorguard.bean.AreaBean;
import com.talnoria.elevatorguard.bean.EventMessage;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.MyGatekey;
import com.talnoria.elevatorguard.bean.MyKeyDataBean;
import com.talnoria.elevatorguard.bean.MyOwner_key;
import com.talnoria.elevatorguard.bean.MyVisitor_key;
import com.talnoria.elevatorguard.bean.PointsBean;
import com.talnoria.elevatorguard.bean.RepairBean;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdParcel;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.bj.ad.ad.HeadlinesStatistic;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.Default_Community;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.GetDefaultCommunity;
import com.talnoria.elevatorguard.bean.qrcodeuploadinformation.QrCodeUploadInformation;
import com.talnoria.elevatorguard.bean.service.FunctionBean;
import com.talnoria.elevatorguard.common.AppState;
import com.talnoria.elevatorguard.common.utils.AdActionUtils;
import com.talnoria.elevatorguard.common.utils.AuthCallback;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.QrCodeGenerator;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.network.ElevatorApi;
import com.talnoria.elevatorguard.common.utils.nochtools.ActivityCollector;
import com.talnoria.elevatorguard.constant.ImManager;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.database.bean.CommunityNotification;
import com.talnoria.elevatorguard.fragment.main.activity.MeActivity;
import com.talnoria.elevatorguard.google.zxing.activity.CaptureActivity;
import com.talnoria.elevatorguard.help.AdDisplayChecker;
import com.talnoria.elevatorguard.widget.ClickableConstraintLayout;
import com.talnoria.elevatorguard.widget.HorizontalSpaceDecoration;
import com.talnoria.elevatorguard.widget.dialog.PopupManager;
import com.talnoria.elevatorguard.widget.dialog.QrCodeDialog;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;
import com.talnoria.elevatorguard.widget.recyclerview.HeadlinesItemDecoration;
import com.talnoria.elevatorguard.widget.recyclerview.HorizontalPageLayoutManager;
import com.talnoria.elevatorguard.widget.recyclerview.PageSnapHelper;
import com.talnoria.elevatorguard.widget.refresh.VerticalSwipeRefreshLayout;
import com.talnoria.elevatorguard.widget.scrollview.HomeNestedScrollView;
import com.talnoria.elevatorguard.wxapi.WxShareHelper;
import com.talnoria.netlistener.IpAddressUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.imsdk.base.ThreadUtils;
import com.tencent.imsdk.v2.V2TIMManager;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.ProgressErrorCallback;
import permission.PermissionRequestCallback;
import viewmodel.MessageCountViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements PageSnapHelper.OnItemSelectedListener, PermissionRequestCallback {

    final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Request code matched in onActivityResult; the selectItems list returned with it is submitted
     * through ApiClient.submitSelectItems.
     */
    private static final int REQUEST_SELECT_ITEMS = 0x10;
    /**
     * Animation address decoded by loadJdAd; while it is null the ll_jdAd container is hidden
     * instead.
     */
    public String svgaUrl;
    private final boolean disabled = false;

    /**
     * Both holders are filled by ButterKnife in onCreateView, and nearly every UI method
     * dereferences them, so those methods must not run before the view exists.
     */
    private HomeHolder homeHolder;
    private HeaderHolder headerHolder;

    private View rootView;
    private MainMenuActivity activity;
    private HeadlinesAdapter headlinesAdapter;
    /**
     * Shared by reference with HeadlinesAdapter, so applyHeadlineMats clears and refills this list
     * in place rather than replacing it.
     */
    private List<AdvMat> headlineMats;
    /**
     * Also handed to HeadlinesAdapter by reference; applyThirdPartyViews and applyHeadlineAds
     * change it in place.
     */
    private List<View> thirdPartyAdViews;
    private AreaAdapter areaAdapter;
    /**
     * Banner parcels built by applyBannerAds and resent by applyThirdPartyCleanup once one pending
     * third-party tag is dropped.
     */
    private List<AdParcel> pendingBanners;
    /**
     * Synchronized list; while it holds any entry postHeadlinesUpdate skips its refresh, and each
     * applyThirdPartyViews call removes one entry.
     */
    private List<String> pendingAdSlots;
    /**
     * Synchronized list; while non-empty, showBanners returns without drawing. applyBannerAds adds
     * a tag when third-party id 10 is listed and applyThirdPartyCleanup removes one.
     */
    private List<String> pendingThirdPartyTags;
    /**
     * The list last drawn by showBanners; the change and touch listeners index into it by page
     * position, and close buttons remove from it and resend it.
     */
    private List<AdParcel> displayedBanners;
    /**
     * Identifies which own material the open bannerRecord belongs to, so a repeated page change
     * for the same ad id does not restart it; null alongside a record means the record is for a
     * third-party banner.
     */
    private AdvMat currentBannerMat;
    /**
     * Open exposure record for the banner on screen, or null; saveBannerRecord closes it.
     */
    private BjDspShowLog bannerRecord;

    private List<View> keyPageViews;
    private List<View> keyPageViewsCache;
    /**
     * Key pages shown: owner keys after the common-key filter plus visitor keys; currentKeyPage is
     * kept below it.
     */
    int pageCount;
    /**
     * Owner plus visitor keys counted before the common-key filter, so it can exceed pageCount.
     */
    int allKeyCount;

    /**
     * Disk cache for keys, ad JSON, the area config and key aliases, all under
     * YaoShiBao.getUserCachePath().
     */
    private CommonUtil dataCache;
    /**
     * 钥匙区域在窗口中的位置
     */
    private int[] bgKeyLocation;
    /**
     * 回到顶部按钮在窗口中的位置
     */
    private int[] backTopLocation;
    /**
     * 标题栏在窗口中的位置，[1] 为标题栏底部
     */
    private int[] titleLocation;
    /**
     * Owner keys occupy pages 0 to owners-1 and visitor keys follow; see currentKey.
     */
    int currentKeyPage = 0;
    /**
     * Id of the key last returned by currentKey, -1 before any lookup.
     */
    long currentKeyId = -1L;
    private int pendingRefreshCount = 0;

    /**
     * Holds the IM unread total, capped at 99, shown on the group-chat function tile.
     */
    private MessageCountViewModel unreadViewModel;
    private StaggeredGridLayoutManager headlinesLayoutManager;
    /**
     * Created on the main thread in onCreate, so every message it receives is handled there.
     */
    HomeFragment.HomeHandler handler;

    /**
     * A non-zero value makes the next headline scroll record one exposure; the scroll listener
     * resets it to 0 as soon as it reads it.
     */
    private int scrollUpPending = 0;
    private int scrollDownPending = 0;

    /**
     * Whether the user belongs to at least one community; showKeys shows the all-keys entry only
     * when true.
     */
    private boolean hasCommunities = false;
    /**
     * Stops showBackTop and hideBackTop from starting a new animation while one is running; each
     * animation's onAnimationEnd clears it.
     */
    private boolean backTopAnimating = false;
    /**
     * True until loadKeyData first runs, after which the page lists are reused.
     */
    private boolean firstKeyDataLoad = true;
    private List<MyVisitor_key> visitorKeys;
    private MyKeyDataBean keyData;
    /**
     * Set false after a community switch so the next onResume skips showKeys once; that onResume
     * sets it back to true.
     */
    boolean refreshOnResume = true;
    private boolean jdAdActive = false;
    /**
     * Created lazily by getBannerListener so the same listener instance is handed to the banner
     * each time.
     */
    OnItemChangeListener bannerListener;
    /**
     * Kept so showKeys can unregister the previous callback before registering a new one, since it
     * runs on every resume.
     */
    private ViewPager2.OnPageChangeCallback keyPageCallback;

    RecyclerView.OnScrollListener headlinesScrollListener;

    /**
     * Only the camera permission is asked for through the PermissionRequestCallback contract.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{"android.permission.CAMERA"};
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onItemSelected(int index) {

    }


    @Override
    public int getRequestCode() {
        return 23782973;
    }


    /**
     * Views of the scrolling header: banner carousel with its empty placeholder, the service
     * function grid and the project and public notice preview rows.
     */
    static class HeaderHolder {
        @BindView(R.id.banner_home)
        public BannerView banner_home;
        @BindView(R.id.iv_bannerEmpty)
        public ImageView iv_bannerEmpty;
        @BindView(R.id.rv_area)
        public RecyclerView rv_area;
        @BindView(R.id.include_notification)
        public ConstraintLayout col_notification;
        @BindView(R.id.include_pub_notification)
        public ConstraintLayout col_pub_notification;
        @BindView(R.id.iv_inform_new)
        public ImageView iv_inform_new;
        @BindView(R.id.iv_pub_inform_new)
        public ImageView iv_pub_inform_new;
        @BindView(R.id.tv_project_notice_preview)
        public TextView tv_project_notice_preview;
        @BindView(R.id.tv_pub_project_notice_preview)
        public TextView tv_pub_project_notice_preview;

    }

    /**
     * Views of the rest of the screen: title bar, key pager with paging arrows and QR entry, gate
     * key row, headline feed, back-to-top button and pull-to-refresh layout.
     */
    static class HomeHolder {
        @BindView(R.id.tv_qrCode)
        public TextView tv_qrCode;
        @BindView(R.id.bg)
        public ConstraintLayout bgKey;
        @BindView(R.id.svga_jd)
        public SVGAImageView svga_jd;
        @BindView(R.id.iv_jdAdClose)
        public ImageView iv_jdAdClose;
        @BindView(R.id.footer_home)
        public View footer_home;
        @BindView(R.id.ll_jdAd)
        public LinearLayout ll_jdAd;
        @BindView(R.id.tv_points)
        public TextView tv_points;

        @BindView(R.id.include_key_gate)
        public View include_key_gate;
        @BindView(R.id.iv_key_icon_bj)
        public ImageView iv_key_icon_bj;
        @BindView(R.id.iv_left_page_bj)
        public ImageView iv_left_page_bj;
        @BindView(R.id.iv_scan_one_scan)
        public ImageView iv_scan_one_scan;
        @BindView(R.id.iv_noHaveKey_bj)
        public ImageView iv_noHaveKey_bj;
        @BindView(R.id.iv_right_page_bj)
        public ImageView iv_right_page_bj;
        @BindView(R.id.iv_backTop)
        public ImageView iv_backTop;
        @BindView(R.id.ll_home_home_my_bj)
        public LinearLayout ll_home_home_my_bj;
        @BindView(R.id.tv_home_my_bj)
        public TextView tv_home_my_bj;

        @BindView(R.id.tv_key_name_bj)
        public TextView tv_key_name_bj;
        @BindView(R.id.tv_default_community)
        public TextView tv_default_community;
        @BindView(R.id.v_key_layout_bj)
        public ClickableConstraintLayout v_key_layout_bj;
        @BindView(R.id.col_title)
        public ConstraintLayout col_title;
        @BindView(R.id.vp2_key_icon_bj)
        public ViewPager2 vp2_key_icon_bj;
        @BindView(R.id.homeNestedScrollView)
        public HomeNestedScrollView homeNestedScrollView;
        @BindView(R.id.rv_headlines)
        public RecyclerView rv_headlines;
        @BindView(R.id.ll_home_allKey_bj)
        public LinearLayout ll_home_allKey_bj;
        @BindView(R.id.swipeRefreshLayout_home)
        public VerticalSwipeRefreshLayout swipeRefreshLayout;
        @BindView(R.id.community)
        public LinearLayout homeTitle;
        @BindView(R.id.rv_home_gate_key)
        public RecyclerView rv_home_gate_key;


    }


    /**
     * Pull-to-refresh handler: reloads the community and everything refreshAll requests, fetches
     * the points balance and the server's default community, and stops the spinner after 4 s
     * whether or not the responses have arrived.
     */
    private void onHomeRefresh() {
        com.lidroid.xutils.util.d_2.f(TAG + "dev--触发了刷新按钮");
        refreshDefaultCommunity();
        fetchAreasAsync();
        postCommunityRefresh();
        handler.postDelayed(() -> stopSwipeRefresh(), 4000L);
    }


    /**
     * Called through the banner change listener with the page now shown. A third-party parcel
     * (advertiser non-zero) saves any open record and opens one keyed by that advertiser with no
     * material. For own material, a record still open for the same ad id is kept; otherwise it is
     * saved, and a material with a plan id gets a new timed record, a show event and trackShow.
     * Example: paging from A to B, both with plan ids, saves A's record with its end time and
     * starts B's.
     */
    private void onBannerPageClicked(View view, int position) {
        if (displayedBanners != null && !displayedBanners.isEmpty()) {
            if (displayedBanners.get(position).advertiser != 0) {
                saveBannerRecord();
                bannerRecord = new BjDspShowLog(17L, (short) 0, displayedBanners.get(position).advertiser);
                currentBannerMat = null;
                return;
            }
            AdvMat mat = (AdvMat) (displayedBanners.get(position).adData);
            if (bannerRecord != null) {
                // 仍是同一条广告
                if (currentBannerMat == null || currentBannerMat.getAdId().equals(mat.getAdId()))
                    return;
                saveBannerRecord();
            }
            // Materials without a plan id are not tracked; any earlier record was already saved
            // just above.
            if (mat.getAppPlanId() == 0L) {
                bannerRecord = null;
                currentBannerMat = null;
                return;
            }
            // 统计banner展示
            HashMap<String, Object> map = new HashMap<>();
            map.put("appPlanId", String.valueOf(mat.getAppPlanId()));
            TalkingDataTracker.getInstance().onEvent(YaoShiBao.getInstance(), getString(R.string.talkingData_event_bannerShow), "", map);
            bannerRecord = new BjDspShowLog(mat);
            bannerRecord.startTime = System.currentTimeMillis();
            currentBannerMat = mat;
            AdActionUtils.trackShow((DSPImageView) view.findViewById(R.id.iv_banner), mat);
        }
    }


    /**
     * Steps back one key page and hides the left arrow on reaching page 0. refreshKeyIcon runs
     * before setCurrentItem so icon and name follow the new index; the ViewPager2 callback then
     * applies the same arrow rules.
     */
    private void onLeftPageClicked(View v) {
        if (pageCount > 0) {
            if (currentKeyPage > 0) {
                --currentKeyPage;
                if (currentKeyPage == 0) homeHolder.iv_left_page_bj.setVisibility(View.GONE);
                homeHolder.iv_right_page_bj.setVisibility(View.VISIBLE);
                refreshKeyIcon();
                homeHolder.vp2_key_icon_bj.setCurrentItem(currentKeyPage, true);
            }
        }
    }


    /**
     * Steps forward one key page and hides the right arrow on reaching the last page (pageCount -
     * 1); with pageCount 0 nothing happens.
     */
    private void onRightPageClicked(View v) {
        if (pageCount > 0) {
            if (currentKeyPage < pageCount - 1) {
                ++currentKeyPage;
                if (currentKeyPage == pageCount - 1) homeHolder.iv_right_page_bj.setVisibility(View.GONE);
                homeHolder.iv_left_page_bj.setVisibility(View.VISIBLE);
                refreshKeyIcon();
                homeHolder.vp2_key_icon_bj.setCurrentItem(currentKeyPage, true);
            }
        }
    }


    private void onNotificationClicked(View v) {
        NotificationActivity.start(activity, NotificationActivity.NOTICE_TYPE_INFORM);

    }


    /**
     * Runs on the main thread through the handler. A null preview hides the project notice row.
     * The new-badge follows the stored unread count whose key is built from the build license with
     * suffix 1, for example unreadNoticeCount_L1 for license L.
     */
    private void showNoticePreview(String preview) {
        if (preview == null) {
            headerHolder.col_notification.setVisibility(View.GONE);
            return;
        }
        headerHolder.col_notification.setVisibility(View.VISIBLE);

        if (YaoShiBao.getPreferences().getInt(String.format("unreadNoticeCount_%s", AppPrefs.getBuildLicense() + "1"), 0) > 0) {
            headerHolder.iv_inform_new.setVisibility(View.VISIBLE);
        } else {
            headerHolder.iv_inform_new.setVisibility(View.GONE);
        }
        String text = String.format("丨%s", preview);
        headerHolder.tv_project_notice_preview.setText(text);
        headerHolder.col_notification.setOnClickListener(this::onNotificationClicked);


    }


    /**
     * Runs on the executor via refreshNoticePreview. Reads the newest type-1 notification for the
     * current build license; when none is stored and needNetwork is true, asks the activity to
     * update the type-1 notice count. An empty license leaves the preview null, which hides the
     * row. The result is posted to the handler because this thread cannot touch views.
     */
    private void fetchNoticePreview(boolean needNetwork) {
        String preview = null;
        final String license = AppPrefs.getBuildLicense();
        if (!TextUtils.isEmpty(license)) {
            final List<CommunityNotification> communityNotificationList;
            communityNotificationList = YaoShiBao.getInstance().getDatabase().getNotificationDao().queryLatestByTypeAndLicense((short) 1, license, 1);
            if (!communityNotificationList.isEmpty()) {
                preview = communityNotificationList.get(0).content;
            } else {
                if (needNetwork) activity.updateNoticeCount(1, 0, "", (short) 1);
            }
        }
        String finalPreview = preview;
        handler.post(() -> showNoticePreview(finalPreview));
    }


    private void onPubNotificationClicked(View v) {
        NotificationActivity.start(activity, NotificationActivity.NOTICE_TYPE_PUBLIC);

    }


    /**
     * Same as showNoticePreview for the public notice row, using the license key with suffix 2 for
     * the badge.
     */
    private void showPubNoticePreview(String preview) {
        if (preview == null) {
            headerHolder.col_pub_notification.setVisibility(View.GONE);
            return;
        }
        headerHolder.col_pub_notification.setVisibility(View.VISIBLE);

        if (YaoShiBao.getPreferences().getInt(String.format("unreadNoticeCount_%s", AppPrefs.getBuildLicense() + "2"), 0) > 0) {
            headerHolder.iv_pub_inform_new.setVisibility(View.VISIBLE);
        } else {
            headerHolder.iv_pub_inform_new.setVisibility(View.GONE);
        }
        String text = String.format("丨%s", preview);
        headerHolder.tv_pub_project_notice_preview.setText(text);
        headerHolder.col_pub_notification.setOnClickListener(this::onPubNotificationClicked);
    }


    /**
     * Same as fetchNoticePreview for type-2 notifications, run on the executor via
     * refreshPubNoticePreview.
     */
    private void fetchPubNoticePreview(boolean needNetwork) {
        String preview = null;
        final String license = AppPrefs.getBuildLicense();
        if (!TextUtils.isEmpty(license)) {
            final List<CommunityNotification> communityNotificationList;
            communityNotificationList = YaoShiBao.getInstance().getDatabase().getNotificationDao().queryLatestByTypeAndLicense((short) 2, license, 1);
            if (!communityNotificationList.isEmpty()) {
                preview = communityNotificationList.get(0).content;
            } else {
                if (needNetwork) activity.updateNoticeCount(1, 0, "", (short) 2);
            }
        }
        String finalPreview = preview;
        handler.post(() -> showPubNoticePreview(finalPreview));
    }


    /**
     * Disables the entry before launching so repeated taps cannot open several screens; onResume
     * and showKeys make it clickable again.
     */
    private void onAllKeyClicked(View v) {
        if (activity != null) {
            homeHolder.ll_home_allKey_bj.setFocusable(false);
            homeHolder.ll_home_allKey_bj.setClickable(false);
            MoreFunctionActivity.start(activity);
        }
    }

    /**
     * Sets isQRKey on a clone so the key held in keyData keeps its flag, then hands the copy and
     * the tapped view to the activity's key manager.
     */
    private void onQrCodeClicked(View v) {
        try {
            KeyBean currentKey = currentKey().clone();
            currentKey.isQRKey = true;
            activity.keyManager.onKeySelected(currentKey, v);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks entry type 3 in AppState, shows the key popup for position 25 anchored on the view,
     * and toasts the no-key message.
     */
    private void onNoKeyClicked(View v) {
        AppState.entryType = 3;
        PopupManager.getInstance().showKeyPopup(activity, 25, null, v);
        UiUtils.showToastOnUiThreadWithDuration(getString(R.string.no_have_key), Toast.LENGTH_SHORT);
    }


    /**
     * On success first posts message 0 so the keys are redrawn, then, when either count is
     * present, passes both to the activity for notice types 1 and 2, a missing one counting as 0.
     * Example: notice_count 3 with delete_count absent calls updateNoticeCount(3, 0, "1", ...)
     * once per type.
     */
    private void fetchNoticeCount() {
        ApiClient.getNoticeCount(activity, new AuthCallback() {

            @Override
            public void onSuccess(JSONObject responseObj) {
                sendHandlerMessage(0, null);
                if (!responseObj.isNull("notice_count") || !responseObj.isNull("delete_count")) {
                    try {
                        int noticeCount = responseObj.isNull("notice_count") ? 0 : responseObj.getInt("notice_count");
                        int deleteCount = responseObj.isNull("delete_count") ? 0 : responseObj.getInt("delete_count");
                        activity.updateNoticeCount(noticeCount, deleteCount, "1", (short) 1);
                        activity.updateNoticeCount(noticeCount, deleteCount, "1", (short) 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onGrantRequest(String op, String key_id, String end_time, String tophone) {

            }
        });
    }


    private void onMyClicked(View v) {
        //防暴力点击
        homeHolder.ll_home_home_my_bj.setFocusable(false);
        homeHolder.ll_home_home_my_bj.setClickable(false);
        // The entry stays disabled until onResume or showKeys enables it again.
        startActivity(new Intent(activity, MeActivity.class));
    }


    private void onCommunityClicked(View v) {
        // Request code 0; onActivityResult treats result code 1 with a project extra as a
        // community switch.
        startActivityForResult(new Intent(activity, ProjectSelectActivity.class), 0);
    }


    private void onJdAdCloseClicked(View v) {
        homeHolder.ll_jdAd.setVisibility(View.GONE);
    }


    private void onPointsClicked(View v) {
        PointsActivity.start(activity);
    }


    /**
     * Logs a click only for third-party banners, with position 17 and the parcel's advertiser; own
     * materials are logged by BannerHolder.onAdClicked.
     */
    private static void onBannerTouch(List banners, MotionEvent event, int pos) {
        if (((AdParcel) banners.get(pos)).advertiser != 0) {
            BjDspClickLog.logClick(17L, null, ((AdParcel) banners.get(pos)).advertiser);
        }
    }


    /**
     * Drops one pending third-party tag and resends pendingBanners; showBanners draws only once no
     * tags remain, so with the single tag applyBannerAds adds, the banners are drawn at once.
     */
    private void applyThirdPartyCleanup() {
        if (pendingThirdPartyTags.size() > 0) pendingThirdPartyTags.remove(0);
        sendHandlerMessage(4, pendingBanners);
    }


    /**
     * Runs on the executor, see loadHomeDataAsync. The cached community is shown first through
     * message 3. AdDisplayChecker.needsRefresh is a one-shot flag cleared after the reload. When no
     * connection is reported, the cached headline and banner ads are shown at once. The startup ad
     * for position 2 is requested on every call.
     */
    private void loadHomeData() {
        // The cached community is decoded and posted before any network work, so the title shows
        // at once.
        sendHandlerMessage(3, GsonUtils.fromJson(YaoShiBao.getDefaultCommunityJson(), Default_Community.class));
        if (AdDisplayChecker.needsRefresh) {
            if (!IpAddressUtils.getInstance().isConnected()) {
                loadHeadlineAds();
                loadBannerAds();
            }
            refreshDefaultCommunity();
            YaoShiBao.getInstance().refreshConfig();
            AdDisplayChecker.needsRefresh = false;
            ApiClient.retryPendingRequests();
        }
        ArrayList<Long> positions = new ArrayList<>();
        positions.add(2L);
        // handleStartupList keeps only the position 2 entry of this response.
        ApiClient.getAdvInfo(YaoShiBao.getInstance(), positions, this::handleStartupList);
    }


    /**
     * Resets both the headline list and the outer nested scroll view, then hides the back-to-top
     * button.
     */
    private void scrollToTop() {
        homeHolder.rv_headlines.scrollToPosition(0);
        // 滚动到首页顶部
        homeHolder.homeNestedScrollView.scrollTo(0, 0);
        hideBackTop();
    }


    private void applyBannerViews(List<View> bannerList) {
    }


    /**
     * Token refresh callback; the response itself is ignored and the community is loaded from
     * cache or network.
     */
    private void onCommunityRequestDone(String response) {
        loadCommunity();
    }


    /**
     * Moves the button by the vertical distance from its own position to the key area, both
     * measured in onPreDrawLayout, then makes it INVISIBLE, the state showBackTop checks for.
     * Example: key area at y 400 and button at y 1600 give -1200, so it slides up 1200 px.
     */
    private void hideBackTop() {
        if (homeHolder.iv_backTop.getVisibility() == View.VISIBLE && !backTopAnimating) {
            backTopAnimating = true;
            final TranslateAnimation transYUp = new TranslateAnimation(0, 0, 0, bgKeyLocation[1] - backTopLocation[1]);
            transYUp.setDuration(300);
            transYUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    backTopAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            homeHolder.iv_backTop.setAnimation(transYUp);
            homeHolder.iv_backTop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverse of hideBackTop: starts the button offset by the key-area distance and slides it back
     * to its own position over 300 ms, only from the INVISIBLE state.
     */
    private void showBackTop() {
        if (homeHolder.iv_backTop.getVisibility() == View.INVISIBLE && !backTopAnimating) {
            backTopAnimating = true;
            final TranslateAnimation transYUp = new TranslateAnimation(0, 0, bgKeyLocation[1] - backTopLocation[1], 0);
            transYUp.setDuration(300);
            transYUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    backTopAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            homeHolder.iv_backTop.setAnimation(transYUp);
            homeHolder.iv_backTop.setVisibility(View.VISIBLE);
        }
    }

    private void onBackTopClicked(View v) {
        scrollToTop();
    }


    /**
     * Adapter changes must happen on the main thread, and applyHeadlineMats can be reached from
     * the executor through loadHomeData and loadHeadlineAds.
     */
    private void runHeadlinesUpdateOnUiThread() {
        ThreadUtils.runOnUiThread(() -> postHeadlinesUpdate());
    }

    /**
     * Runs before every draw of the root view. Pads the title bar by the larger of the status and
     * navigation bar heights plus 6 dp, then refreshes the window positions used by the
     * back-to-top animation and, through the shared bgKeyLocation array, the headlines adapter.
     * Returning true lets the draw go ahead.
     */
    private boolean onPreDrawLayout() {
        int statusHeightPixels = ActivityCollector.getInstance().getStatusBarHeight(activity.getWindow());
        int navigationBarHeight = ActivityCollector.getInstance().getNavigationBarHeight(activity.getWindow());
        homeHolder.homeTitle.setPadding(0, Math.max(statusHeightPixels, navigationBarHeight) + UiUtils.dpToPixel(6.0F), 0, homeHolder.homeTitle.getPaddingBottom());
        homeHolder.bgKey.getLocationInWindow(bgKeyLocation);
        homeHolder.iv_backTop.getLocationInWindow(backTopLocation);
        homeHolder.homeTitle.getLocationInWindow(titleLocation);
        // Turns the title's top y into its bottom edge, e.g. top 40 and height 120 give 160.
        titleLocation[1] += homeHolder.homeTitle.getHeight();
        // Pending headline statistics are reported only once the key area has a positive y, and
        // the list is cleared after all have been recorded.
        if (bgKeyLocation[1] > 0) {
            // 上报等待中的资讯统计
            if (AdDisplayChecker.getHeadlinesStatistics().size() > 0 && headlinesAdapter != null) {
                for (HeadlinesStatistic hs : AdDisplayChecker.getHeadlinesStatistics()) {
                    AdDisplayChecker.recordHeadlineExposure(hs, headlinesAdapter);
                }
                AdDisplayChecker.getHeadlinesStatistics().clear();
            }
        }
        return true;
    }


    /**
     * 移除无效的广告素材
     */
    private void filterValidMats(List<AdvMat> advMats) {
        // Removes in place from the caller's list, so the cached AdvInfo the list belongs to is
        // changed too.
        for (int i = 0; i < advMats.size(); ++i) {
            if (!AdDisplayChecker.canShowMat(advMats.get(i))) {
                advMats.remove(i);
                // Steps back so the element shifted into index i is also checked; e.g. removing
                // index 2 of 5 moves the old index 3 into 2.
                --i;
            }
        }
    }


    /**
     * With a response, caches the whole ad list JSON, stores it on YaoShiBao and hands the
     * position entry to the splash updater; without one, falls back to the cached entry.
     */
    private void applyStartupAd(String adListJsonResp, AdvInfo curAd) {
        if (adListJsonResp != null) {
            dataCache.saveStartupAdJson(adListJsonResp, YaoShiBao.getUserCachePath());
            YaoShiBao.getInstance().setAdListJson(adListJsonResp);
            ApiClient.updateSplashAd(curAd);

        } else {
            loadStartupAd();

        }

    }


    private void loadStartupAd() {
        // Reads the cached position 2 entry and passes it to the splash updater.
        ApiClient.updateSplashAd(dataCache.getAdvInfo(YaoShiBao.getUserCachePath(), 2L));
    }

    /**
     * Prepares state the view depends on: the handler, the three location arrays filled by
     * onPreDrawLayout and shared with the headlines adapter, the EventBus registration undone in
     * onDestroy, and the unread view model.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getSize(new Point());
        }
        dataCache = YaoShiBao.getDataCache();
        handler = new HomeFragment.HomeHandler(this);
        titleLocation = new int[2];
        bgKeyLocation = new int[2];
        backTopLocation = new int[2];

        EventBus.getDefault().register(this);
        unreadViewModel = new ViewModelProvider(this).get(MessageCountViewModel.class);

        super.onCreate(savedInstanceState);
    }

    /**
     * Binds both holders to the same inflated root and gives the refresh layout the nested scroll
     * view as its scroll-up child.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        homeHolder = new HomeHolder();
        headerHolder = new HeaderHolder();
        ButterKnife.bind(homeHolder, rootView);
        ButterKnife.bind(headerHolder, rootView);
        homeHolder.swipeRefreshLayout.setScrollUpChild(homeHolder.homeNestedScrollView);

        return rootView;
    }


    /**
     * activity and the two synchronized lists must exist before initView, because showBanners,
     * applyThirdPartyViews and the click handlers read them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainMenuActivity) getActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        pendingThirdPartyTags = Collections.synchronizedList(new ArrayList<>());
        pendingAdSlots = Collections.synchronizedList(new ArrayList<>());
        initView();
    }


    /**
     * Also rerun after a community switch from onActivityResult; initHeadlines keeps its existing
     * adapter and initAreaList adds its decoration only once, while the area adapter itself is
     * recreated.
     */
    private void initView() {
        initSwipeRefresh();
        registerUnreadListener();
        registerPreDrawListener();
        initHeadlines();
        initAreaList();
        postCommunityRefresh();
        refreshNoticePreview(true);
        refreshPubNoticePreview(true);
    }


    /**
     * Shows every ad position from cache; used when the ad request failed or its list could not be
     * parsed.
     */
    private void loadFallbackAds() {
        loadStartupAd();
        loadBannerAds();
        loadHeadlineAds();
    }

    /**
     * Builds banner parcels from the cached position 17 materials, dropping ones AdDisplayChecker
     * rejects, and posts message 4. No cached entry posts nothing and leaves the current banners;
     * an entry without materials posts an empty list, which shows the empty placeholder.
     */
    private void loadBannerAds() {
        // banner 广告
        final AdvInfo curAd = dataCache.getAdvInfo(YaoShiBao.getUserCachePath(), 17L);
        if (curAd != null) {
            final ArrayList<AdvMat> mats;
            mats = curAd.getAdvMat();
            if (mats != null) {
                filterValidMats(mats);
                List<AdParcel> adpList = new ArrayList<>();
                if (mats.size() > 0) for (AdvMat r : mats) {
                    adpList.add(new AdParcel(0, r));
                }
                sendHandlerMessage(4, adpList);
            } else sendHandlerMessage(4, new ArrayList<>());
        }
    }

    /**
     * Same for position 24: missing materials become an empty list so the feed is cleared, while a
     * missing cached entry changes nothing.
     */
    private void loadHeadlineAds() {
        // 信息流广告
        AdvInfo curAd = dataCache.getAdvInfo(YaoShiBao.getUserCachePath(), 24L);

        if (curAd != null) {
            ArrayList<AdvMat> mats;
            mats = curAd.getAdvMat();
            if (mats != null)
                filterValidMats(mats);
            else {
                mats = new ArrayList<>();
            }

            applyHeadlineMats(mats);
        }
    }

    private void applyDrawViews(List<View> drawViews) {
    }


    /**
     * Shows any position 3 popup ad and restarts banner exposure tracking, since onStop closed the
     * open record.
     */
    @Override
    public void onStart() {
        super.onStart();
        PopupManager.getInstance().showPositionAdv(activity, 3, null);
        trackBannerExposure();
    }

    /**
     * Looks only at the first displayed banner. Own material with a plan id fires the show event,
     * keeps an open record for the same ad, and otherwise saves it and opens a new timed one. Any
     * other first banner saves the open record; advertiser 3 then gets a timed record with ids 17
     * and 36, and anything else clears tracking. Returns at once before showBanners has run.
     */
    private void trackBannerExposure() {
        if (null == displayedBanners) return;
        if (!displayedBanners.isEmpty() && displayedBanners.get(0).advertiser == 0 && ((AdvMat) displayedBanners.get(0).adData).getAppPlanId() != 0L) {
            AdvMat mat = (AdvMat) displayedBanners.get(0).adData;
            // 统计banner展示
            HashMap<String, Object> map = new HashMap<>();
            map.put("appPlanId", String.valueOf(mat.getAppPlanId()));
            TalkingDataTracker.getInstance().onEvent(YaoShiBao.getInstance(),
                    getString(R.string.talkingData_event_bannerShow), "", map);
            if (bannerRecord != null) {
                if (currentBannerMat == null) return;
                if (mat.getAdId().equals(currentBannerMat.getAdId())) return;
                // 保存上一次记录
                saveBannerRecord();
            }
            bannerRecord = new BjDspShowLog(mat);
            bannerRecord.startTime = System.currentTimeMillis();
            currentBannerMat = mat;
        } else {
            if (bannerRecord != null) saveBannerRecord();
            if ((!displayedBanners.isEmpty()) && displayedBanners.get(0).advertiser == 3) {
                BjDspShowLog record = new BjDspShowLog(17L, (short) 0, 36L);
                record.startTime = System.currentTimeMillis();
                bannerRecord = record;
                currentBannerMat = null;
                return;
            }
            bannerRecord = null;
            currentBannerMat = null;
        }
    }


    /**
     * Delivered on the main thread. Code 100 refetches notice counts, 10001 carries the IM unread
     * total as an Integer, and 10002 carries a notice type: 1 refreshes the project preview, any
     * other value the public one, both without the network fallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {
        if (eventMessage.getEventCode() == 100) {
            fetchNoticeCount();
        } else if (eventMessage.getEventCode() == 10001) {
            updateUnreadCount((Integer) eventMessage.getMessage());
        } else if (eventMessage.getEventCode() == 10002) {
            if (((Integer) eventMessage.getMessage()).intValue() == 1)
                refreshNoticePreview(false);
            else
                refreshPubNoticePreview(false);


        }
    }


    private void registerPreDrawListener() {
        // The listener stays attached for the view's whole life, so onPreDrawLayout runs before
        // each draw.
        rootView.getViewTreeObserver().addOnPreDrawListener(this::onPreDrawLayout);
    }


    /**
     * Posted to the list so it runs after pending layout. Skipped entirely while a third-party
     * slot is pending; applyThirdPartyViews removes the slot and calls back here. The footer shows
     * only when at least one material or third-party view exists, spans are reassigned after the
     * data change and the screen scrolls to top.
     */
    private void postHeadlinesUpdate() {
        if (headlinesAdapter != null) {
            homeHolder.rv_headlines.post(() -> {
                if (pendingAdSlots.size() == 0) {
                    if (headlineMats.size() == 0 && thirdPartyAdViews.size() == 0) {
                        homeHolder.footer_home.setVisibility(View.GONE);
                    } else {
                        homeHolder.footer_home.setVisibility(View.VISIBLE);
                    }
                    if (homeHolder.rv_headlines.getVisibility() != View.VISIBLE) {
                        homeHolder.rv_headlines.setVisibility(View.VISIBLE);
                    }
                    headlinesAdapter.refreshItems();
                    headlinesLayoutManager.invalidateSpanAssignments();
                    scrollToTop();
                }
            });
        }
    }


    /**
     * Hides the feed and footer until postHeadlinesUpdate has data. The two lists are created once
     * and passed to the adapter together with bgKeyLocation, which onPreDrawLayout keeps current.
     */
    private void initHeadlines() {
        if (headlineMats == null) {
            headlineMats = new ArrayList<>();
        }
        if (thirdPartyAdViews == null) {
            thirdPartyAdViews = new ArrayList<>();
        }
        homeHolder.rv_headlines.setVisibility(View.GONE);
        homeHolder.footer_home.setVisibility(View.GONE);
        if (headlinesAdapter == null) {
            headlinesAdapter = new HeadlinesAdapter(activity, headlineMats, thirdPartyAdViews, bgKeyLocation);
            // 瀑布流布局，2 列，垂直方向排列
            headlinesLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            homeHolder.rv_headlines.setLayoutManager(headlinesLayoutManager);
            // 取消 Item 的默认动画
            homeHolder.rv_headlines.setItemAnimator(null);
            HeadlinesItemDecoration dd = new HeadlinesItemDecoration();
            homeHolder.rv_headlines.addItemDecoration(dd);
            headlinesAdapter.setHasStableIds(true);
            homeHolder.rv_headlines.setAdapter(headlinesAdapter);
            homeHolder.rv_headlines.setNestedScrollingEnabled(true);
            homeHolder.rv_headlines.addOnScrollListener(createScrollListener());
        }

    }


    /**
     * Shows the back-to-top button once the first visible item of the first span is past position
     * 0 and hides it at the top. The last visible position comes from the second span unless that
     * is 0. Each pending flag is cleared as soon as it is read, so one flagged scroll records at
     * most one headline exposure, with start and end both set to now.
     */
    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("onScrollStateChanged", "newState:" + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int[] firstItemPositions = new int[2];
                int[] lastItemPositions = new int[2];
                headlinesLayoutManager.findFirstVisibleItemPositions(firstItemPositions);
                int position = 0;
                int firstVisibleItemPosition = firstItemPositions[0];
                if (firstVisibleItemPosition == 0) {
                    hideBackTop();
                } else {
                    showBackTop();
                }
                headlinesLayoutManager.findLastVisibleItemPositions(lastItemPositions);
                // Example: last positions [7, 8] give 8, while [7, 0] fall back to 7.
                int lastVisibleItemPosition = (lastItemPositions[1] != 0) ? lastItemPositions[1] : lastItemPositions[0];
                Logger.debug(TAG, "lastVisibleItemPosition:" + lastVisibleItemPosition + " firstVisibleItemPosition" + firstVisibleItemPosition);
                for (int j = firstVisibleItemPosition; j < lastVisibleItemPosition; j++) {
                }
                for (; lastVisibleItemPosition >= firstVisibleItemPosition; lastVisibleItemPosition--) {
                }
                // The exposure is recorded only for negative dy and is skipped when item 0 has
                // view type 0.
                if (scrollDownPending != 0) {
                    scrollDownPending = 0;
                    if (headlinesAdapter.getItemViewType(0) == 0) {
                        return;
                    }
                    int firstPosition = headlinesAdapter.hasHeader() ? -1 : 0;
                    if (dy < 0 && firstPosition < headlineMats.size()) {
                        AdvMat mat = headlineMats.get(firstPosition);
                        BjDspShowLog r = new BjDspShowLog(mat, System.currentTimeMillis(), System.currentTimeMillis(), (short) 0);
                        YaoShiBao.getInstance().saveShowLog(r);
                        Logger.debug(TAG, "向下滚动: 展示了一条dsp " + firstPosition);
                    }
                }
                // The exposure is recorded only for positive dy; view types 0 and 100 at item 0
                // skip it.
                if (scrollUpPending != 0) {
                    scrollUpPending = 0;
                    int firstStat = headlinesAdapter.getItemViewType(0);
                    if (firstStat == 0 || firstStat == 100)
                        return;
                    if (headlinesAdapter.hasHeader()) {
                        position = -1;
                    }
                    if (dy > 0 && position < headlineMats.size()) {
                        AdvMat mat = headlineMats.get(position);
                        BjDspShowLog r = new BjDspShowLog(mat, System.currentTimeMillis(), System.currentTimeMillis(), (short) 0);
                        YaoShiBao.getInstance().saveShowLog(r);
                        Logger.debug(TAG, "向上滚动: 展示了一条dsp " + position);
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        };
    }


    /**
     * Decodes the animation from svgaUrl; on success it reveals the container, plays it and wires
     * taps to onJdAdClicked, and on error hides it. A malformed URL is only logged. The close
     * button is wired on every path.
     */
    private void loadJdAd() {
        if (svgaUrl != null) {
            SVGAParser parser = new SVGAParser(activity);
            try {
                parser.decodeFromURL(new URL(svgaUrl),
                        new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                homeHolder.ll_jdAd.setVisibility(View.VISIBLE);
                                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                homeHolder.svga_jd.setImageDrawable(drawable);
                                homeHolder.svga_jd.startAnimation();
                                homeHolder.ll_jdAd.setOnClickListener(HomeFragment.this::onJdAdClicked);
                            }

                            @Override
                            public void onError() {
                                homeHolder.ll_jdAd.setVisibility(View.GONE);
                            }
                        }, HomeFragment::onBannerList);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            homeHolder.ll_jdAd.setVisibility(View.GONE);
        }
        // 关闭按钮
        homeHolder.iv_jdAdClose.setOnClickListener(this::onJdAdCloseClicked);
    }

    private void onJdAdClicked(View v) {
        // The click is logged with ids 16 and 19 only when an address comes back; a null response
        // does nothing.
        ApiClient.getJdAdUrl(activity, resp -> {
            if (resp != null) {
                BjDspClickLog jdyLog = new BjDspClickLog(16L, null, 19L);
                UiUtils.handleWebUrl(activity, resp, jdyLog, null);
            }
        });

    }


    /**
     * Builds a fresh adapter on each call; the 6 dp decoration is added only when none exists, so
     * reruns from initView keep the gap. Tapping a type 1 item runs the native function by its id,
     * any other type opens its link in WebActivity.
     */
    private void initAreaList() {
        areaAdapter = new AreaAdapter(R.layout.linearlayout_item, new ArrayList<>());
        // 每行 5 个 Item
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false);
        headerHolder.rv_area.setLayoutManager(layoutManager);
        // 水平间距为 6dp
        if (headerHolder.rv_area.getItemDecorationCount() <= 0)
            headerHolder.rv_area.addItemDecoration(new HorizontalSpaceDecoration(
                    UiUtils.dpToPixel(6.0F)));
        headerHolder.rv_area.setAdapter(areaAdapter);

        areaAdapter.setOnItemClickListener((adapter, view, position) -> {
            AreaBean.AppDisplayConfigListBean func = (AreaBean.AppDisplayConfigListBean) areaAdapter.getData().get(position);
            if (func.getType() == 1) {
                if (activity != null) {
                    handleFunction(func.getFunctionId(), func.getLink());
                } else {
                    UiUtils.showToastOnUiThread("操作频繁，请稍后再试");
                }
            } else {
                WebActivity.start(activity, func.getLink());
            }
        });
    }


    private void loadHomeDataAsync() {
        // loadHomeData does disk reads and starts requests, so it goes to the shared executor.
        YaoShiBao.getInstance().getExecutor().execute(this::loadHomeData);
    }


    /**
     * 打开对应的功能
     */
    private void handleFunction(String functionId, String functionLink) {
        // Unknown ids fall to default and do nothing; showAreas has already dropped type 1 ids
        // that FunctionBean does not support locally.
        switch (functionId) {
            case "func_repair_phone":
                //物业报修
                requestRepair();
                break;
            case "func_phone":
                //呼叫物管
                CallActivity.start(activity, 10000);
                break;
            case "func_voice":
                //语音设置
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case "func_youzan_two":
                // The link from the area config is passed unchanged to WxShareHelper.
                WxShareHelper.getInstance().launchMiniProgram(functionLink);
                break;
            case "func_help":
                //使用帮助
                startActivity(new Intent(activity, WebActivity.class)
                        .putExtra("url", "https://mp.weixin.qq.com/s/f96qU1gKr0r0j5l18TbScA"));
                break;
            case "func_more":
                //更多功能
                MoreFunctionActivity.start(activity);
                break;
            case "func_visitor_vehicle":
                //访客车辆
                MyVehicleActivity.start(activity);
                break;
            case "func_visitor":
                VisitorKeyActivity.start(activity);
                break;
            case "func_my_key":
                //我的钥匙
                MoreKeysActivity.start(activity);
                break;
            case "func_youzan_group_chat":
                MyQrCodeActivity.start(activity);
                break;
            case "func_im_group_chat":
                ImManager.openGroupChat(activity);
                break;
            default:
                break;
        }
    }


    /**
     * Without a cached default community, fetches it, and that response path ends in refreshAll.
     * With one cached, marks that a community exists and refreshes counts, ads and the service
     * config straight away.
     */
    private void loadCommunity() {
        String defaultCommunity = YaoShiBao.getDefaultCommunityJson();
        Logger.debug(TAG, "defaultCommunity:" + defaultCommunity);
        if (defaultCommunity == null) {
            fetchDefaultCommunity();
        } else {
            hasCommunities = true;
            refreshAll();
        }
    }


    private void requestRepair() {
        // handleRepairResponse either opens the returned URL or toasts that the function is
        // unavailable.
        ElevatorApi.getApplianceRepairUrl(activity, this::handleRepairResponse);
    }


    private static void onSelectedItems(String response) {

    }


    /**
     * Public entry also used by onReceiveEvent and initView; the database read runs on the
     * executor.
     */
    public void refreshNoticePreview(boolean refresh) {
        YaoShiBao.getInstance().getExecutor().execute(() -> fetchNoticePreview(refresh));
    }

    public void refreshPubNoticePreview(boolean refresh) {
        YaoShiBao.getInstance().getExecutor().execute(() -> fetchPubNoticePreview(refresh));
    }


    private void postCommunityRefresh() {
        // Posted rather than called, so the request starts after the current main-thread work
        // finishes.
        handler.post(this::requestCommunityRefresh);
    }


    /**
     * Without a token, refreshes it first and continues in onCommunityRequestDone; otherwise loads
     * at once. Both paths end in loadCommunity.
     */
    public void refreshDefaultCommunity() {
        if (TextUtils.isEmpty(YaoShiBao.getToken())) {
            ApiClient.refreshToken(activity, false, this::onCommunityRequestDone);
        } else {
            loadCommunity();
        }
    }


    /**
     * Caps the count at 99 (150 shows as 99), then updates only the first group-chat tile and
     * notifies just that row.
     */
    private void updateUnreadCount(int totalCount) {
        unreadViewModel.setMessageCount(Math.min(totalCount, 99));
        if (areaAdapter != null) {
            List<AreaBean.AppDisplayConfigListBean> data = areaAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                AreaBean.AppDisplayConfigListBean funcBean = data.get(i);
                if (funcBean.getFunctionId().equals("func_im_group_chat")) {
                    funcBean.setMsgNumber(unreadViewModel.getMessageCount());
                    areaAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }


    /**
     * Requests the user's points balance; handlePoints stores it and posts message 7 to redraw the
     * label.
     */
    private void fetchAreas() {
        ApiClient.getPoints(getContext(), resp -> {
            handlePoints(resp);
        });

    }

    /**
     * Any parse failure is caught and only logged, leaving the stored points unchanged.
     */
    private void handlePoints(String resp) {
        try {
            PointsBean pointsBean = GsonUtils.fromJson(resp, PointsBean.class);
            if (pointsBean != null) {
                AppPrefs.setUserPoints(pointsBean.getRemainPoint());
                sendHandlerMessage(7, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchAreasAsync() {
        YaoShiBao.getInstance().getExecutor().execute(this::fetchAreas);
    }


    /**
     * Refills the shared list with position 24 materials only, dropping any others; null input
     * just clears it. The adapter refresh then runs on the main thread.
     */
    private void applyHeadlineMats(@Nullable List<AdvMat> headlineAds) {
        com.lidroid.xutils.util.d_2.f("dev-home--加载DSP广告");
        headlineMats.clear();
        if (headlineAds != null) {
            for (AdvMat mat : headlineAds) {
                if (mat.getAppPositionId() == 24L) {
                    headlineMats.add(mat);
                }
            }
        }
        runHeadlinesUpdateOnUiThread();
    }


    /**
     * Consumes one pending slot so postHeadlinesUpdate is no longer held back, then replaces the
     * third-party views; null input clears them.
     */
    private void applyThirdPartyViews(List<View> adViews) {
        com.lidroid.xutils.util.d_2.f("dev-home--加载第三方广告");
        if (pendingAdSlots.size() > 0) {
            pendingAdSlots.remove(0);
        }
        thirdPartyAdViews.clear();
        if (adViews != null) {
            thirdPartyAdViews.addAll(adViews);
        }
        runHeadlinesUpdateOnUiThread();
    }


    public void fetchNotices() {
        // Requests the service display config; handleAreaData caches it and draws the function
        // grid.
        ElevatorApi.queryServiceDisplayConfig(activity, this::handleAreaData);
    }


    /**
     * The response -520 redraws the cached community and reloads it without touching the grid. Any
     * other response is written to area/area.txt before parsing, and a null response reads that
     * file instead, so the last good config survives a failed request. Only showAreas runs on the
     * main thread.
     */
    private void handleAreaData(String resp) {
        Gson gson = new Gson();
        AreaBean areaBean;
        if (resp != null) {
            if ("-520".equals(resp)) {
                sendHandlerMessage(3, GsonUtils.fromJson(YaoShiBao.getDefaultCommunityJson(), Default_Community.class));
                refreshDefaultCommunity();
                return;
            }
            dataCache.writeFile(YaoShiBao.getUserCachePath() + "area/", "area.txt", resp, false);
            areaBean = gson.fromJson(resp, AreaBean.class);
        } else {
            // 使用缓存的配置
            areaBean = gson.fromJson(dataCache.readFile(YaoShiBao.getUserCachePath() + "area/", "area.txt"), AreaBean.class);
        }
        AreaBean finalAreaBean = areaBean;
        ThreadUtils.runOnUiThread(() -> showAreas(finalAreaBean));
    }

    /**
     * Spinner offsets start at 60 and end at 120 px with scaling on. The back-to-top button starts
     * INVISIBLE because showBackTop only animates from that state.
     */
    private void initSwipeRefresh() {
        homeHolder.swipeRefreshLayout.setProgressViewOffset(true, 60, 120);
        homeHolder.swipeRefreshLayout.setColorSchemeResources(R.color.unit_key, R.color.visitor_key, R.color.owner_key,
                R.color.project_key);
        //手动刷新
        homeHolder.swipeRefreshLayout.setOnRefreshListener(this::onHomeRefresh);
        homeHolder.iv_scan_one_scan.setVisibility(View.GONE);
        homeHolder.iv_backTop.setVisibility(View.INVISIBLE);
        homeHolder.iv_backTop.setOnClickListener(this::onBackTopClicked);
    }


    /**
     * A null data intent returns early for every request code. Request 0 with result 1 is a
     * community switch: the chosen community is drawn at once, the key area is reset to its no-key
     * state, the next onResume's showKeys is suppressed, banners are cleared and initView reruns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == 0 && resultCode == 1) {
            final GetDefaultCommunity dc = (GetDefaultCommunity) data.getSerializableExtra("project");
            sendHandlerMessage(3, dc.getDefault_community());
            homeHolder.iv_key_icon_bj.setVisibility(View.GONE);
            homeHolder.iv_noHaveKey_bj.setVisibility(View.VISIBLE);
            homeHolder.tv_key_name_bj.setText("");
            homeHolder.iv_left_page_bj.setVisibility(View.GONE);
            homeHolder.iv_right_page_bj.setVisibility(View.GONE);
            refreshOnResume = false;
            PopupManager.getInstance().showPositionAdv(activity, 3, null);
            // Clearing the shown list keeps the banner listeners from indexing stale pages until
            // new banners arrive.
            if (displayedBanners != null) displayedBanners.clear();
            initView();
        } else if (requestCode == REQUEST_SELECT_ITEMS) {
            final ArrayList<String> selectedItems = data.getStringArrayListExtra("selectItems");
            if (selectedItems != null && selectedItems.size() > 0) {
                ApiClient.submitSelectItems(activity, selectedItems, 0, HomeFragment::onSelectedItems);
            }

        } else if (requestCode == 0x11 && resultCode == CaptureActivity.RESULT_SCAN) {
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            String resultVal = bundle.getString(CaptureActivity.EXTRA_SCAN_RESULT);
            if (resultVal == null) return;
            // Non-http results are shown as hex of their UTF-8 bytes, each followed by a space;
            // e.g. AB becomes 41 42 with a trailing space.
            if (!resultVal.startsWith("http")) {
                StringBuilder sb = new StringBuilder();
                byte[] bytes = resultVal.getBytes(StandardCharsets.UTF_8);
                for (byte b : bytes) {
                    sb.append(String.format("%02x", b));
                    sb.append(" ");
                }
                Logger.debug(TAG, "scan UTF-16BE" + sb.toString());
                UiUtils.showToastOnUiThreadWithDuration(sb.toString(), Toast.LENGTH_LONG);
                return;
            }
            QrCodeGenerator qr = new QrCodeGenerator();
            String tips = qr.getQrType(resultVal);
            // Only a result whose getQrType matches this fixed tag leads to the upload-info
            // request; other http results are ignored.
            if (tips != null && tips.equals("Hppm2Cs")) {
                ApiClient.getQrCodeUploadInfo(activity, qr.getQrContent(resultVal), this::showQrCodeUpload);
            }

        }
    }


    /**
     * A null response shows nothing; otherwise the parsed info is shown in a QrCodeDialog.
     */
    private void showQrCodeUpload(String response) {
        if (response == null) return;
        final QrCodeUploadInformation qr = GsonUtils.fromJson(response, QrCodeUploadInformation.class);
        new QrCodeDialog(activity, qr).show();
    }


    /**
     * Stores the entry for the position 25 popup and caches the JSON. With idle slots, the
     * third-party ids go to AdDisplayChecker and id 14 sets jdAdActive; with none, the ids are
     * cleared.
     */
    private void applyAdInfo(String adListJsonResp, AdvInfo advInfo) {
        PopupManager.getInstance().setPosition25Info(advInfo);
        YaoShiBao.getDataCache().saveNoticeAdJson(adListJsonResp, YaoShiBao.getUserCachePath());
        if (advInfo.getIdleNum() > 0) {
            AdDisplayChecker.setThirdPartyIds(advInfo.getThirdPartyList());
            for (long thirdPartyId : advInfo.getThirdPartyList()) {
                if (thirdPartyId == 14) {

                    jdAdActive = true;
                    break;
                }
            }
        } else AdDisplayChecker.setThirdPartyIds(null);
    }


    private void stopRefreshing() {
        if (homeHolder.swipeRefreshLayout.isRefreshing()) {
            homeHolder.swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Removes the parcel and resends the same list with message 4, so showBanners rebuilds every
     * page.
     */
    private void onBannerCloseClicked(AdParcel adp, View view) {
        displayedBanners.remove(adp);
        sendHandlerMessage(4, displayedBanners);
    }


    /**
     * Materials are used only when AdDisplayChecker accepts the whole entry, then filtered one by
     * one; the JSON is cached either way. With idle slots and third-party id 10 listed, one tag is
     * queued and applyThirdPartyCleanup drains it at once and shows pendingBanners; otherwise the
     * banners are shown directly. Example: idle 2 with list [5, 10] takes the tag path, idle 0
     * shows directly.
     */
    private void applyBannerAds(String adListJsonResp, AdvInfo advInfo) {
        final ArrayList<AdvMat> mats = (AdDisplayChecker.canShowAdvInfo(advInfo) ? advInfo.getAdvMat() :
                null);
        final List<AdParcel> bannerAds = new ArrayList<>();
        if (mats != null) {
            filterValidMats(mats);
            if (mats.size() > 0)
                for (AdvMat r : mats) {
                    bannerAds.add(new AdParcel(0, r));
                }
        }
        dataCache.saveBannerAdJson(adListJsonResp, YaoShiBao.getUserCachePath());
        pendingBanners = bannerAds;
        int dspNum = advInfo.getIdleNum();
        List<Long> thirdPartyList = advInfo.getThirdPartyList();

        pendingThirdPartyTags.clear();
        boolean found = false;
        if (dspNum > 0 && (thirdPartyList != null && thirdPartyList.size() > 0)) {
            for (long thirdParty : thirdPartyList) {
                if (thirdParty == 10) {
                    pendingThirdPartyTags.add("1");
                    applyThirdPartyCleanup();
                    found = true;
                    break;
                }
            }
            if (!found) {
                sendHandlerMessage(4, bannerAds);
            }

        } else {
            sendHandlerMessage(4, bannerAds);
        }

        ApiClient.cacheBannerMats(mats);

    }


    private void applyEmptyThirdParty() {
        applyThirdPartyViews(new ArrayList<>());
    }

    /**
     * Stops the refresh spinner because a fresh ad list arrived. Present materials are filtered
     * and applied; absent ones are replaced by the cached position 24 materials.
     */
    private void applyHeadlineAds(String adListJsonResp, AdvInfo advInfo) {
        if (homeHolder.swipeRefreshLayout.isRefreshing()) {
            homeHolder.swipeRefreshLayout.setRefreshing(false);
        }
        dataCache.saveHeadlineAdJson(adListJsonResp, YaoShiBao.getUserCachePath());
        final ArrayList<AdvMat> mats = advInfo.getAdvMat();
        if (mats != null) {
            filterValidMats(mats);
            applyHeadlineMats(mats);
        } else {
            loadHeadlineAds();

        }
        // Third-party views are cleared first; with idle slots and id 18 listed, an empty set is
        // applied, which also consumes a pending slot and refreshes the feed.
        if (thirdPartyAdViews != null) thirdPartyAdViews.clear();
        int dspNum = advInfo.getIdleNum();
        List<Long> thirdPartyList = advInfo.getThirdPartyList();

        if (dspNum > 0 && (thirdPartyList != null && thirdPartyList.size() > 0)) {
            boolean flag = false;
            for (long thirdParty : thirdPartyList) {
                if (thirdParty == 18) {
                    applyEmptyThirdParty();
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                // 没有第三方广告
                if (thirdPartyAdViews != null) thirdPartyAdViews.clear();
            }
        }
    }


    private void requestCommunityRefresh() {
        // handleDefaultCommunity ignores null and change responses.
        ApiClient.getDefaultCommunity(activity, resp -> {
            handleDefaultCommunity(resp);
        });

    }


    /**
     * Saves the community info and updates hasCommunities; when the returned default id differs
     * from the stored one, the community is reloaded through refreshDefaultCommunity. A null parse
     * leaves hasCommunities as it was and posts null, which shows the placeholder.
     */
    private void handleDefaultCommunity(String resp) {
        if (resp == null) return;
        if ("change".equals(resp)) return;
        final GetDefaultCommunity dc = GsonUtils.fromJson(resp, GetDefaultCommunity.class);
        Default_Community defaultCommunity = null;
        if (dc != null) {
            YaoShiBao.getInstance().saveCommunityInfo(dc);
            defaultCommunity = dc.getDefault_community();
            hasCommunities = dc.getCommunitys() != null && dc.getCommunitys().size() > 0;
        }
        // 默认小区已变更
        if (defaultCommunity != null && defaultCommunity.getId() != YaoShiBao.getDefaultCommunityId()) {
            refreshDefaultCommunity();
        }
        sendHandlerMessage(3, defaultCommunity);
        YaoShiBao.getInstance().setDefaultCommunity(defaultCommunity);
    }


    /**
     * Asks for positions 2, 17 and 24 in one request; handleAdList routes each entry and uses the
     * cache for any that are missing.
     */
    private void fetchAds() {
        com.lidroid.xutils.util.d_2.f("dev-home--开始加载广告------------------------");
        ArrayList<Long> pos = new ArrayList<>();
        pos.add(2L);
        pos.add(17L);
        pos.add(24L);
        ApiClient.getAdvInfo(activity, pos, response -> {
            handleAdList(response);
        });

    }


    /**
     * onProgress delivers the total unread count; errors are ignored, so the tile keeps its last
     * number.
     */
    private void registerUnreadListener() {
        ImManager.getTotalUnreadCount(new ProgressErrorCallback() {
            @Override
            public void onProgress(int count) {
                updateUnreadCount(count);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }


    private void stopSwipeRefresh() {
        homeHolder.swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Rebuilds keyData from cached JSON. Visitor keys survive only with end_time in the future,
     * remain_times above 0 and enable non-zero, and then only those of the current build license.
     * allKeyCount counts every owner key plus surviving visitor keys; when any owner key is marked
     * common only those are kept for pageCount. Example: 3 owner keys with 1 common and 2 visitor
     * keys give allKeyCount 5 and pageCount 3.
     */
    private void loadKeyData() {
        if (!firstKeyDataLoad) {
            keyPageViewsCache.clear();
            keyPageViews.clear();

        } else {
            keyPageViews = new ArrayList<>();
            keyPageViewsCache = new ArrayList<>();
        }
        JSONObject defaultKeyObj = dataCache.getKeyDataJson(YaoShiBao.getUserCachePath());
        JSONArray visitorKeyObj = dataCache.getVisitorKeyArray(YaoShiBao.getUserCachePath());

        //我的钥匙
        if (defaultKeyObj != null) {
            try {
                keyData = GsonUtils.fromJson(defaultKeyObj.toString(), MyKeyDataBean.class);

                if (keyData == null)
                    keyData = new MyKeyDataBean();
                if (visitorKeyObj != null) {
                    if (visitorKeys == null) {
                        visitorKeys = new ArrayList<>();
                    } else {
                        visitorKeys.clear();
                    }
                    //去除过期、次数用尽或已停用的访客钥匙
                    long nowTimeStamp = System.currentTimeMillis() / 1000L;
                    for (int jsonIndex = 0; jsonIndex < visitorKeyObj.length(); jsonIndex++) {
                        JSONObject keyJson = visitorKeyObj.getJSONObject(jsonIndex);
                        if (keyJson.getLong("end_time") > nowTimeStamp && keyJson.getInt("remain_times") > 0
                                && keyJson.getInt("enable") != 0) {
                            MyVisitor_key myVisitorKey = GsonUtils.fromJson(keyJson.toString(), MyVisitor_key.class);
                            visitorKeys.add(myVisitorKey);
                        }
                    }
                    // Written back only when at least one key was dropped, comparing the raw count
                    // with the kept count.
                    if (visitorKeyObj.length() > visitorKeys.size()) {
                        dataCache.saveVisitorKeys(visitorKeys, YaoShiBao.getUserCachePath());
                    }
                    //只保留当前项目的访客钥匙
                    for (int jsonIndex = 0; jsonIndex < visitorKeys.size(); jsonIndex++) {
                        String key = visitorKeys.get(jsonIndex).project_license;
                        // Compared case-insensitively; other projects' keys remain in the saved
                        // file and are only left out here.
                        if (!key.equalsIgnoreCase(AppPrefs.getBuildLicense())) {
                            visitorKeys.remove(jsonIndex);
                            jsonIndex--;
                        }
                    }
                    keyData.myVisitor_keys = visitorKeys;
                }

                // Both lists are made non-null so the size calls below and in currentKey cannot
                // fail.
                if (keyData.myOwner_keys == null) keyData.myOwner_keys = new ArrayList<>();
                if (keyData.myVisitor_keys == null) keyData.myVisitor_keys = new ArrayList<>();

                allKeyCount = keyData.myOwner_keys.size() + keyData.myVisitor_keys.size();
                if (keyData.myOwner_keys.size() > 0) {
                    //有常用钥匙时只显示常用钥匙
                    List<MyOwner_key> commonKeys = new ArrayList<>();
                    for (int i = 0; i < keyData.myOwner_keys.size(); i++) {
                        if (keyData.myOwner_keys.get(i).isCommon == 1) {
                            commonKeys.add(keyData.myOwner_keys.get(i));
                        }
                    }
                    // When no owner key is common, every owner key is kept.
                    if (commonKeys.size() > 0) {
                        keyData.myOwner_keys.clear();
                        keyData.myOwner_keys.addAll(commonKeys);
                    }
                }
                pageCount = keyData.myOwner_keys.size() + keyData.myVisitor_keys.size();

                // The raw cached visitor array, before any filtering, is passed on.
                activity.setVisitorKeyArray(visitorKeyObj);
            } catch (JSONException e) {
                String logMsg = e.toString();
                Logger.warn(TAG, logMsg);
                e.printStackTrace();
            } finally {
                // keyData is non-null after this block on every path, including a caught
                // JSONException.
                if (keyData == null)
                    keyData = new MyKeyDataBean();
            }
        } else {
            if (keyData == null)
                keyData = new MyKeyDataBean();
        }
        // From here on the page lists are cleared instead of recreated.
        firstKeyDataLoad = false;
    }


    /**
     * Runs on the main thread from onResume and message 0. Re-enables the entries disabled on tap,
     * reloads keys, clamps currentKeyPage into range (page 4 with pageCount 3 becomes 2) and sets
     * the arrows: both hidden for one page, left hidden on the first, right hidden on the last. A
     * new KeyAdapter is set and the page callback replaced on every call. With no keys the pager
     * is hidden and the no-key image shown. Gate keys are drawn last.
     */
    private void showKeys() {
        homeHolder.v_key_layout_bj.setVisibility(View.VISIBLE);
        homeHolder.iv_key_icon_bj.setClickable(true);
        homeHolder.ll_home_home_my_bj.setFocusable(true);
        homeHolder.ll_home_home_my_bj.setClickable(true);
        // 按前 4 个字的宽度设置文字宽度
        TextPaint paint = new TextPaint();
        paint.setTextSize(UiUtils.dpToPixel(11.5F));
        // getTextWidths writes one width per character, so find_service must have no more than
        // four characters; with fewer, the unused entries stay 0.
        float[] widths = new float[4];
        paint.getTextWidths(getString(R.string.find_service), widths);
        float textWidth = 0.0F;
        for (int i = 0; i < 4; i++) {
            textWidth += widths[i];
        }
        ViewGroup.LayoutParams layoutParams = homeHolder.tv_home_my_bj.getLayoutParams();
        layoutParams.width = (int) textWidth;
        homeHolder.tv_home_my_bj.setLayoutParams(layoutParams);
        homeHolder.ll_home_home_my_bj.setOnClickListener(this::onMyClicked);
        homeHolder.v_key_layout_bj.setElevation(UiUtils.dpToPixel(20.0F));
        loadKeyData();
        activity.setKeys(keyData.myOwner_keys, keyData.myVisitor_keys);
        homeHolder.ll_home_allKey_bj.setVisibility(hasCommunities ? View.VISIBLE : View.GONE);
        homeHolder.ll_home_allKey_bj.setOnClickListener(this::onAllKeyClicked);
        if (pageCount > 0) {
            if (currentKeyPage > pageCount - 1) {
                currentKeyPage = pageCount - 1;
            }
            homeHolder.ll_home_allKey_bj.setFocusable(true);
            homeHolder.ll_home_allKey_bj.setClickable(true);
            homeHolder.iv_noHaveKey_bj.setVisibility(View.GONE);
            if (pageCount == 1) {
                homeHolder.iv_left_page_bj.setVisibility(View.INVISIBLE);
                homeHolder.iv_right_page_bj.setVisibility(View.INVISIBLE);
            } else if (currentKeyPage == 0) {
                homeHolder.iv_left_page_bj.setVisibility(View.INVISIBLE);
                homeHolder.iv_right_page_bj.setVisibility(View.VISIBLE);
            } else if (currentKeyPage == pageCount - 1) {
                homeHolder.iv_left_page_bj.setVisibility(View.VISIBLE);
                homeHolder.iv_right_page_bj.setVisibility(View.INVISIBLE);
            } else {
                homeHolder.iv_left_page_bj.setVisibility(View.VISIBLE);
                homeHolder.iv_right_page_bj.setVisibility(View.VISIBLE);
            }
            refreshKeyIcon();
            homeHolder.vp2_key_icon_bj.setVisibility(View.VISIBLE);
            homeHolder.vp2_key_icon_bj.setAdapter(new KeyAdapter(keyData, activity));
            if (keyPageCallback != null)
                homeHolder.vp2_key_icon_bj.unregisterOnPageChangeCallback(keyPageCallback);
            keyPageCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentKeyPage in step with swipes so the arrows and currentKey match
                    // the visible page.
                    currentKeyPage = position;
                    showKeyName(currentKey());
                    if (currentKeyPage == 0) {
                        homeHolder.iv_left_page_bj.setVisibility(View.GONE);
                    } else {
                        homeHolder.iv_left_page_bj.setVisibility(View.VISIBLE);
                    }
                    if (currentKeyPage == pageCount - 1) {
                        homeHolder.iv_right_page_bj.setVisibility(View.GONE);
                    } else {
                        homeHolder.iv_right_page_bj.setVisibility(View.VISIBLE);
                    }
                }
            };
            homeHolder.vp2_key_icon_bj.registerOnPageChangeCallback(keyPageCallback);
            // Not animated, so returning to the screen lands on the remembered page without a
            // visible scroll.
            homeHolder.vp2_key_icon_bj.setCurrentItem(currentKeyPage, false);
            homeHolder.tv_key_name_bj.setVisibility(View.VISIBLE);
            homeHolder.tv_qrCode.setVisibility(View.GONE);
            homeHolder.tv_qrCode.setOnClickListener(this::onQrCodeClicked);
        } else {
            homeHolder.iv_left_page_bj.setVisibility(View.INVISIBLE);
            homeHolder.iv_right_page_bj.setVisibility(View.INVISIBLE);
            homeHolder.vp2_key_icon_bj.setVisibility(View.GONE);
            homeHolder.tv_key_name_bj.setVisibility(View.GONE);
            homeHolder.iv_noHaveKey_bj.setVisibility(View.VISIBLE);
            homeHolder.iv_noHaveKey_bj.setOnClickListener(this::onNoKeyClicked);
        }
        homeHolder.iv_left_page_bj.setOnClickListener(this::onLeftPageClicked);
        homeHolder.iv_right_page_bj.setOnClickListener(this::onRightPageClicked);
        if (keyData != null) {
            showGateKeys(keyData.myGatekeys);
        }
    }


    /**
     * Under six gate keys the list is a single horizontal row that wraps its content; six or more
     * use a 1 by 6 paging layout across the full width. The snap helper is attached first, told to
     * update once the layout manager is set, reset to page 0 and reports selections to
     * onItemSelected. A null or empty list hides the gate section.
     */
    private void showGateKeys(List<MyGatekey> gateKeys) {
        if (gateKeys != null && gateKeys.size() > 0) {
            homeHolder.include_key_gate.setVisibility(View.VISIBLE);
            PageSnapHelper snapHelper = new PageSnapHelper();
            GateKeyAdapter gateKeyAdapter = new GateKeyAdapter(gateKeys, activity);
            homeHolder.rv_home_gate_key.setAdapter(gateKeyAdapter);
            snapHelper.attachToRecyclerView(homeHolder.rv_home_gate_key);
            snapHelper.setOnItemSelectedListener(this);
            ViewGroup.LayoutParams layoutParams = homeHolder.rv_home_gate_key.getLayoutParams();
            RecyclerView.LayoutManager layoutManager;
            // 少于 6 个时单行显示，否则分页显示
            if (gateKeys.size() < 6) {
                layoutManager = new LinearLayoutManager(homeHolder.rv_home_gate_key.getContext(), RecyclerView.HORIZONTAL, false);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutManager = new HorizontalPageLayoutManager(1, 6);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            homeHolder.rv_home_gate_key.setLayoutParams(layoutParams);
            homeHolder.rv_home_gate_key.setLayoutManager(layoutManager);
            snapHelper.updateLayoutManager();
            snapHelper.scrollToPage(0);
            homeHolder.rv_home_gate_key.setHorizontalScrollBarEnabled(true);
            homeHolder.rv_home_gate_key.setNestedScrollingEnabled(false);
            return;
        }
        homeHolder.include_key_gate.setVisibility(View.GONE);
    }


    /**
     * Stops banner auto turning; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (headerHolder.banner_home.isAutoTurning()) {
            //停止轮播
            headerHolder.banner_home.stopAutoTurning();
        }
    }


    /**
     * Closes the open banner exposure record with the current end time; onStart opens a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveBannerRecord();
        Logger.debug(TAG, "onStop");
    }


    /**
     * Also refreshes the points label. A community is shown only when it has a region: its name
     * then gets a dropdown arrow and opens the project selector. Otherwise the placeholder text is
     * shown without arrow and is not clickable.
     */
    private void showCommunity(final Default_Community defaultCommunity) {
        showPoints();

        homeHolder.tv_points.setOnClickListener(this::onPointsClicked);

        Drawable drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_arr_down);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        if (defaultCommunity != null && defaultCommunity.getJ_region() != null) {
            final String communityName = defaultCommunity.getCommunity_name();
            homeHolder.tv_default_community.setText(communityName);
            homeHolder.tv_default_community.setCompoundDrawables(null, null, drawable, null);
            homeHolder.tv_default_community.setClickable(true);
            homeHolder.tv_default_community.setOnClickListener(this::onCommunityClicked);

        } else {
            homeHolder.tv_default_community.setText("无小区");
            homeHolder.tv_default_community.setCompoundDrawables(null, null, null, null);
            homeHolder.tv_default_community.setClickable(false);
        }
    }


    private void showPoints() {
        // Reads the balance handlePoints stored.
        homeHolder.tv_points.setText("当前积分：" + AppPrefs.getUserPoints());
    }


    private void fetchDefaultCommunity() {
        // handleDefaultCommunityResponse handles null and change responses and the parsed
        // community.
        ApiClient.getDefaultCommunity(activity, resp -> {
            handleDefaultCommunityResponse(resp);
        });

    }


    /**
     * Null stops the spinner on the main thread; change restarts through refreshDefaultCommunity.
     * Otherwise saves the info, logs in to IM when the SDK reports status 3, stores and draws the
     * default community (null shows the placeholder), recomputes hasCommunities and calls
     * refreshAll.
     */
    private void handleDefaultCommunityResponse(String resp) {
        if (resp == null) {
            ThreadUtils.runOnUiThread(() -> stopRefreshing());
            return;
        }
        if ("change".equals(resp)) {
            refreshDefaultCommunity();
            return;
        }
        final GetDefaultCommunity dc = GsonUtils.fromJson(resp, GetDefaultCommunity.class);
        Default_Community defaultCommunity = null;
        if (dc != null) {
            YaoShiBao.getInstance().saveCommunityInfo(dc);
            // 3：IM 未登录
            if (V2TIMManager.getInstance().getLoginStatus() == 3) {
                com.lidroid.xutils.util.d_2.f("dev--imsdk---当前登录状态--未登录");
                ImManager.login();
            }
            defaultCommunity = dc.getDefault_community();
        }
        YaoShiBao.getInstance().setDefaultCommunity(defaultCommunity);
        sendHandlerMessage(3, defaultCommunity);
        hasCommunities = (dc != null && dc.getCommunitys() != null && dc.getCommunitys().size() > 0);

        refreshAll();
    }

    /**
     * Notice counts, which also redraw the keys, ads for three positions and the service config
     * are all requested; PopupManager is flagged to refresh.
     */
    private void refreshAll() {
        fetchNoticeCount();
        fetchAds();
        fetchNotices();
        PopupManager.getInstance().setNeedRefresh(true);
    }


    /**
     * Returns without drawing while a third-party tag is pending. Empty input hides the carousel,
     * shows the placeholder and stops turning. The chosen list becomes displayedBanners and
     * exposure tracking restarts on its first page.
     */
    private void showBanners(List<AdParcel> banners) {
        headerHolder.banner_home.setNestedScrollingEnabled(false);
        if (pendingThirdPartyTags.size() > 0) return;
        if (banners == null || banners.size() == 0) {
            headerHolder.banner_home.setVisibility(View.GONE);
            headerHolder.iv_bannerEmpty.setVisibility(View.VISIBLE);
            headerHolder.banner_home.stopAutoTurning();
            return;
        } else {
            headerHolder.banner_home.setVisibility(View.VISIBLE);
            headerHolder.iv_bannerEmpty.setVisibility(View.GONE);
        }

        // 多于一条时移除第一条未投放计划的广告
        if (banners.size() >= 2) {

            // Edits the passed list itself: [A with plan 0, B, C] becomes [B, C], while a lone A
            // is kept.
            for (int i = 0; i < banners.size(); i++) {
                AdParcel adParcel = banners.get(i);
                if (adParcel.advertiser == 0 && ((AdvMat) adParcel.adData).getAppPlanId() == 0L) {
                    banners.remove(i);
                    break;
                }
            }
        }


        final List<View> bannerViewList = new ArrayList<>();
        for (final AdParcel banner : banners) {
            View bannerView;
            // Advertiser 10 parcels carry a ready-made View with its own close button; all others
            // are inflated and bound through BannerHolder.
            if (banner.advertiser != 10) {
                bannerView = LayoutInflater.from(headerHolder.banner_home.getContext()).inflate(R.layout.item_home_banner, null, false);
                final BannerHolder bannerHolder = new BannerHolder(bannerView);
                bannerHolder.initView(bannerHolder.itemView);
                bannerHolder.updateUI(banner);
            } else {

                bannerView = (View) banner.adData;
                bannerView.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
                bannerView.findViewById(R.id.iv_close).setOnClickListener(view -> onBannerCloseClicked(banner, view));
            }
            bannerViewList.add(bannerView);
        }

        headerHolder.banner_home.setItems(bannerViewList)
                .setIndicatorDrawables(new int[]{R.mipmap.indicator_unselect, R.mipmap.indicator_selected})
                .setIndicatorMargin(14)
                .setAutoTurningTime(5000L)
                .startAutoTurning();
        // The touch listener reads the same list instance, so removals made by the close buttons
        // are seen.
        headerHolder.banner_home.setOnItemTouchListener((event, position) -> onBannerTouch(banners, event, position));
        displayedBanners = banners;
        trackBannerExposure();

        if (headlinesScrollListener == null)
            headerHolder.banner_home.addOnItemChangeListener(getBannerListener());
    }


    /**
     * Returns the same instance on every call.
     */
    private OnItemChangeListener getBannerListener() {
        if (bannerListener == null) {
            bannerListener = this::onBannerPageClicked;
        }
        return bannerListener;
    }


    /**
     * Stores the key as the icon view's tag, then sets the icon from its dely and type and shows
     * its name.
     */
    private void refreshKeyIcon() {
        KeyBean keyBean = currentKey();
        homeHolder.iv_key_icon_bj.setTag(keyBean);
        setKeyIcon(keyBean.dely, keyBean.type);
        showKeyName(keyBean);
    }

    /**
     * 根据当前页取对应的钥匙，先业主钥匙后访客钥匙
     */
    private KeyBean currentKey() {
        KeyBean keyBean;
        if (currentKeyPage < keyData.myOwner_keys.size()) {
            keyBean = keyData.myOwner_keys.get(currentKeyPage);
        } else if (keyData.myVisitor_keys.size() > 0) {
            // Visitor index is the page minus the owner count, e.g. 3 owner keys and page 4 give
            // visitor 1.
            keyBean = keyData.myVisitor_keys.get(currentKeyPage - keyData.myOwner_keys.size());
        } else {
            // Past the owner keys with no visitor keys, an empty KeyBean is returned instead.
            keyBean = new KeyBean();
        }
        currentKeyId = keyBean.id;
        return keyBean;
    }

    /**
     * A non-zero dely selects a disabled image: types 6, 7 and 101 share key6_disable, and types
     * 0, 1, 3, 5 and 100 share key_disable. Otherwise each listed type has its own button
     * drawable. An unlisted type leaves the background unchanged because ring stays -1.
     */
    private void setKeyIcon(int dely, int type) {
        int ring = -1;
        if (dely != 0) {
            switch (type) {
                case 0:
                case 1:
                case 3:
                case 5:
                    ring = R.mipmap.key_disable;
                    break;
                case 6:
                case 7:
                    ring = R.mipmap.key6_disable;
                    break;
                case 100:
                    ring = R.mipmap.key_disable;
                    break;
                case 101:
                    ring = R.mipmap.key6_disable;
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    ring = R.drawable.btn_key_0;
                    break;
                case 1:
                    ring = R.drawable.btn_key_1;
                    break;
                case 3:
                    ring = R.drawable.btn_key_3;
                    break;
                case 5:
                    ring = R.drawable.btn_key_5;
                    break;
                case 6:
                    ring = R.drawable.btn_key_6;
                    break;
                case 7:
                    ring = R.drawable.btn_key_7;
                    break;
                case 100:
                    ring = R.drawable.btn_key_100;
                    break;
                case 101:
                    ring = R.drawable.btn_key_101;
                    break;
            }
        }
        if (ring != -1) {
            homeHolder.iv_key_icon_bj.setBackgroundResource(ring);
        }


    }


    /**
     * The alias lookup uses ids for type 5 keys and id for the rest; with no alias the key's own
     * name is shown.
     */
    private void showKeyName(KeyBean keyBean) {
        final String customizedName = dataCache.getKeyAlias(String.valueOf(keyBean.type == 5 ? keyBean.ids.toString() : keyBean.id));
        homeHolder.tv_key_name_bj.setText((customizedName == null ?
                keyBean.getKeyName(activity) : customizedName));
    }


    /**
     * Binds one own-material banner page: image load with placeholder, click handling and the
     * close button.
     */
    public class BannerHolder extends Holder<AdParcel> {
        DSPImageView bannerImage;

        public BannerHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void initView(View itemView) {
            bannerImage = (DSPImageView) itemView.findViewById(R.id.iv_banner);
        }

        /**
         * A null parcel loads only the placeholder, and only while the activity is alive.
         * Otherwise the material URL is loaded with an AdActionUtils listener bound to this image
         * and material.
         */
        @Override
        public void updateUI(final AdParcel adp) {
            itemView.findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClicked(adp, view));
            bannerImage.setOnClickListener(view -> onAdClicked(adp, view));
            if (adp == null) {
                if (activity != null && !activity.isFinishing())
                    UiUtils.loadActivityImage(activity, R.mipmap.placeholder_600_260, bannerImage, null);
            } else if (activity != null) {
                final AdvMat mat = (AdvMat) adp.adData;
                final String url = mat.getMaterialInfo().getMatUrl();
                UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_600_260, url, bannerImage, new AdActionUtils.ImageLoadListener(bannerImage, mat));
            }
        }


        /**
         * The click is logged first. Only when handleAdvMat reports it handled the material are
         * the click event, show status 2 on the open record and trackClick recorded.
         */
        private void onAdClicked(AdParcel adp, View view) {
            BjDspClickLog.logClickFromMaterial((AdvMat) adp.adData);
            final AdvMat mat = (AdvMat) adp.adData;
            if (UiUtils.handleAdvMat(mat)) {
                // 统计banner点击
                HashMap<String, Object> map = new HashMap<>();
                map.put("appPlanId", String.valueOf(mat.getAppPlanId()));
                TalkingDataTracker.getInstance().onEvent(YaoShiBao.getInstance(),
                        getString(R.string.talkingData_event_bannerClick), "", map);
                if (bannerRecord != null) bannerRecord.showStatus = 2;
                AdActionUtils.trackClick(bannerImage, mat);
            }
        }

        /**
         * Removes the parcel from the shown list and resends it with message 4, so the carousel
         * rebuilds.
         */
        private void onCloseClicked(AdParcel adp, View view) {
            displayedBanners.remove(adp);
            sendHandlerMessage(4, displayedBanners);
        }


    }


    /**
     * Iterates a CopyOnWriteArrayList copy, so items can be removed during the loop while the
     * iterator keeps its snapshot and the original list stays whole. Type 1 functions unsupported
     * locally are dropped; voice settings need device type 1, the visitor tile needs visit auth,
     * and group chat gets the current unread count. An empty result hides the grid.
     */
    private void showAreas(AreaBean areaBean) {
        if (areaBean == null
                || areaBean.getAppDisplayConfigList() == null
                || areaBean.getAppDisplayConfigList().isEmpty()) {
            headerHolder.rv_area.setVisibility(View.GONE);
            return;
        }
        List<AreaBean.AppDisplayConfigListBean> originalFuncList =
                areaBean.getAppDisplayConfigList();
        CopyOnWriteArrayList<AreaBean.AppDisplayConfigListBean> funcList = new CopyOnWriteArrayList<>(originalFuncList);
        Iterator<AreaBean.AppDisplayConfigListBean> iterator = funcList.iterator();
        while (iterator.hasNext()) {
            AreaBean.AppDisplayConfigListBean config = iterator.next();
            if (config.getType() == 1 && !FunctionBean.getLocalFunction(config.getFunctionId())) {
                // 移除本地不支持的功能
                funcList.remove(config);
                continue;
            }
            switch (config.getFunctionId()) {
                case "func_voice":
                    //语音设置
                    com.lidroid.xutils.util.d_2.f("dev--声码设置--{" + config.getFunctionId() + "}");
                    if (AppPrefs.getDeviceType() != 1) {
                        funcList.remove(config);
                    }
                    break;
                case "func_visitor":
                    //访客码
                    if (!AppPrefs.isVisitAuth()) {
                        funcList.remove(config);
                    }
                    break;
                case "func_im_group_chat":
                    config.setMsgNumber(unreadViewModel.getMessageCount());
                    break;
                default:
                    break;
            }
        }
        if (!funcList.isEmpty()) {
            areaAdapter.setNewData(funcList);
            headerHolder.rv_area.setVisibility(View.VISIBLE);
        } else {
            headerHolder.rv_area.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Matches the EventBus registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * With no user id nothing is loaded. Otherwise home data reloads off the main thread, keys are
     * redrawn unless a community switch suppressed it, tap guards are re-enabled, the carousel
     * restarts and message 2 resets the status bar. super.onResume runs last on both paths.
     */
    @Override
    public void onResume() {
        if (TextUtils.isEmpty(AppPrefs.getUserId())) {
            super.onResume();
            return;
        }
        loadHomeDataAsync();
        if (refreshOnResume) {
            showKeys();

        } else refreshOnResume = true;
        //防暴力点击
        homeHolder.ll_home_allKey_bj.setFocusable(true);
        homeHolder.ll_home_allKey_bj.setClickable(true);
        //防暴力点击
        homeHolder.ll_home_home_my_bj.setFocusable(true);
        homeHolder.ll_home_home_my_bj.setClickable(true);
        if (!headerHolder.banner_home.isAutoTurning()) {
            //开始轮播
            headerHolder.banner_home.startAutoTurning();
        }
        sendHandlerMessage(2, 0);


        super.onResume();
    }


    /**
     * Stamps the end time, saves a clone and drops the record; if cloning fails the record stays
     * open. With no record it does nothing.
     */
    private void saveBannerRecord() {
        if (bannerRecord != null)
        {
            bannerRecord.endTime = System.currentTimeMillis();
            BjDspShowLog showLog;
            try {
                showLog = bannerRecord.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return;
            }
            YaoShiBao.getInstance().saveShowLog(showLog);
            bannerRecord = null;
        }
    }


    private static void onBannerList(List mDrawList) {

    }


    /**
     * Callable from executor or callback threads, since the handler runs the work on the main
     * thread.
     */
    private void sendHandlerMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }


    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Codes 0, 2, 3, 4, 6 and 7
     * are handled; any other code is ignored.
     */
    static class HomeHandler extends Handler {
        WeakReference<HomeFragment> fragmentRef;

        HomeHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 0:
                    // 显示钥匙
                    fragment.showKeys();
                    break;
                case 2:
                    // 页面恢复时重设状态栏
                    UiUtils.setStatusBarStyle(fragment.activity.getWindow(), false, false);
                    break;
                case 3:
                    // 显示小区
                    fragment.showCommunity((Default_Community) msg.obj);
                    break;
                case 4:
                    // 显示banner
                    fragment.showBanners((List<AdParcel>) msg.obj);
                    break;
                case 6:
                    fragment.loadHomeDataAsync();
                    break;
                case 7:
                    // 显示积分
                    fragment.showPoints();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Parses the list and applies only the first position 2 entry, passing the full response for
     * caching; null or unparsable input leaves the splash unchanged.
     */
    private void handleStartupList(String resp) {
        if (resp == null) return;
        List<AdvInfo> list = GsonUtils.fromJson2(resp, new TypeToken<List<AdvInfo>>() {});
        if (list == null) return;
        for (AdvInfo a : list) {
            if (a.getAppPositionId() == 2) {
                applyStartupAd(resp, a);
                break;
            }
        }
    }


    /**
     * Routes each entry by position: 2 to startup, 17 to banner, 24 to headline, applying a
     * repeated position again. Any position missing from the list is loaded from cache, and a null
     * or unparsable response loads all three from cache.
     */
    private void handleAdList(String resp) {
        if (resp != null) {
            List<AdvInfo> list = GsonUtils.fromJson2(resp, new TypeToken<List<AdvInfo>>() {});
            if (list != null) {
                boolean foundStartup = false;
                boolean foundBanner = false;
                boolean foundHeadline = false;
                for (AdvInfo a : list) {
                    if (a.getAppPositionId() == 2) {
                        applyStartupAd(resp, a);
                        foundStartup = true;
                    } else if (a.getAppPositionId() == 17) {
                        applyBannerAds(resp, a);
                        foundBanner = true;
                    } else if (a.getAppPositionId() == 24) {
                        applyHeadlineAds(resp, a);
                        foundHeadline = true;
                    }
                }
                if (!foundStartup) {
                    com.lidroid.xutils.util.d_2.f("dev--广告测试-没有开屏信息");
                    loadStartupAd();
                }
                if (!foundBanner) {
                    com.lidroid.xutils.util.d_2.f("dev--广告测试-没有banner信息");
                    loadBannerAds();
                }
                if (!foundHeadline) {
                    com.lidroid.xutils.util.d_2.f("dev--广告测试-没有信息流");
                    loadHeadlineAds();
                }
            } else loadFallbackAds();
        } else loadFallbackAds();

    }


    /**
     * An unparsable response or an empty URL shows the unavailable toast instead of opening a
     * page.
     */
    private void handleRepairResponse(String s) {
        final RepairBean r = GsonUtils.fromJson(s, RepairBean.class);
        if (r == null || TextUtils.isEmpty(r.getUrl())) {
            UiUtils.showToastOnUiThread(getString(R.string.function_not_available));
        } else {
            RepairWebActivity.launch(activity, r.getUrl());
        }
    }


}
