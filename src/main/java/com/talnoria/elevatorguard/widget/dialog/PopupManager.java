/*
 * Keeps one process-wide holder of ad data for app positions 3, 5 and 25 and decides which ad
 * dialog, popup window or overlay to show. refresh fetches the position list on a background
 * thread. parseAdvJson stores each position's AdvInfo, flags third-party ads and queues material
 * downloads, and handleServerData falls back to a per-user saved copy when the server gives
 * nothing. The show methods pick the first displayable material whose file is already cached, then
 * hop through the app executor to the UI thread to build the window. Each window shown is tracked
 * in a dialog, popup-window or overlay list, which showKeyPopup checks to keep one key popup at a
 * time and dismissAll empties.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.bj.ad.ad.MaterialInfo;
import com.talnoria.elevatorguard.bean.getpopup.Popup;
import com.talnoria.elevatorguard.common.utils2.DeviceInfo;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.help.AdDisplayChecker;

import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance reached through getInstance; the private constructor keeps callers from building
 * their own.
 */
public class PopupManager {
    long lastShownTime;
    /**
     * Third-party ad views waiting to be shown; showPendingView takes them from the front, one per
     * call, and checkPendingViews empties the list.
     */
    ArrayList<View> pendingViews;
    /**
     * Set when position 3 has no materials to show, or through setNeedRefresh.
     */
    private boolean needsRefresh = false;
    public String tag = PopupManager.class.getSimpleName();

    private List<Popup> popups = null;

    /**
     * Holds the lazily built instance; getOrCreate is reached only through the synchronized
     * getInstance, so two threads cannot build two managers, and release nulls the field so the
     * next call builds a fresh one.
     */
    private static class InstanceHolder {
        private static PopupManager instance;

        private static PopupManager getOrCreate() {
            if (instance == null) {
                instance = new PopupManager();
            }

            return instance;
        }
    }


    /**
     * Dialogs shown by this manager; while it holds any dialog, showKeyPopup does nothing.
     */
    private Vector<Dialog> dialogs = null;

    /**
     * Returns a blank AdvInfo when none is stored, e.g. before the first parse or after reset, so
     * callers get an object rather than null.
     */
    public AdvInfo getPosition5Info() {
        if (position5Info == null) {
            position5Info = new AdvInfo();
        }
        return position5Info;
    }

    private AdvInfo position5Info;

    public BjDspShowLog getShowLog() {
        return showLog;
    }

    /**
     * Log of the third-party view now on screen, or null; showPendingView starts it and
     * saveShowLog ends it.
     */
    private volatile BjDspShowLog showLog;

    /**
     * Posts to the app executor so the caller returns at once; showDialogNow then moves the dialog
     * build onto the UI thread.
     */
    private void showMatAsync(final Activity activity, final AdvMat advMat, final DialogInterface.OnShowListener
            onShowListener, final
                              int remain) {
        YaoShiBao.getElevatorApp().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                showDialogNow(activity, advMat, remain, onShowListener);
            }
        });
    }


    private boolean topAdShown;
    private boolean adsPending;

    private boolean hasThirdPartyAdv;

    private boolean parseFailed;

    /**
     * Set before a key popup is posted to the executor and cleared when showPopupNow runs, so a
     * second showKeyPopup call in between sees it and returns instead of stacking another popup.
     */
    private volatile boolean keyPopupQueued;

    /**
     * 尝试显示广告
     */
    private void tryShowMaterials(final Activity act, ArrayList<AdvMat> advMats, int positionId, DialogInterface.OnShowListener
            onShowListener, AdvInfo advInfo) {
        boolean isShow = false;
        for (int i = 0; i < advMats.size(); i++) {
            AdvMat m = advMats.get(i);
            // Takes the first material that AdDisplayChecker allows and whose file ApiClient has
            // already cached; uncached materials are skipped, not waited for.
            if (AdDisplayChecker.canShowMat(m)) {
                if (YaoShiBao.getApiClient().getCachedMaterial(m.getMaterialInfo().getMatUrl()) != null) {
                    if (advInfo.getShowType() == 2) {
                        // Show type 2 stores the time in seconds under the position id, e.g.
                        // position 3 at 5,000,900 ms writes 5000 to the key 3_lastOpenTime.
                        YaoShiBao.getPreferences().edit().putLong(advInfo.getAppPositionId() + "_lastOpenTime", System.currentTimeMillis() / 1000).apply();
                    }
                    MaterialInfo info = m.getMaterialInfo();
                    if (info != null) {
                        // Only type 1 materials are shown; for any other type the loop goes on to
                        // the next material.
                        if (info.getMatType() == 1) {
                            isShow = true;
                            showMatAsync(act, m, onShowListener, advInfo.getRemain());
                            break;
                        }
                    }
                }
            }
        }
        // Position 5 still gets a dialog, with no material and remain 0, when nothing matched;
        // other positions show nothing.
        if (!isShow && positionId == 5) {
            showEmptyMat(act, positionId, onShowListener, 0);
        }

    }

    /**
     * 按广告位显示广告
     */
    public void showPositionAdv(Activity activity, int appPositionId, DialogInterface.OnShowListener onShowListener) {
        // An adState of zero or below turns position ads off; showDialogNow checks it again when
        // its task runs.
        if (YaoShiBao.getElevatorApp().adState <= 0) {
            return;
        }
        if (appPositionId == 3) {
            if (AdDisplayChecker.canShowAdvInfo(getPosition3Info())) {
                if (getPosition3Info().getAdvMat() != null && getPosition3Info().getAdvMat().size() > 0) {
                    tryShowMaterials(activity, getPosition3Info().getAdvMat(), appPositionId, onShowListener, getPosition3Info());
                } else {
                    // Position 3 with no materials marks the data stale instead of showing
                    // anything.
                    needsRefresh = true;
                }
            }
        } else if (appPositionId == 5 && AdDisplayChecker.canShowAdvInfo(getPosition5Info())) {
            if (getPosition5Info().getAdvMat() != null && getPosition5Info().getAdvMat().size() > 0) {
                tryShowMaterials(activity, getPosition5Info().getAdvMat(), appPositionId, onShowListener, getPosition5Info());
            } else {
                showEmptyMat(activity, appPositionId, onShowListener, getPosition5Info().getRemain());
            }
        }
    }


    public boolean showPendingView(Activity act, KeyBean currentKeyBean, View v) {
        if (pendingViews != null && pendingViews.size() > 0) {
            // The view is removed before it is shown, so each pending view is used once.
            View adView=pendingViews.get(0);
            pendingViews.remove(0);
            //显示广告
            if (act instanceof MainMenuActivity) {
                int[] locations = new int[2];
                v.getLocationOnScreen(locations);
                // Earlier overlays are destroyed before the new one is added.
                for (int i = 0; i < getAdViews().size(); i++) {
                    getAdViews().get(i).destroy();
                }
                // Width is three quarters of the screen width, e.g. 1080 gives 810, which
                // dpToPixel then converts.
                int dipWidth = (int) (DeviceInfo.getScreenWidth(YaoShiBao.getAppContext()) * 0.75);
                int popWidth = UiUtils.dpToPixel(dipWidth);

                // In MainMenuActivity the ad goes into the id_ad container as an overlay; other
                // activities get a WokaiAdDialog instead.
                KeyAdOverlay keyAdOverlay = new KeyAdOverlay((ViewGroup) ((MainMenuActivity) act).findViewById(R.id.id_ad), adView, currentKeyBean, getPosition25Info().getRemain(), popWidth);
                keyAdOverlay.onAdLoadError();
                getAdViews().add(keyAdOverlay);
            } else {
                WokaiAdDialog dialog = new WokaiAdDialog(act, adView, currentKeyBean, getPosition25Info().getRemain());
                dialog.show();
                getDialogs().add(dialog);
            }
            if (getPosition25Info().getShowType() == 2) {
                YaoShiBao.getPreferences().edit().putLong(getPosition25Info().getAppPositionId() + "_lastOpenTime", System.currentTimeMillis() / 1000).apply();
            }
            // Show log of the third-party view; showStatus 1 = closed by the user, 2 = clicked.
            saveShowLog();
            // 25 and 14 are the same values parseAdvJson and isThirdPartyEnabled use for the key
            // position and its third-party id; the end time is added later by saveShowLog.
            showLog = new BjDspShowLog(null, 25L, (short) 0, 14L);
            showLog.startTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Shows at most one key popup at a time. It returns at once while any popup window or dialog
     * is still tracked, or a key popup is queued to show. Order tried: a cached position 25 material, then a pending view, then a
     * fresh pending-view check, then the plain popup. When position 25 cannot be shown, it goes
     * straight to showPopupView.
     */
    public void showKeyPopup(final Activity act, int positionId, final KeyBean currentKeyBean, final View v) {
        if (getPopupWindows().size() > 0 || getDialogs().size() > 0 || keyPopupQueued) {
            return;
        }
        if (AdDisplayChecker.canShowAdvInfo(getPosition25Info())) {
            if (!tryShowMaterial(act, currentKeyBean, v)) {
                if (!showPendingView(act, currentKeyBean, v)) {
                    if (pendingViews != null && pendingViews.size() > 0) {
                        if (!showPendingView(act, currentKeyBean, v)) {
                            showPopupView(act, positionId,currentKeyBean,v);
                        }
                    }else{
                        // checkPendingViews calls this listener synchronously on the same thread,
                        // choosing between a pending view and the plain popup.
                        checkPendingViews(act, new AdvListener() {
                            @Override
                            public void onPending() {
                                if (!showPendingView(act, currentKeyBean, v)) {
                                    showPopupView(act, positionId, currentKeyBean, v);
                                }
                            }

                            @Override
                            public void onEmpty() {
                                showPopupView(act, positionId, currentKeyBean, v);
                            }
                        });
                    }
                }
            }
        } else {
            showPopupView(act,positionId,currentKeyBean,v);
        }
    }

    private boolean tryShowMaterial(Activity act, KeyBean keyBean, View v) {
        // Same material choice as tryShowMaterials, but for position 25 only, anchored at the key
        // view and with no empty-dialog fallback; a false result lets showKeyPopup try its next
        // source.
        if (getPosition25Info().getAdvMat() == null || getPosition25Info().getAdvMat().size() == 0) {
            return false;
        }

        final ArrayList<AdvMat> advMats = getPosition25Info().getAdvMat();
        if (advMats == null) {
            return false;
        }
        for (int i = 0; i < advMats.size(); i++) {
            AdvMat m = advMats.get(i);
            if (AdDisplayChecker.canShowMat(m)) {
                if (YaoShiBao.getApiClient().getCachedMaterial(m.getMaterialInfo().getMatUrl()) != null) {
                    if (getPosition25Info().getShowType() == 2) {
                        YaoShiBao.getPreferences().edit().putLong(getPosition25Info().getAppPositionId() + "_lastOpenTime", System.currentTimeMillis() / 1000).apply();
                    }
                    MaterialInfo info = m.getMaterialInfo();
                    if (info != null) {
                        if (info.getMatType() == 1) {
                            // Set before posting so the guard in showKeyPopup holds while the
                            // executor and UI thread catch up; showPopupNow clears it on both of
                            // its paths.
                            keyPopupQueued = true;
                            YaoShiBao.getElevatorApp().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    showPopupNow(act,  v, m, keyBean);
                                }
                            });
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public AdvInfo getPosition3Info() {
        if (position3Info == null) {
            position3Info = new AdvInfo();
        }
        return position3Info;
    }

    public AdvInfo getPosition25Info() {
        if (position25Info == null) {
            position25Info = new AdvInfo();
        }
        return position25Info;
    }



    /**
     * Drops the loaded ad data and the tracked dialog list; the dialogs are forgotten, not
     * dismissed, so dismissAll must come first when they should close. Popup windows, overlays and
     * pending views are left as they are.
     */
    public void reset() {
        topAdShown = false;
        popups = null;
        if (dialogs != null) {
            dialogs = null;
        }
        positionIds.clear();
        position3Info = null;
        position25Info = null;
        position5Info = null;
    }

    /**
     * 刷新数据
     */
    public void refresh(boolean isHavBuild) {
        com.lidroid.xutils.util.d_2.f("dev--beizi--刷新开锁广告");
        getInstance();
        // parseAdvJson reads haveBuild to decide whether third-party id 14 turns third-party ads
        // on.
        haveBuild = isHavBuild;
        // The request runs off the calling thread; its callback ends in handleServerData.
        new Thread(()->requestAdvData()).start();
    }
    /**
     * Marks the ad data as stale; true reloads it from the server at once (see refresh).
     */
    public void setNeedRefresh(boolean needRefresh) {
        needsRefresh = needRefresh;
        if (needRefresh) {
            refresh(haveBuild);
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls get the same object.
     */
    public  static synchronized PopupManager getInstance() {
        return InstanceHolder.getOrCreate();
    }

    /**
     * A later getInstance builds a new manager, while a reference kept from before still points at
     * the old one.
     */
    public void release() {
        this.reset();
        InstanceHolder.instance = null;
    }


    /**
     * 关闭所有界面
     */
    public void dismissAll() {

        // Each list is emptied but kept, so the size checks in showKeyPopup then see zero and a
        // new key popup may show.
        if (dialogs != null && dialogs.size() > 0) {
            for (Dialog d:dialogs
                 ) {
                if (d != null) {
                    d.dismiss();
                }
            }
            dialogs.clear();
        }

        if (popupWindows != null && popupWindows.size() > 0) {
            for (PopupWindow w:popupWindows
                    ) {
                if (w != null) {
                    w.dismiss();
                }
            }
            popupWindows.clear();
        }

        if (adViews != null && adViews.size() > 0) {
            for (KeyAdOverlay k:adViews
                    ) {
                k.destroy();
            }
            adViews.clear();
        }
    }


    private ArrayList<Integer> positionIds = new ArrayList<>();
    private AdvInfo position3Info;
    private AdvInfo position25Info;


    /**
     * 弹开锁的时候弹广告
     */
    private void showEmptyMat(final Activity act, int appPositionId, DialogInterface.OnShowListener onShowListener, int remain) {
        // The AdvMat carries only the position id and no material info.
        AdvMat searchAdvMat = new AdvMat();
        searchAdvMat.setAppPositionId(appPositionId);
        showMatAsync(act, searchAdvMat, onShowListener, remain);
    }

    private Vector<KeyAdOverlay> adViews = null;

    /**
     * Lazy getters, so callers never see null; Vector synchronizes each single add and remove.
     */
    List<KeyAdOverlay> getAdViews() {
        if (adViews == null) {
            adViews = new Vector<>();
        }
        return adViews;
    }

    private Vector<PopupWindow> popupWindows = null;

    List<PopupWindow> getPopupWindows() {
        if (popupWindows == null) {
            popupWindows = new Vector<>();
        }
        return popupWindows;
    }

    List<Dialog> getDialogs() {
        if (dialogs == null) {
            dialogs = new Vector<>();
        }
        return dialogs;
    }



    /**
     * Plain key popup built from an AdvMat holding only the position id: a popup window at the key
     * view in MainMenuActivity, a dialog elsewhere; unlike showPopupNow it is built on the calling
     * thread.
     */
    private void showPopupView(final Activity act, int positionId, final KeyBean currentKeyBean, final View v) {
        //广告具体信息
        AdvMat searchAdvMat = new AdvMat();
        searchAdvMat.setAppPositionId(positionId);
        if (act instanceof MainMenuActivity) {
            int[] locations = new int[2];
            v.getLocationOnScreen(locations);
            int y = locations[1];

            double scale = 0.75;
            int dipWidth = (int) (DeviceInfo.getScreenWidth(YaoShiBao.getAppContext()) * scale);

            AdPopupWindow popupWindow = new AdPopupWindow(act, searchAdvMat, currentKeyBean,    3,   UiUtils.dpToPixel(dipWidth));

            popupWindow.setAutoDismiss(true);
            popupWindow.setShowClose(true);
            popupWindow.showAtKeyView(v);
            getPopupWindows().add(popupWindow);
        } else {
            AdDialog dialog = new AdDialog(act, searchAdvMat,currentKeyBean,  5) ;
            dialog.setUserDismissible(true);
            dialog.setAutoDismiss(true);
            dialog.show();
            getDialogs().add(dialog);
        }
    }

    /**
     * Null is ignored, and the value goes into the object getInstance returns.
     */
    public void setPosition25Info(AdvInfo advInfo) {
        if (advInfo != null) {
            getInstance().position25Info = advInfo;
        }
    }

    /**
     * The list is created if needed and emptied first. With hasThirdPartyAdv set, an analytics
     * event is recorded when an activity is given, and any listener is then notified. parseAdvJson
     * passes null for both, which only empties the list.
     */
    public void checkPendingViews(Activity act, AdvListener listener) {
        if (pendingViews == null) {
            pendingViews = new ArrayList<>();
        }
        pendingViews.clear();
        if(hasThirdPartyAdv) {
        if (pendingViews.size() == 0) {
            if (act != null) {
                TalkingDataTracker.getInstance().onEvent(YaoShiBao.getElevatorApp(), act.getString(R.string.talkingData_event_getadv), "", null);
            }
            if (listener != null) {
                listener.onEmpty();
            }
        } else {
            if (listener != null) {
                listener.onPending();
            }
        }
    }else {
            if (listener != null) {
                listener.onEmpty();
            }
        }
    }


    /**
     * Ends the show log of the third-party view on screen (KeyAdOverlay, WokaiAdDialog): its end
     * time is set and it is saved.
     */
    void saveShowLog() {
        // Taken into a local and nulled first, so a second call finds null and saves nothing.
        BjDspShowLog log = showLog;
        showLog = null;
        if (log != null) {
            log.endTime = System.currentTimeMillis();
            YaoShiBao.getInstance().saveShowLog(log);
        }
    }

    /**
     * 是否启用第三方广告的位置
     */
    private boolean isThirdPartyEnabled() {
        // True only when position 25 has idleNum above 0 and its third-party list holds 14, e.g.
        // idleNum 2 with [7, 14] gives true, and idleNum 0 gives false whatever the list holds.
        if (getPosition25Info().getIdleNum() > 0) {
            List<Long> ids = getPosition25Info().getThirdPartyList();
            if (ids != null && ids.size() > 0) {
                for (Long id : ids) {
                    if (id == 14) {
                        return true;

                    }
                }
            }
        }
        return false;
    }

    private void showDialogNow(final Activity activity, final AdvMat advMat, final int remain, final DialogInterface.OnShowListener onShowListener) {
        if (activity != null) {
            // Checked again when the task runs, since it can run later than the call that queued
            // it.
            if (YaoShiBao.getElevatorApp().adState <= 0) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // As set here, position 5 closes neither by the user nor automatically, 25
                    // closes only automatically, and every other position allows both.
                    AdDialog dialog = new AdDialog(activity, advMat, remain);
                    if (advMat.getAppPositionId() == 5) {
                        dialog.setUserDismissible(false);
                        dialog.setAutoDismiss(false);
                    } else if (advMat.getAppPositionId() == 25) {
                        dialog.setUserDismissible(false);
                        dialog.setAutoDismiss(true);
                    } else {
                        dialog.setUserDismissible(true);
                        dialog.setAutoDismiss(true);
                    }
                    dialog.setOnShowListener(onShowListener);
                    dialog.show();
                    getDialogs().add(dialog);
                    // Records that a position 3 dialog reached the screen; reset clears it.
                    if (advMat.getAppPositionId() == 3) {
                        topAdShown = true;
                    }
                }
            });
        }
    }

    private void showPopupNow(final Activity act, final View v, final AdvMat advMat, final KeyBean currentKeyBean) {
        if (act != null && YaoShiBao.getElevatorApp().adState > 0) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared on the UI thread just before the window is built and added to a
                    // tracked list, which then takes over the guard in showKeyPopup.
                    keyPopupQueued = false;
                    if (act instanceof MainMenuActivity) {
                        int[] locations = new int[2];
                        v.getLocationOnScreen(locations);
                        int y = locations[1];
                        int dipWidth = (int) (DeviceInfo.getScreenWidth(YaoShiBao.getAppContext()) * 0.75);
                        int popWidth = UiUtils.dpToPixel(dipWidth);
                        AdPopupWindow popup = new AdPopupWindow(act, advMat, currentKeyBean, getPosition25Info().getRemain(), popWidth);
                        popup.setShowClose(true);
                        popup.setAutoDismiss(true);
                        popup.showAtKeyView(v);
                        getPopupWindows().add(popup);
                    } else {
                        AdDialog dialog = new AdDialog(act, advMat, currentKeyBean, getPosition25Info().getRemain());
                        dialog.setUserDismissible(true);
                        dialog.setAutoDismiss(true);
                        dialog.show();
                        getDialogs().add(dialog);
                    }
                }
            });
        } else {
            // Also cleared when nothing can be shown, or the guard would block every later key
            // popup.
            keyPopupQueued = false;
        }
    }

    /**
     * Defaults to true; refresh overwrites it.
     */
    private boolean haveBuild = true;


    /**
     * 获取开锁广告数据
     */
    private void requestAdvData() {
        // Positions 3, 25 and 5 are requested together, and parseAdvJson stores only these three.
        List<Long> ids = new ArrayList<Long>();
        ids.add(3L);
        ids.add(25L);
        ids.add(5L);
        ApiClient.queryAdDataList(YaoShiBao.getElevatorApp(), ids, adDataJson -> handleServerData(adDataJson));
    }

    private void handleServerData(String serverDataJson) {
        if (null != serverDataJson) {
            parseAdvJson(serverDataJson);
            // Only a reply that parsed without a JSONException is cached, so this path never
            // writes a broken reply over the saved copy.
            if (!parseFailed) {
                YaoShiBao.getApiClient().cacheAdData(serverDataJson, AppPrefs.getUserId());
            }
        } else {
            // With no server reply, the copy saved for the current user id is parsed instead and
            // is not cached again.
            String sdDataJson = YaoShiBao.getApiClient().loadAdData(AppPrefs.getUserId());
            if (!"".equals(sdDataJson)) {
                parseAdvJson(sdDataJson);
            }
        }

    }

    public void parseAdvJson(@androidx.annotation.NonNull String result) {
        try {
            // Flags are reset on every parse; hasThirdPartyAdv turns true again only if position
            // 25 lists id 14.
            parseFailed = false;
            hasThirdPartyAdv = false;
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                AdvInfo adv = GsonUtils.fromJson(object.toString(), AdvInfo.class);
                if (adv != null) {
                    ArrayList<AdvMat> data = adv.getAdvMat();
                    int id = (int) adv.getAppPositionId();
                    // Entries for other position ids are not stored, though their materials are
                    // still downloaded below.
                    switch (id) {
                        case 3:
                            getInstance().position3Info = adv;
                            break;
                        case 5:
                            getInstance().position5Info = adv;
                            break;
                        case 25:
                            getInstance().position25Info = adv;
                            // An idleNum above 0 enables third-party ads for position 25: the id
                            // list goes to AdDisplayChecker, and with haveBuild each id 14 sets
                            // hasThirdPartyAdv and empties the pending views.
                            if (adv.getIdleNum() > 0) {
                                AdDisplayChecker.setThirdPartyIds(adv.getThirdPartyList());
                                if (haveBuild) {
                                    List<Long> ids = adv.getThirdPartyList();
                                    for (Long _id : ids) {
                                        if (_id == 14) {
                                            hasThirdPartyAdv = true;

                                            checkPendingViews(null,null);
                                        }
                                    }
                                } else {
                                    // Without haveBuild, third-party ads stay off, but the pending
                                    // views are still emptied.
                                    hasThirdPartyAdv = false;
                                    checkPendingViews(null,null);
                                }
                            } else {
                                hasThirdPartyAdv = false;
                                AdDisplayChecker.setThirdPartyIds(null);
                            }
                            break;

                    }
                    // Materials of every parsed entry are downloaded, so later shows can find them
                    // cached.
                    if (data != null && data.size() > 0) {
                        ApiClient.downloadAdMaterials(data);
                    }

                }
            }

        } catch (JSONException e) {
            // A JSONException stops the loop; entries stored before it stay in place, and
            // parseFailed keeps handleServerData from caching the reply.
            parseFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private PopupManager() {
    }

    /**
     * The two outcomes that checkPendingViews reports to its caller.
     */
    interface AdvListener {
        void onPending();

        void onEmpty();
    }


}
