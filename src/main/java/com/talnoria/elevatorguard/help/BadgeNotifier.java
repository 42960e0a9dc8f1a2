package com.talnoria.elevatorguard.help;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.common.utils.RomUtils;
import com.talnoria.elevatorguard.common.utils.nochtools.helper.SystemPropertyHelper;
import com.lidroid.xutils.util.d_2;

/**
 * The one shared instance is created on first use.
 */
@Deprecated
public class BadgeNotifier {

    private static final int NOTIFICATION_ID = 520;
    private static final String CHANNEL_ID = "xiaomi";
    private static final String NOTIFICATION_TAG = "tuikit_common_msg";


    private static final int MAX_MARK_NUMBER = 99;

    private final Context context;
    private NotificationManager notificationManager;

    public static BadgeNotifier getInstance() {
        return InstanceHolder.createInstance();
    }


    private static class InstanceHolder {
        private static BadgeNotifier instance = null;

        private static BadgeNotifier createInstance() {
            if (instance == null) {
                instance = new BadgeNotifier();
            }
            return instance;
        }
    }


    private BadgeNotifier() {
        context = YaoShiBao.getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * 显示桌面Mark
     *
     * @param markNumber Mark 数字
     */
    public void showMark(long markNumber) {
        // The first matching ROM wins. On a ROM that matches none, nothing is shown.
        if (RomUtils.isXiaomi()) {
            showXiaomiBadge(markNumber);
        } else if (RomUtils.isVariantOneRom()) {
            showMarkVariantOne();
        } else if (RomUtils.isVariantTwoRom()) {
            showMarkVariantTwo();
        } else if (RomUtils.isVariantThreeRom()) {
            showMarkVariantThree();
        } else if (RomUtils.isVariantFourRom()) {
            showMarkVariantFour();
        }
    }

    /**
     * 将数字限制在0-99的范围内
     *
     * @param markNumber 数字
     * @return 限定范围[0,99]内的mark数字
     */
    private int clampMarkNumber(long markNumber) {
        // For example, -5 becomes 0 and 150 becomes 99. The result always fits in an int.
        markNumber = markNumber < 0 ? 0 : markNumber;
        markNumber = markNumber > MAX_MARK_NUMBER ? MAX_MARK_NUMBER : markNumber;
        return (int) markNumber;
    }


    /**
     * 小米的
     *
     * @param markNum 数字
     */
    private void showXiaomiBadge(long markNum) {
        d_2.f("dev---小米系统版本--" + SystemPropertyHelper.getInstance().getProperty("ro.miui.ui.version.name"));
        try {

            int num = clampMarkNumber(markNum);
            // A count of 0 posts nothing and leaves any earlier notification in place.
            if (num == 0) return;
            if (notificationManager == null) return;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists has no effect.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "XIAOMI_CHANLE_NAME", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Intent intent = new Intent(context, MainMenuActivity.class);


            // A new request code on each call gives a separate PendingIntent. FLAG_IMMUTABLE is
            // required from Android 12.
            int code = (int) SystemClock.uptimeMillis();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, code, intent, PendingIntent.FLAG_IMMUTABLE);
            // Below O no notification is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notification = new Notification.Builder(context, "ChannelID")
                        .setContentTitle("棉花糖消息")
                        .setContentText("您有" + num + "条IM未读消息")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), (R.mipmap.icon_func_visitor)))
                        .setSmallIcon(R.mipmap.icon_func_help)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setChannelId(CHANNEL_ID)
                        .setNumber(num)
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .build();
                // The same tag and id replace the previous badge notification rather than adding
                // another.
                notificationManager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            d_2.c("showXiaoMiDeskMark is Error--" + e.getMessage());
        }
    }

    /**
     * mark方式 1
     */
    public void showMarkVariantOne() {

    }

    /**
     * mark方式 2
     */
    public void showMarkVariantTwo() {

    }

    /**
     * mark方式 3
     */
    public void showMarkVariantThree() {

    }

    /**
     * mark方式 4
     */
    public void showMarkVariantFour() {

    }


}
