/*
 * Copies an ad SDK jar from the app's assets into private storage, opens it with a DexClassLoader,
 * and splices that loader's dex elements into the application class loader by reflection, so
 * classes such as OuterValueTable then resolve from app code. init runs the sequence under a class
 * lock: availability check, version check against SharedPreferences, copy, load and inject, then a
 * second check. The singleton keeps the application context that the version helpers read. The
 * static setters write into OuterValueTable and catch any Throwable, so if that class cannot be
 * loaded they only print a stack trace.
 */
package com.jalnotra.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.jalnotra.utils.OuterValueTable;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * @description: AD_SDK 动态加载管理器
 *
 */

public class InitSDKManager {
    private Context context;
    private static InitSDKManager instance;

    /**
     * 单例模式
     */
    public static InitSDKManager getInstance() {
        if (instance == null) {
            instance = new InitSDKManager();
        }
        return instance;
    }

    /**
     * This only drops the static reference, and the injected dex elements stay in the app class
     * loader. The next getInstance builds an object whose context is null until init runs.
     */
    public void destroy() {
        instance = null;
    }

    /**
     * 广告SDK类是否可用
     *
     * @return 能访问OuterValueTable时为true
     */
    private boolean isSdkAvailable() {
        // Reading a static field forces OuterValueTable to be resolved, and a missing class throws
        // NoClassDefFoundError, an Error rather than an Exception, which is why Throwable is
        // caught here.
        try {
            /**访问OuterValueTable判断广告SDK类是否已加载*/
            boolean downloadControl = OuterValueTable.downloadControl;
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 初始化加载SDK
     *
     * @param appContext 应用Context
     */
    public void init(Context appContext) {
        // Locking on the class serializes loading across manager instances. Context is assigned
        // before checkLoaderVersion because getLastVersion and saveVersion read it.
        synchronized (InitSDKManager.class) {
            context = appContext.getApplicationContext();
            /**检查获取SDK文件信息*/
            File dexOutFile = new File(appContext.getDir("dex_load", Context.MODE_PRIVATE), "ad_adview.jar");
            File cacheFile = appContext.getDir("dex", 0);
            /**PS:当SDK类不可用时才去加载SDK，防止多次操作*/
            if (!isSdkAvailable()) {
                try {
                    /**检查本地加载版本*/
                    checkLoaderVersion(dexOutFile);
                    final InputStream open = appContext.getAssets().open("ad_adview.jar");
                    if (open != null) {
                        copyFile(open, dexOutFile.getAbsolutePath());
                    } else {
                        Log.i("InitSDkManager", "SDK file damaged");
                    }
                    // The return value of copyFile is not checked, so loading goes ahead with
                    // whatever file is on disk.
                    loadDex(appContext, dexOutFile, cacheFile);
                } catch (Throwable e) {
                    /**拷贝或加载SDK文件失败*/
                    e.printStackTrace();
                    Log.i("InitSDkManager", "SDK load failed");
                }
            }
            if (!isSdkAvailable()) {
                /**加载失败*/
                Log.i("InitSDkManager", "SDK load error");
            }
        }
    }

    /**
     * 加载SDK的dex并注入到应用ClassLoader
     *
     * @param mcontext
     * @param destPath
     * @param optimizedDirectoryPath
     */
    private void loadDex(Context mcontext, File destPath, File optimizedDirectoryPath) {
        ArrayList<File> dexFile = new ArrayList<>();
        dexFile.add(destPath);
        // The parent is the app's own loader, and the null library path means no native libraries
        // are looked up from the jar.
        ClassLoader loader = new DexClassLoader(destPath.getAbsolutePath(),
                optimizedDirectoryPath.getAbsolutePath(),
                null,
                mcontext.getClassLoader());
        /**获取SDK文件中的资源*/
        Resources mResources = createResources(mcontext, destPath.getAbsolutePath());
        injectDexElements(loader, mcontext.getApplicationContext(), dexFile);
    }

    /**
     * 注入Element
     *
     * @param aimloader
     * @param mContext
     * @param dexFiles
     */
    private void injectDexElements(ClassLoader aimloader, Context mContext, ArrayList<File> dexFiles) {
        // Injection targets the application loader, not the new DexClassLoader, so that existing
        // app code can find SDK classes without knowing about the new loader.
        ClassLoader targetClassLoader = mContext.getClassLoader();
        try {
            //获取本地dexElement
            Object local = getDexElements(getPathList(targetClassLoader));
            //获取目标dexElement
            Object dexElements = getDexElements(getPathList(aimloader));
            //拼装生成新的数组
            Object copyOfRange = combineArrays(local, dexElements);
            //重新设置pathList
            Object pathList = getPathList(targetClassLoader);
            // Replacing pathList.dexElements changes the class lookup order of the live app
            // loader. If anything throws before this line, the loader is left unchanged and only a
            // stack trace is printed.
            setField(pathList, pathList.getClass(), "dexElements", copyOfRange);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置属性
     *
     * @param obj
     * @param cla
     * @param fl_name
     * @param value
     * @throws Throwable
     */
    private static void setField(Object obj, Class<?> cla, String fl_name, Object value) throws Throwable {
        // Unlike getField, this looks only at the exact class given and has no superclass
        // fallback.
        Field field = cla.getDeclaredField(fl_name);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * 获取属性值
     *
     * @param obj
     * @param cla
     * @param fl_name
     * @throws Throwable
     */
    private Object getField(Object obj, Class<?> cla, String fl_name) throws Throwable {
        Field field = null;
        try {
            // If the field is not declared on cla, the fallback looks one superclass up. A failure
            // there propagates to the caller.
            field = cla.getDeclaredField(fl_name);
        } catch (final Throwable e) {
            /**字段可能定义在父类中*/
            field = cla.getSuperclass().getDeclaredField(fl_name);
        }
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * 获取Element
     *
     * @param obj
     * @throws Throwable
     */
    private Object getDexElements(Object obj) throws Throwable {
        // obj is the loader's pathList object, and its runtime class is searched for the field.
        return getField(obj, obj.getClass(), "dexElements");
    }

    /**
     * 获取PathList
     *
     * @param obj
     * @throws Throwable
     */
    private Object getPathList(Object obj) throws Throwable {
        // pathList is declared on BaseDexClassLoader, which both the app's loader and
        // DexClassLoader extend, so the lookup starts from that class rather than the object's own
        // class.
        return getField(obj, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * 数组拼装
     *
     * @param arrayLhs
     * @param arrayRhs
     */
    private static Object combineArrays(Object arrayLhs, Object arrayRhs) {
        Class<?> localClass = arrayLhs.getClass().getComponentType();
        int i = Array.getLength(arrayLhs);
        int j = Array.getLength(arrayRhs);
        int k = i + j;
        // The result takes its element type from the app's array, and its length is the sum of
        // both lengths.
        Object result = Array.newInstance(localClass, k);
        // For two app elements and one SDK element, k is 3: the app elements go to indices 1 and
        // 2, and the SDK element goes to index 0, so it is searched first.
        for (int l = 0; l < k; l++) {
            if (l < i) {
                Array.set(result, l + 1, Array.get(arrayLhs, l));
                continue;
            }
            Array.set(result, 0, Array.get(arrayRhs, l - i));
        }
        return result;

    }

    /**
     * 获取资源
     *
     * @param mContext
     * @param abpath
     */
    private Resources createResources(Context mContext, String abpath) {

        try {
            // Builds a separate AssetManager through the public no-arg constructor and the hidden
            // addAssetPath method, then wraps it with the app's display metrics and configuration.
            // Any reflective failure yields null.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, abpath);
            Resources resources = mContext.getResources();
            return new Resources(assetManager, resources.getDisplayMetrics(),
                    resources.getConfiguration());
        } catch (Throwable e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * 检查本地加载版本，低于当前版本时删除旧文件
     *
     * @param dexOutFile
     */
    private void checkLoaderVersion(File... dexOutFile) {
        try {
            int nowLoaderVersion = getLastVersion();
            Log.i("InitSDkManager", "当前版本为:" + nowLoaderVersion + ";最新版为：" + 427);
            // 427 is the loader version built into this code. Any smaller stored value, including
            // the default 0, counts as outdated.
            if (nowLoaderVersion < 427) {
                Log.i("InitSDkManager", "本地loadversion版本=" + nowLoaderVersion + "与库版本=" + 427 + "不符,删除旧版");
                for (File output : dexOutFile) {
                    if (output.exists()) {
                        output.delete();
                    }
                }
                saveVersion();
            } else {
                Log.i("InitSDkManager", "与本地LoaderVersion一致：" + nowLoaderVersion);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前版本，初始设定为0
     *
     * @return If succeed Version，else 0
     */
    private int getLastVersion() {
        try {
            // If context is still null because init has not run, the resulting
            // NullPointerException is caught and 0 is returned.
            SharedPreferences sp = context.getSharedPreferences("sp_dex_info", Context.MODE_PRIVATE);
            if (sp != null) {
                return sp.getInt("lastVersion", 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 存储当前加载版本
     */
    private void saveVersion() {
        try {
            SharedPreferences sp = context.getSharedPreferences("sp_dex_info", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("lastVersion", 427);
                // apply writes asynchronously, so the new value is visible in memory at once, but
                // it may not yet be on disk if the process dies.
                editor.apply();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * copy文件到目标
     *
     * @param is
     * @param optimizedDirectoryPath
     */
    private boolean copyFile(InputStream is, String optimizedDirectoryPath) {
        boolean isHaveCopy = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(optimizedDirectoryPath));
            // The stream is copied in 1 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int byteCount;
            while (true) {
                byteCount = is.read(buffer);
                if (byteCount == -1) {
                    break;
                }
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            isHaveCopy = true;
        } catch (Throwable e) {
            e.printStackTrace();
            isHaveCopy = false;
        } finally {
            try {
                is.close();
            } catch (Throwable ignored) {
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return isHaveCopy;
    }


    public static void setAdxId(String adxId) {
        try {
            // Like the other setters, this only assigns a static field and takes effect only for
            // code that reads OuterValueTable afterwards.
            OuterValueTable.adxId = adxId;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void needConfirmClicked(int t) {
        try {
            // The int is stored as given, with no range check.
            OuterValueTable.clickConfirmStatus = t;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sO(String oaidStr) {
        try {
            // The string is stored as given, and null is not rejected.
            OuterValueTable.OAID = oaidStr;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setDownloadControlEnable(boolean enable) {
        try {
            // This is the same field that isSdkAvailable reads to test whether the class is
            // reachable.
            OuterValueTable.downloadControl = enable;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void spreadCacheEnable(boolean enable) {
        try {
            // The boolean is stored as given in OuterValueTable.cacheEnable.
            OuterValueTable.cacheEnable = enable;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


}
