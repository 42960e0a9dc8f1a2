/*
 * Fetches ad settings for positions 3, 25 and 5, keeps one AdvInfo per position in a process-wide
 * singleton, and shows the ads as dialogs or as popup windows anchored to a key view. loadAds
 * queries on a new thread, and parseAdList stores each position's data and starts the material
 * downloads. showAd handles positions 3 and 5, and showKeyPositionAd handles position 25 for a
 * tapped key. Each display first hops to the shared executor and then to the UI thread. Every
 * window shown is recorded in a Vector so that dismissAll can close it, and the key-ad path
 * refuses to start while any recorded window or queued key ad exists.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.bj.ad.ad.MaterialInfo;
import com.talnoria.elevatorguard.bean.getpopup.Popup;
import com.talnoria.elevatorguard.common.utils.gson.GsonUtils;
import com.talnoria.elevatorguard.common.utils.network.NetworkUtils;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.help.AdDisplayChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class AdDialogManager {



    private List<Popup> popups = null;

    /**
     * Created lazily by the getters below. Entries are removed only by dismissAll (or dropped
     * together by reset), so a shown ad keeps blocking showKeyPositionAd until then.
     */
    private Vector<Dialog> dialogs = null;
    private Vector<PopupWindow> popupWindows = null;
    private Vector<KeyAdOverlay> tasks = null;


    public String tag = AdDialogManager.class.getSimpleName();

    private ArrayList<Integer> shownPositions = new ArrayList<>();

    long lastTime;

    private AdDialogManager() {

    }

    /**
     * Returns true whatever its arguments, so tryThirdPartyAd succeeds whenever id 14 is listed
     * and the idle count is positive.
     */
    public boolean canShowThirdParty(Activity activity, KeyBean currentKeyBean, View localPosition) {
        return true;
    }


    private void showAdView(Activity activity, int positionId, KeyBean currentKeyBean, View localPosition) {
        AdvMat mat = new AdvMat();
        mat.setAppPositionId(positionId);
        if (activity instanceof MainMenuActivity) {
            int[] location = new int[2];

            localPosition.getLocationOnScreen(location); // 获取视图在屏幕上的位置

            int y = location[1]; // 获取Y坐标

            int remain = getPosition25Info().getRemain();
            AdPopupWindow dialog = new AdPopupWindow(activity, mat, currentKeyBean, remain, y);

            dialog.setShowClose(true);
            dialog.setAutoDismiss(true);

            dialog.showAtKeyView(localPosition);
            getPopupWindows().add(dialog);
        } else {
            int remain = getPosition25Info().getRemain();
            AdDialog dialog = new AdDialog(activity, mat, currentKeyBean, remain);

            dialog.setUserDismissible(true);
            dialog.setAutoDismiss(true);

            dialog.show();
            getDialogs().add(dialog);
        }
    }


    /**
     * The null check is not synchronized itself; callers go through the synchronized getInstance.
     * releaseInstance nulls the field, so the next get builds a fresh manager.
     */
    private static class InstanceHolder {
        private static AdDialogManager instance;

        private static AdDialogManager get() {
            if (instance == null) {
                instance = new AdDialogManager();
            }

            return instance;
        }
    }

    volatile private BjDspShowLog adRecord;
    private AdvInfo position3Info;
    private AdvInfo position25Info;
    private AdvInfo position5Info;
    private boolean loadPending;
    /**
     * Set on the UI thread once a position 3 dialog is shown; only reset clears it.
     */
    private boolean position3Shown;
    /**
     * Volatile because tryShowKeyAd sets it on the caller's thread while showPopupAd clears it on
     * the executor or the UI thread.
     */
    private volatile boolean keyAdQueued;


    /**
     * Synchronized so that concurrent first calls cannot create two managers through the
     * unsynchronized holder.
     */
    public static synchronized AdDialogManager getInstance() {
        return InstanceHolder.get();
    }



    /**
     * Does nothing when no activity is counted as alive. Dismissal depends on the position: 5 can
     * be closed by neither the user nor the timer, 25 only by the timer, and every other position
     * by both. The dialog is added to the tracked list, which also blocks key-position ads.
     */
    private void showDialogAd(Activity activity, AdvMat advMat, int remain, DialogInterface.OnShowListener onShowListener) {
        if (activity == null || YaoShiBao.getInstance().activityCount <= 0) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
                if (advMat.getAppPositionId() == 3) {
                    position3Shown = true;
                }
            }
        });
    }



    /**
     * Clears keyAdQueued on both the early-return path and the UI-thread path, so that a bail-out
     * cannot leave key ads blocked for good. On MainMenuActivity the popup is anchored to the key
     * view at that view's screen Y; any other activity gets a plain dialog.
     */
    private void showPopupAd(Activity activity, View localPosition, AdvMat advMat, KeyBean currentKeyBean) {
        if (activity == null || YaoShiBao.getInstance().activityCount <= 0) {
            keyAdQueued = false;
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyAdQueued = false;
                if (activity instanceof MainMenuActivity) {
                    int[] location = new int[2];

                    // Fills location with [x, y] in screen pixels, and only y is passed to
                    // AdPopupWindow.
                    localPosition.getLocationOnScreen(location); // 获取视图在屏幕上的位置

                    int y = location[1]; // 获取Y坐标

                    int remain = getPosition25Info().getRemain();
                    AdPopupWindow dialog = new AdPopupWindow(activity, advMat, currentKeyBean, remain, y);

                    dialog.setShowClose(true);
                    dialog.setAutoDismiss(true);

                    dialog.showAtKeyView(localPosition);
                    getPopupWindows().add(dialog);
                } else {
                    int remain = getPosition25Info().getRemain();
                    AdDialog dialog = new AdDialog(activity, advMat, currentKeyBean, remain);

                    dialog.setUserDismissible(true);
                    dialog.setAutoDismiss(true);

                    dialog.show();
                    getDialogs().add(dialog);
                }
            }
        });
    }






    /**
     * Each array element is re-serialized and converted by Gson, and null results are skipped.
     * Position 25 registers its third-party ids only while idleNum is above 0, and otherwise
     * clears them. Position 3 replays a showAd call that was deferred earlier for lack of
     * materials. Any entry with materials has them downloaded, whatever its position. A
     * JSONException stops the loop, but positions already stored are kept.
     */
    private void parseAdList(Activity activity, @NonNull String result) {
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                String data = array.getJSONObject(i).toString();
                AdvInfo advInfo = GsonUtils.fromJsonToClass(data, AdvInfo.class);
                if (advInfo != null) {
                    ArrayList<AdvMat> list = advInfo.getAdvMat();
                    int positionId = (int) advInfo.getAppPositionId();
                    switch (positionId) {
                        case 25:
                            AdDialogManager.getInstance().position25Info = advInfo;
                            if (advInfo.getIdleNum() > 0) {
                                AdDisplayChecker.setThirdPartyIds(advInfo.getThirdPartyList());
                                for (Long id : advInfo.getThirdPartyList()) {
                                    // Unboxes the Long for the comparison, so this is a value
                                    // check, not a reference check.
                                    if (id == 14) {
                                        loadThirdPartyAd(activity);
                                    }
                                }
                            } else {
                                AdDisplayChecker.setThirdPartyIds(null);
                            }
                            break;
                        case 5:
                            AdDialogManager.getInstance().position5Info = advInfo;
                            break;
                        case 3:
                            AdDialogManager.getInstance().position3Info = advInfo;
                            if (AdDialogManager.getInstance().waitingPosition3) {
                                AdDialogManager.getInstance().showAd(activity, 3, null);
                                AdDialogManager.getInstance().waitingPosition3 = false;
                            }
                            break;
                    }


                    if (list != null && list.size() > 0) {
                        NetworkUtils.downloadAdMaterials(list);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Set by showAd when position 3 has no materials yet; parseAdList shows the ad when the data
     * arrives and then clears the flag.
     */
    private boolean waitingPosition3 = false;

    /**
     * Walks the materials in list order and shows the first one that passes canShowMat, has a
     * locally cached file and has matType 1. For showType 2 the open time is written in epoch
     * seconds under a key such as "3_lastOpenTime" for every cached candidate reached, including
     * ones later skipped for their type. If nothing qualifies, only position 5 falls back to an
     * empty ad, with remain set to 0.
     */
    private void showFirstMaterial(Activity activity, ArrayList<AdvMat> advList, int positionId, DialogInterface.OnShowListener onShowListener, AdvInfo advInfo) {
        boolean shown = false;
        for (int i = 0; i < advList.size(); i++) {
            AdvMat mat = advList.get(i);
            boolean canShow = AdDisplayChecker.canShowMat(mat);
            if (canShow) {
                String url = mat.getMaterialInfo().getMatUrl();
                if (YaoShiBao.getStorage().getCachedMaterial(url) != null) {
                    if (advInfo.getShowType() == 2) {
                        YaoShiBao.getPreferences().edit().putLong(advInfo.getAppPositionId() + "_lastOpenTime",
                                        System.currentTimeMillis() / 1000)
                                .apply();
                    }
                    MaterialInfo material = mat.getMaterialInfo();
                    if (material != null) {
                        if (material.getMatType() == 1) {
                            showMaterial(activity, mat, onShowListener, advInfo.getRemain());
                            shown = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!shown) {
            if (positionId == 5) {
                showEmptyAd(activity, positionId, onShowListener, 0);
            }
        }
    }

    /**
     * Runs showDialogAd on the shared executor, which in turn posts the dialog to the UI thread.
     */
    private void showMaterial(final Activity activity, final AdvMat advMat, final DialogInterface.OnShowListener onShowListener, int remain) {
        YaoShiBao.getInstance().getExecutor().execute(() -> showDialogAd(activity, advMat, remain, onShowListener));
    }


    /**
     * Uses the same selection rules as showFirstMaterial, applied to position 25. keyAdQueued is
     * set before the task is scheduled, so a second tap that arrives before the popup is recorded
     * is rejected. It returns true once the ad is queued, not once it is visible.
     */
    private boolean tryShowKeyAd(Activity activity, KeyBean currentKeyBean, View localPosition) {
        if (getPosition25Info().getAdvMat() == null || getPosition25Info().getAdvMat().size() == 0) {
            return false;
        }

        ArrayList<AdvMat> advList = getPosition25Info().getAdvMat();
        if (advList == null) {
            return false;
        }
        boolean shown = false;
        for (int i = 0; i < advList.size(); i++) {
            AdvMat mat = advList.get(i);
            boolean canShow = AdDisplayChecker.canShowMat(mat);
            if (canShow) {
                String url = mat.getMaterialInfo().getMatUrl();
                if (YaoShiBao.getStorage().getCachedMaterial(url) != null) {


                    if (getPosition25Info().getShowType() == 2) {
                        YaoShiBao.getPreferences().edit().putLong(getPosition25Info().getAppPositionId() + "_lastOpenTime",
                                        System.currentTimeMillis() / 1000)
                                .apply();
                    }
                    MaterialInfo material = mat.getMaterialInfo();
                    if (material != null) {
                        if (material.getMatType() == 1) {
                            keyAdQueued = true;
                            YaoShiBao.getInstance().getExecutor().execute(() -> showPopupAd(activity, localPosition, mat, currentKeyBean));
                            shown = true;
                            break;
                        }
                    }
                }
            }
        }
        return shown;
    }

    /**
     * The AdvMat carries only the position id, so the dialog is built without any material info.
     */
    private void showEmptyAd(Activity activity, int positionId, DialogInterface.OnShowListener onShowListener, int remain) {
        AdvMat mat = new AdvMat();
        mat.setAppPositionId(positionId);
        showMaterial(activity, mat, onShowListener, remain);
    }


    /**
     * Drops the cached position data, so the getters return fresh empty AdvInfo objects until the
     * next load. The dialog list is dropped without dismissing its dialogs; popupWindows and tasks
     * are kept.
     */
    public void reset() {
        position3Shown = false;
        popups = null;
        if (dialogs != null) {
            int size = dialogs.size();
            dialogs = null;
        }
        shownPositions.clear();
        position3Info = null;
        position25Info = null;
        position5Info = null;
    }

    /**
     * Resets the state and unhooks the singleton, so getInstance creates a new manager afterwards.
     */
    public void releaseInstance() {
        reset();
        InstanceHolder.instance = null;
    }


    /**
     * Dismisses or destroys everything tracked and empties the lists, which lets showKeyPositionAd
     * run again.
     */
    public void dismissAll() {
        if (dialogs != null) {
            if (dialogs.size() > 0) {
                for (Dialog dialog : dialogs) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                dialogs.clear();
            }
        }
        if (popupWindows != null) {
            if (popupWindows.size() > 0) {
                for (PopupWindow popupWindow : popupWindows) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                popupWindows.clear();
            }
        }
        if (tasks != null) {
            if (tasks.size() > 0) {
                for (KeyAdOverlay adOverlay : tasks) {
                    adOverlay.destroy();
                }
                tasks.clear();
            }
        }
    }


    /**
     * Never returns null: before any load it returns an empty AdvInfo, and that same placeholder
     * stays until parseAdList replaces it.
     */
    public AdvInfo getPosition5Info() {
        if (position5Info == null) {
            position5Info = new AdvInfo();
        }
        return position5Info;
    }

    List<KeyAdOverlay> getTasks() {
        if (tasks == null) {
            tasks = new Vector<>();
        }
        return tasks;
    }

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


    public BjDspShowLog getAdRecord() {
        return adRecord;
    }

    //请求广告并下载广告物料
    public void loadAds(Activity context) {
        AdDialogManager manager = AdDialogManager.getInstance();
        final Activity activity = context;
        new Thread(new Runnable() {
            // On server data, parses it and hands it to storage's flushPendingUploads. On null,
            // falls back to storage's handleRenewResult and parses that result unless it is empty.
            private void handleAdData(Activity activity, String data) {
                if (data != null) {
                    parseAdList(activity, data);
                    YaoShiBao.getStorage().flushPendingUploads(data, YaoShiBao.getUserId());
                } else {
                    String result = YaoShiBao.getStorage().handleRenewResult(YaoShiBao.getUserId());
                    if (!"".equals(result)) {
                        parseAdList(activity, result);
                    }

                }
            }

            @Override
            public void run() {
                // Asks for all three positions in one request; the callback runs on whichever
                // thread NetworkUtils uses.
                ArrayList<Long> positionIds = new ArrayList<>();
                positionIds.add(3L);
                positionIds.add(25L);
                positionIds.add(5L);
                NetworkUtils.queryAdDataList(YaoShiBao.getInstance(), positionIds, data -> handleAdData(activity, data));
            }
        }).start();


    }

    public void loadThirdPartyAd(Activity activity) {
        AdDisplayChecker.containsThirdPartyId(14L);
    }


    /**
     * Returns early when no activity is counted as alive, and any position other than 3 or 5 is
     * ignored. Position 3 without materials waits for parseAdList, while position 5 without
     * materials shows an empty dialog with the stored remain.
     */
    public void showAd(Activity activity, int position, DialogInterface.OnShowListener onShowListener) {
        if (YaoShiBao.getInstance().activityCount <= 0) return;

        if (position == 3) {
            if (AdDisplayChecker.canShowAdvInfo(getPosition3Info())) {
                if (getPosition3Info().getAdvMat() != null && getPosition3Info().getAdvMat().size() > 0) {
                    showFirstMaterial(activity, getPosition3Info().getAdvMat(), position, onShowListener, getPosition3Info());
                } else {
                    waitingPosition3 = true;
                }
            }
        } else if (position == 5) {
            if (AdDisplayChecker.canShowAdvInfo(getPosition5Info())) {
                if (getPosition5Info().getAdvMat() != null && getPosition5Info().getAdvMat().size() > 0) {
                    showFirstMaterial(activity, getPosition5Info().getAdvMat(), position, onShowListener, getPosition5Info());
                } else {
                    showEmptyAd(activity, position, onShowListener, getPosition5Info().getRemain());
                }
            }
        }
    }


    /**
     * Shows at most one key ad at a time. Any tracked dialog, including a position 3 or 5 one,
     * blocks it, as does a popup or a queued key ad. Own materials are tried before the
     * third-party path.
     */
    public void showKeyPositionAd(Activity activity, int position, KeyBean currentKeyBean, View localPosition) {
        int popupWindowsSize = getPopupWindows().size();
        int dialogsSize = getDialogs().size();
        if (popupWindowsSize > 0 || dialogsSize > 0 || keyAdQueued) {
            return;
        }

        if (!AdDisplayChecker.canShowAdvInfo(getPosition25Info())) {
            return;
        }

        //优先展示普通广告
        if (tryShowKeyAd(activity, currentKeyBean, localPosition)) {
            return;
        }

        //展示第三方广告
        if (tryThirdPartyAd(activity, currentKeyBean, localPosition)) {
            return;
        }
    }

    /**
     * Both a positive idle count and id 14 in the third-party list are required; for example,
     * idleNum 2 with ids [14] defers to canShowThirdParty.
     */
    private boolean tryThirdPartyAd(Activity activity, KeyBean currentKeyBean, View localPosition) {
        int idleNum = getPosition25Info().getIdleNum();
        if (idleNum <= 0) {
            return false;
        }

        List<Long> thirdIds = getPosition25Info().getThirdPartyList();
        if (thirdIds == null || thirdIds.size() <= 0) {
            return false;
        }

        for (Long thirdId : thirdIds) {
            if (thirdId == 14) {
                return canShowThirdParty(activity, currentKeyBean, localPosition);
            }
        }

        return false;
    }



}
