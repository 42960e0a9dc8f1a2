package com.talnoria.elevatorguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.room.Room;

import com.google.gson.Gson;
import com.talnoria.elevatorguard.bean.ShopKey;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.Default_Community;
import com.talnoria.elevatorguard.bean.getdefaultcommunity.GetDefaultCommunity;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.database.AppDatabase;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.service.MyServices;
import com.talnoria.netlistener.NetworkMonitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: preference stores, threads, the Room database, the signed-in user (phone, data
 * folder, token) and the default community, ad data and logs, and the activity stack.
 */
public class YaoShiBao extends Application {
    private static YaoShiBao instance;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<ShopKey> shopList = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Stack<Activity> activityStack = new Stack<>();
    private volatile AppDatabase database;
    private boolean agreed;
    /** Started and not yet stopped activities; 0 = the app is in the background. */
    public int activityCount;
    /** Ads are shown while this is above 0. */
    public int adState = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiConstants.init(this, getHostPreferences());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                activityStack.push(a);
            }

            public void onActivityStarted(Activity a) {
                activityCount++;
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
                activityCount--;
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
                activityStack.remove(a);
            }
        });
        if (getPreferences().getBoolean("check_user_agreement", false)) {
            initAfterAgreement();
            startAfterAgreement();
        }
    }

    // ---------------------------------------------------------------- the app object

    public static YaoShiBao getInstance() {
        return instance;
    }

    public static YaoShiBao getApp() {
        return instance;
    }

    public static YaoShiBao getElevatorApp() {
        return instance;
    }

    public static YaoShiBao getYaoShiBao() {
        return instance;
    }

    public static YaoShiBao getContext() {
        return instance;
    }

    public static YaoShiBao getAppContext() {
        return instance;
    }

    // ---------------------------------------------------------------- preference stores

    /**
     * The app store (agreement, timestamps, notice counters, ad times, profile cache...): the
     * "spSetting" file that the settings screens write, so their switches (isBluetooth) are read here.
     */
    public static SharedPreferences getPreferences() {
        return getSettingPreferences();
    }

    public static SharedPreferences getPrefs() {
        return getPreferences();
    }

    public static SharedPreferences getAppPreferences() {
        return getPreferences();
    }

    /** Settings of the current building (AppPrefs build_*). */
    public static SharedPreferences getBuildPrefs() {
        return instance.getSharedPreferences("build", MODE_PRIVATE);
    }

    /** Values of the signed-in user (AppPrefs user_*, token). */
    public static SharedPreferences getUserPrefs() {
        return instance.getSharedPreferences("user", MODE_PRIVATE);
    }

    public static SharedPreferences getSettingPreferences() {
        return instance.getSharedPreferences("spSetting", MODE_PRIVATE);
    }

    /** Server hosts picked on the login page: SP_HOST_BJ, SP_HOST_DSP. */
    public static SharedPreferences getHostPreferences() {
        return instance.getSharedPreferences("host", MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- threads and storage

    public static Handler getHandler() {
        return handler;
    }

    public static Handler getMainHandler() {
        return handler;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public AppDatabase getDatabase() {
        if (database == null) {
            synchronized (this) {
                if (database == null) {
                    database = Room.databaseBuilder(this, AppDatabase.class, "elevatorguard.db").build();
                }
            }
        }
        return database;
    }

    public static YaoShiBao getDataManager() {
        return instance;
    }

    public static CommonUtil getCommonUtil() {
        return CommonUtil.getInstance();
    }

    public static CommonUtil getDataStore() {
        return getCommonUtil();
    }

    public static CommonUtil getDbHelper() {
        return getCommonUtil();
    }

    public static CommonUtil getDataCache() {
        return getCommonUtil();
    }

    public static CommonUtil getFileManager() {
        return getCommonUtil();
    }

    public static CommonUtil getSettings() {
        return getCommonUtil();
    }

    public static CommonUtil getApiClient() {
        return getCommonUtil();
    }

    public static CommonUtil getFileCache() {
        return getCommonUtil();
    }

    public static CommonUtil getAdFileCache() {
        return getCommonUtil();
    }

    /** The downloaded ad material of url, or null. */
    public File getMaterialFile(String url) {
        return getCommonUtil().getCachedMaterial(url);
    }

    public File getMaterialUri(String url) {
        return getMaterialFile(url);
    }

    public File getLocalMaterialFile(String url) {
        return getMaterialFile(url);
    }

    // ---------------------------------------------------------------- identity and user folder

    public static String getMobile() {
        return AppPrefs.getUserPhone();
    }

    public static String getCurrentUserPhone() {
        return getMobile();
    }

    /** ANDROID_ID, or a random id kept in prefs where there is none. */
    public static String getCurrentDeviceCode() {
        String id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = getPreferences().getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                getPreferences().edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /** Distribution channel of the build: 0 = the generic ("tongyong") build. */
    public static int getChannelId() {
        return 0;
    }

    /** The signed-in user's data folder: data root + "/" + phone + "/". */
    public static String getUserDir() {
        return AppConfig.getDataPath(instance) + "/" + getMobile() + "/";
    }

    public static String getUserCachePath() {
        return getUserDir();
    }

    public static String getUserAccount() {
        return getUserDir();
    }

    public static String getCurrentUser() {
        return getUserDir();
    }

    public static String getRootPath() {
        return getUserDir();
    }

    public static String getFileRootPath() {
        return getUserDir();
    }

    public static String getAccount() {
        return getUserDir();
    }

    public static String getAccountId() {
        return getUserDir();
    }

    public static String getUserKey() {
        return getUserDir();
    }

    public static String getBasePath() {
        return getUserDir();
    }

    public static String getStoragePath() {
        return getUserDir();
    }

    // ---------------------------------------------------------------- token and session

    /** Token of a phone: the one saved in its folder, else the current one. */
    public String getToken(String phone) {
        String token = getCommonUtil().readToken(AppConfig.getDataPath(this) + "/" + phone + "/");
        return token.isEmpty() ? getUserPrefs().getString("token", "") : token;
    }

    public String getUserToken(String phone) {
        return getToken(phone);
    }

    public String generateToken(String phone) {
        return getToken(phone);
    }

    public static String getToken() {
        return instance.getToken(getMobile());
    }

    public static String getCurrentToken() {
        return getToken();
    }

    public static String getSessionKey() {
        return getToken();
    }

    public static YaoShiBao getUserStore() {
        return instance;
    }

    public static YaoShiBao getTokenManager() {
        return instance;
    }

    public static YaoShiBao getTokenGenerator() {
        return instance;
    }

    public void setToken(String token) {
        getUserPrefs().edit().putString("token", token).apply();
    }

    public void saveToken(String token, String dir) {
        getCommonUtil().saveToken(token, dir);
    }

    /** Expiry of the token in seconds, "" if unknown. */
    public String getExpireTime() {
        return getUserPrefs().getString("expire_time", "");
    }

    public void setExpireTime(String expireTime) {
        getUserPrefs().edit().putString("expire_time", expireTime).apply();
    }

    /** Forgets the signed-in user: user and building stores, timestamps, stops the user services. */
    public void clearLogin() {
        getUserPrefs().edit().clear().apply();
        getBuildPrefs().edit().clear().apply();
        getPreferences().edit().remove("timestamp").remove("default_community").apply();
        stopService(new Intent(this, MyServices.class));
    }

    /** Shows the login page as the only screen. */
    public void showLogin(Activity from) {
        Intent intent = new Intent().setClassName(this, "com.talnoria.elevatorguard.activities.LoginActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        if (from != null) from.finish();
    }

    /** Stores this install's platform identification (channel and device) sent with the login. */
    public static void refreshPlatformIdentification() {
        getPreferences().edit().putString("platform_identification", getChannelId() + ":" + getCurrentDeviceCode()).apply();
    }

    // ---------------------------------------------------------------- community

    /** The default community (Default_Community JSON with "id"), or null. */
    public static String getDefaultCommunity() {
        return getPreferences().getString("default_community", null);
    }

    public static String getDefaultCommunityJson() {
        return getDefaultCommunity();
    }

    public static String getCommunity() {
        return getDefaultCommunity();
    }

    public static int getDefaultCommunityId() {
        try {
            String json = getDefaultCommunity();
            return json == null ? 0 : new JSONObject(json).optInt("id");
        } catch (JSONException e) {
            return 0;
        }
    }

    public static long getBuildingId() {
        return getDefaultCommunityId();
    }

    /** Stores the default community and its building settings (AppPrefs). */
    public void setDefaultCommunity(Default_Community c) {
        if (c == null) return;
        getPreferences().edit().putString("default_community", new Gson().toJson(c)).apply();
        AppPrefs.setBuildLicense(c.getLicense());
        AppPrefs.setBuildName(c.getCommunity_name());
        AppPrefs.setBuildPhone(c.getProperty_phone());
        AppPrefs.setBuildRepairPhone(c.getRepairPhone());
        AppPrefs.setBuildGroupId(c.getImGroupId());
        AppPrefs.setBuildGroupCode(c.getBuildingQrCodeUrl());
        AppPrefs.setBuildGroupName(c.getQrCodeName());
        AppPrefs.setVisitAuth(c.isVisitAuth());
        AppPrefs.setDeviceType(c.getDeviceType());
        AppPrefs.setUserHaveCard(c.getHaveParkingCard());
    }

    public void saveDefaultCommunity(Default_Community c) {
        setDefaultCommunity(c);
    }

    /**
     * Keeps the community list reply (communities.txt) and the user's IM id and points, and the
     * communities' property phones ("projectphone": name to phone) and ids ("project_id": id to
     * name) that the phone list and the message board read.
     */
    public void saveCommunityInfo(GetDefaultCommunity info) {
        if (info == null) return;
        saveCommunityJson(new Gson().toJson(info), getUserDir());
        AppPrefs.setImUserId(info.getImUserId());
        AppPrefs.setUserPoints(info.getRemainPoint());
        SharedPreferences.Editor phones = getSharedPreferences("projectphone", MODE_PRIVATE).edit().clear();
        SharedPreferences.Editor projects = getSharedPreferences("project_id", MODE_PRIVATE).edit().clear();
        if (info.getCommunitys() != null) {
            for (com.talnoria.elevatorguard.bean.getdefaultcommunity.Communitys c : info.getCommunitys()) {
                phones.putString(c.getCommunity_name(), c.getProperty_phone());
                projects.putString(String.valueOf(c.getId()), c.getCommunity_name());
            }
        }
        phones.apply();
        projects.apply();
    }

    public void setCommunityData(GetDefaultCommunity info) {
        saveCommunityInfo(info);
    }

    public void saveGetDefaultCommunity(GetDefaultCommunity info) {
        saveCommunityInfo(info);
    }

    public void saveCommunityJson(String json, String dir) {
        getCommonUtil().writeFile(dir, "communities.txt", json, false);
    }

    /** Takes the default community again from the stored community list. */
    public void refreshDefaultCommunity() {
        String json = getCommonUtil().readFile(getUserDir(), "communities.txt");
        try {
            GetDefaultCommunity info = json.isEmpty() ? null : new Gson().fromJson(json, GetDefaultCommunity.class);
            if (info != null) setDefaultCommunity(info.getDefault_community());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Reloads the server hosts from their settings. */
    public void refreshConfig() {
        ApiConstants.init(this, getHostPreferences());
    }

    /** Key of the cached home block list: user and default community. */
    public static String getCacheKey() {
        return AppPrefs.getUserId() + "_" + getDefaultCommunityId();
    }

    // ---------------------------------------------------------------- shop

    public static List<ShopKey> getShopList() {
        return shopList;
    }

    public static List<ShopKey> getShopCartList() {
        return shopList;
    }

    // ---------------------------------------------------------------- ads and logs

    public static String getAdQueryKey() {
        return "adList_" + AppPrefs.getUserId() + "_" + AppPrefs.getBuildLicense();
    }

    /** Keeps the latest ad list (JSON array of AdvInfo) of the user and building. */
    public void setAdListJson(String json) {
        getPreferences().edit().putString(getAdQueryKey(), json).apply();
    }

    public JSONArray getAdPositionArray(String key) {
        try {
            return new JSONArray(getPreferences().getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void saveShowLog(BjDspShowLog log) {
        executor.execute(() -> getDatabase().getBjDspShowLogDao().insert(log));
    }

    public void insertDspShowLog(BjDspShowLog log) {
        saveShowLog(log);
    }

    public void insertAdShowLog(BjDspShowLog log) {
        saveShowLog(log);
    }

    public void saveBjDspShowLog(BjDspShowLog log) {
        saveShowLog(log);
    }

    public void insertBjDspClickLog(BjDspClickLog log) {
        executor.execute(() -> getDatabase().getBjDspClickLogDao().insert(log));
    }

    /** Appends a lift setting record ("keyId,liftId,status,time|") to the user's setting log. */
    public void saveSettingLog(String record) {
        getCommonUtil().writeFile(getUserDir(), "settingLog.txt", record, true);
    }

    /** When the device booted (ms since 1970). */
    public long getBootTime() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    // ---------------------------------------------------------------- activities and lifecycle

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public Stack<Activity> getActivities() {
        return activityStack;
    }

    public void exitApp() {
        for (Activity a : new ArrayList<>(activityStack)) a.finish();
        activityStack.clear();
    }

    /** Work that needs the user's consent: crash log and network monitoring. */
    public void initAfterAgreement() {
        if (agreed) return;
        agreed = true;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getMobile(), this));
        NetworkMonitor.getInstance().init(this);
    }

    /** Resumes the signed-in user's services once consent is given. */
    public void startAfterAgreement() {
        if (!getMobile().isEmpty()) startUserServices();
    }

    /** After a login: the crash log names the new user. */
    public void initUserSession() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getMobile(), this));
    }

    public void startUserServices() {
        startService(new Intent(this, MyServices.class));
    }
}
