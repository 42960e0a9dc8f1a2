/*
 * Handles broadcast intents from the JPush push service, branching on the intent action. When a
 * notification arrives, it only tells a running MainMenuActivity to refresh, by broadcasting the
 * notification's type. When a notification is opened, it either broadcasts a tab position to a
 * running MainMenuActivity, or starts MainMenuActivity or SplashActivity in a cleared new task
 * with that position.
 */
package com.talnoria.elevatorguard.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.SplashActivity;
import com.talnoria.elevatorguard.common.utils.AccountUtils;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 *
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        new StringBuilder().append("[MyReceiver] onReceive - ").append(intent.getAction());

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            new StringBuilder().append("[MyReceiver] 接收Registration Id : ").append(regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            new StringBuilder().append("[MyReceiver] 接收到推送下来的自定义消息: ")
                    .append(bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            //在app运行的时候，有消息到来的时候，更新信息
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            // Nothing is sent when MainMenuActivity is not running.
            if (AccountUtils.isActivityRunning(context,MainMenuActivity.class.getName())) {
                Intent intent1 = new Intent("com.sylg.elevatorguard.push.update");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    // If the extra is not valid JSON, or type is missing or not numeric, control
                    // falls to the catch and type 0 is sent.
                    int type = jsonObject.getInt("type");
                    intent1.putExtra("type",type);
                } catch (JSONException e) {
                    intent1.putExtra("type",0);
                }
                context.sendBroadcast(intent1);
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//点击Notification
            String extra =  bundle.getString("cn.jpush.android.EXTRA");
            try {
                // If the extra is not valid JSON, or type is missing, the JSONException is
                // swallowed and the opened notification is ignored.
                JSONObject jsonObject = new JSONObject(extra);
                // A running MainMenuActivity is updated in place through a broadcast instead of
                // being relaunched.
                if (AccountUtils.isActivityRunning(context,MainMenuActivity.class.getName())){
                    Intent intent1 = new Intent("com.sylg.elevatorguard.notification.update");
                    int type = jsonObject.getInt("type");
                    // Broadcast mapping: type 1 and type 0 both become position 0, and any other
                    // type passes through, so type 3 gives position 3.
                    if (type == 1){
                        intent1.putExtra("position",0);
                    } else if (type == 0){
                        intent1.putExtra("position",0);
                    } else {
                        intent1.putExtra("position",type);
                    }
                    context.sendBroadcast(intent1);
                } else {
                    // Otherwise the tracked activity stack picks the target. A non-empty stack
                    // opens MainMenuActivity, but opens SplashActivity if its top entry is null.
                    // An empty or null stack opens SplashActivity.
                    Stack<Activity> activityList = YaoShiBao.getInstance().getActivityStack();
                    Intent intent2;
                    if (activityList != null && activityList.size() > 0){
                        Activity activity = activityList.lastElement();
                        if (activity != null){
                            intent2 = new Intent(context, activity instanceof MainMenuActivity ? activity.getClass() : MainMenuActivity.class);
                        } else {
                            intent2 = new Intent(context, SplashActivity.class);
                        }
                        int type = jsonObject.getInt("type");
                        // This launch mapping differs from the broadcast one: type 1 becomes
                        // position 2, type 0 stays 0, and other types pass through.
                        if (type == 1){
                            intent2.putExtra("position",2);
                        } else if (type == 0){
                            intent2.putExtra("position",0);
                        } else {
                            intent2.putExtra("position",type);
                        }
                        // NEW_TASK is needed to start an activity from a receiver context;
                        // CLEAR_TASK clears the task's existing activities so the target starts
                        // fresh.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent2);
                    } else {
                        intent2 = new Intent(context, SplashActivity.class);
                        int type = jsonObject.getInt("type");
                        if (type == 1){
                            intent2.putExtra("position",2);
                        } else if (type == 0){
                            intent2.putExtra("position",0);
                        } else {
                            intent2.putExtra("position",type);
                        }
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent2);
                    }
                }
            } catch (JSONException e) {
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            new StringBuilder().append("[MyReceiver] 用户收到到RICH PUSH CALLBACK: ")
                    .append(bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // 连接状态变化不做处理
        }
    }

}
