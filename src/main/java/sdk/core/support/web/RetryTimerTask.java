package sdk.core.support.web;

import com.privetro.jy_nllmsdk.mainclass.JYWebViewActiviy;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 打开其他应用后每秒计数一次：页面停在后台期间 retryCount 加一，直到 maxRetry。
 * 回到页面时（onResume）retryCount 达到 maxRetry 表示打开有效，否则无效。
 */
public class RetryTimerTask extends TimerTask {

    private final JYWebViewActiviy activity;

    public RetryTimerTask(JYWebViewActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        synchronized (activity) {
            // 已回到页面（resultPending 被清除）或检查已结束时停止计数
            if (!activity.launchPending || !activity.resultPending) {
                return;
            }
            if (activity.retryCount < activity.maxRetry) {
                activity.retryCount = activity.retryCount + 1;
            }
            if (activity.retryCount < activity.maxRetry) {
                new Timer().schedule(new RetryTimerTask(activity), 1000);
            }
        }
    }
}
