/*
 * Counts seconds while another app is open, one tick per run, using shared fields on the activity
 * under the activity's lock. Each run that still sees both pending flags set raises retryCount
 * toward maxRetry. It then schedules the next run one second later on a single Timer, which it
 * cancels once counting stops.
 */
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
    // 后续计数共用的计时器，计数结束时取消
    private final Timer timer;

    public RetryTimerTask(JYWebViewActiviy activity) {
        this(activity, null);
    }

    /**
     * The public constructor leaves timer null. The first run creates a Timer, and every later
     * task gets that same instance, so only one timer thread exists to cancel.
     */
    private RetryTimerTask(JYWebViewActiviy activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        synchronized (activity) {
            // 已回到页面（resultPending 被清除）或检查已结束时停止计数
            if (!activity.launchPending || !activity.resultPending) {
                if (timer != null) {
                    timer.cancel();
                }
                return;
            }
            // With maxRetry 3 and a count of 0, the runs go from 0 to 1 and from 1 to 2, each
            // scheduling another run. The next run goes from 2 to 3, stops scheduling and cancels
            // the timer. A count already at the limit is not raised.
            if (activity.retryCount < activity.maxRetry) {
                activity.retryCount = activity.retryCount + 1;
            }
            if (activity.retryCount < activity.maxRetry) {
                Timer next = timer != null ? timer : new Timer();
                next.schedule(new RetryTimerTask(activity, next), 1000);
            } else if (timer != null) {
                timer.cancel();
            }
        }
    }
}
