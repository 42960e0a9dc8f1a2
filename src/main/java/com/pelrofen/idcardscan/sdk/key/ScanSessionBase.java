/*
 * Keeps an application context and three configuration strings, which initConfig and updateConfig
 * both write back to the given SharedPreferences under the same three keys; initEngine only takes
 * the context, and release drops it.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 识别会话：引擎初始化、应用配置（appid、key、自定义 id，存入 SharedPreferences）和释放
 */
public abstract class ScanSessionBase
{
    protected Context appContext;
    protected String appId;
    protected String appKey;
    protected String customId;

    /**
     * 引擎授权：识别信息需由识别引擎的授权服务校验，本工程没有该服务，始终返回 1（失败）
     */
    public int initEngine(Context context, String recognizeInfo)
    {
        appContext = context.getApplicationContext();
        return 1;
    }

    /**
     * 首次配置：已保存的配置优先，没有时使用传入值并保存
     */
    public void initConfig(Context context, String appid, String key, String customAppid,
                           SharedPreferences preferences)
    {
        appContext = context.getApplicationContext();
        // Example: with "A" saved under "appid" and "B" passed in, appId stays "A" and is saved
        // again, so only updateConfig changes a stored value.
        appId = preferences.getString("appid", appid);
        appKey = preferences.getString("key", key);
        customId = preferences.getString("customId", customAppid);
        save(preferences);
    }

    /**
     * 更新配置：用传入值覆盖并保存
     */
    public void updateConfig(Context context, String appid, String key, String customAppid,
                             SharedPreferences preferences)
    {
        appContext = context.getApplicationContext();
        appId = appid;
        appKey = key;
        customId = customAppid;
        save(preferences);
    }

    /**
     * A null field passed to putString removes its key, so the next initConfig falls back to the
     * value it is given.
     */
    private void save(SharedPreferences preferences)
    {
        preferences.edit()
                .putString("appid", appId)
                .putString("key", appKey)
                .putString("customId", customId)
                .apply();
    }

    public void release()
    {
        appContext = null;
    }
}
