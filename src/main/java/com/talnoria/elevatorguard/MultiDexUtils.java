package com.talnoria.elevatorguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Multidex related utilities.
 * 与multidex相关的实用程序
 */
public class MultiDexUtils {

    /**
     * SharedPreferences file name
     */
    private static final String PREFS_FILE = "multidex.version";

    /**
     * Total dex count, primary included. These names must match what the multidex extractor
     * writes; otherwise the count falls back to 1 and only the base APK is listed.
     */
    private static final String KEY_DEX_NUMBER = "dex.number";
    /**
     * The 'code_cache' folder name
     */
    private static final String SECONDARY_FOLDER_NAME = "code_cache" +
            File.separator + "secondary-dexes";

    private static final String EXTRACTED_NAME_EXT = ".classes";
    private static final String EXTRACTED_SUFFIX = ".zip";

    /**
     * Returns the already existing Multi Dex Preferences.<br>
     * Can be used to keep track of extracted files for example. 如果已经存在多个Dex首选项返回。用于跟踪例如提取的文件。
     *
     * @param context The application's context.
     * @return The SharedPreferences used for multidex.
     */
    private SharedPreferences getMultiDexPreferences(Context context) {
        // Multi-process mode rereads the file when it is fetched, so a count written by another
        // process of the app is seen here.
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Get all the external dex classes
     *
     * @param context The application's context.
     * @return The list containing all the external dex class entries
     * @throws PackageManager.NameNotFoundException if the package name of the caller cannot be found 如果找不到调用方的包名称
     * @throws IOException           if there are some issue in extracting the dex class entries from the zipped dex files
     */
    public List<String> getExternalDexClasses(Context context) throws PackageManager.NameNotFoundException, IOException {
        // 获取外部Dex文件的名称
        List<String> sourcePaths = getSourcePaths(context);
        // The base APK is always first and is dropped so only secondary files are scanned; with
        // none, the result is null, not an empty list.
        if (sourcePaths.size() > 1) {
            sourcePaths.remove(0);
        } else {
            return null;
        }

        List<String> entries = new ArrayList<>();

        for (String path : sourcePaths) {
            // .zip files are loaded with an optimized output written beside them, e.g. x.zip
            // writes x.zip.tmp; other paths are opened directly.
            try {
                // Compatible with ZIP & APK files
                DexFile dex = path.endsWith(EXTRACTED_SUFFIX)
                        ? DexFile.loadDex(path, path + ".tmp", 0)
                        : new DexFile(path);
                try {
                    Enumeration<String> classNames = dex.entries();
                    while (classNames.hasMoreElements()) {
                        entries.add(classNames.nextElement());
                    }
                } finally {
                    dex.close();
                }
            } catch (IOException e) {
                // One unreadable file aborts the whole scan; no partial list is returned.
                throw new IOException("Error at loading dex file '" + path + "'");
            }
        }
        return entries;
    }

    /**
     * Get all the external loaded dex classes
     *
     * @param context The application's context.
     * @return The list containing all the loaded external dex class entries, or null on failure
     */
    public List<String> getLoadedExternalDexClasses(Context context) {
        try {
            List<String> dexClasses = getExternalDexClasses(context);
            if (dexClasses != null && !dexClasses.isEmpty()) {
                List<String> loadedClasses = new ArrayList<>();
                // findLoadedClass is protected, hence reflection; it reports only classes this
                // loader has already loaded and never loads one itself.
                Method findClassMethod = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
                findClassMethod.setAccessible(true);
                ClassLoader classLoader = context.getClassLoader();
                for (String className : dexClasses) {
                    if (findClassMethod.invoke(classLoader, className) != null) {
                        // 'com.a.B' becomes 'com/a/B.class': '$' is a regex end anchor, so
                        // '.class' is appended exactly once.
                        loadedClasses.add(className.replaceAll("\\.","/").replaceAll("$",".class"));
                    }
                }
                return loadedClasses;
            }
        } catch (Exception e) {
            // Any failure yields null, and so does having no secondary classes.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Returns the base apk path followed by the paths of the extracted secondary dex files.
     *
     * @param context The application's context.
     * @return The list of source paths
     * @throws PackageManager.NameNotFoundException if the package name of the caller cannot be found
     * @throws IOException           if an extracted secondary dex file is missing
     */
    public List<String> getSourcePaths(Context context)
            throws PackageManager.NameNotFoundException, IOException {
        // 获取应用程序的相关信息
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        final File sourceApk = new File(applicationInfo.sourceDir);
        final File dataDir = new File(applicationInfo.dataDir, SECONDARY_FOLDER_NAME);
        List<String> sourcePaths = new ArrayList<>();
        sourcePaths.add(applicationInfo.sourceDir); // get the original base apk
        final String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;

        int totalDexNumber = getMultiDexPreferences(context).getInt(KEY_DEX_NUMBER, 1);
        // Starts at 2 because the primary dex stays in the APK: base.apk with a count of 3 needs
        // base.apk.classes2.zip and base.apk.classes3.zip, and one missing file fails the whole
        // lookup.
        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            // for each dex file, ie: test.classes2.zip, test.classes3.zip...
            String fileName = extractedFilePrefix + secondaryNumber + EXTRACTED_SUFFIX;
            File extractedFile = new File(dataDir, fileName);
            if (extractedFile.isFile()) {
                sourcePaths.add(extractedFile.getAbsolutePath());
            } else {
                throw new IOException("Missing extracted secondary dex file '" +
                        extractedFile.getPath() + "'");
            }
        }

        return sourcePaths;
    }
}
