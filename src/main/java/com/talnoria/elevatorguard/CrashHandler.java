/*
 * Logs an uncaught exception together with the device model, the app version name and the stack
 * trace through YaoShiBao.getCommonUtil(). It then passes the exception on to the handler that was
 * the default before any CrashHandler. The constructor only captures that earlier handler; the
 * caller registers the instance.
 */
package com.talnoria.elevatorguard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talnoria.elevatorguard.common.utils.CommonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

/**
 * @Description: 系统异常APP进程后日志保存
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * This field is static, so creating a new handler replaces the phone that every instance
     * reports.
     */
    private static String phone = "";
    private Context context = null;
    private CommonUtil reporter;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    // 构造函数，获取用户一些信息
    public CrashHandler(String user_phone, Context context) {
        phone = user_phone;
        this.context = context;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A handler installed at an earlier login already logs; hand on to the one before it.
        while (previous instanceof CrashHandler) {
            previous = ((CrashHandler) previous).defaultHandler;
        }
        defaultHandler = previous;
    }


    /**
     * 捕获未捕获的异常
     */
    @Override
    public void uncaughtException(final Thread thread, Throwable ex) {
        reporter = YaoShiBao.getCommonUtil();
        SimpleDateFormat times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw); // 保存异常信息到字符流
        String errorInfo = sw.toString();
        // Stays null if the package lookup fails. String concatenation then writes the word null
        // on the log's second line.
        String version = null;
        try {
            // 获取版本名
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String logInfo = android.os.Build.MODEL + "\n" + version + '\n' + errorInfo;

        reporter.logError(logInfo, phone);

        // This is null when no handler existed before the first CrashHandler, and then nothing
        // more runs after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
