// Stand-in for the elrevio ad SDK (pro.elrevio.ad; only two of its classes ship with the project, not on Maven Central):
// only the members the app calls. The feed serves plain placeholder ads.
package pro.elrevio.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pro.elrevio.ad.listener.OnAdSdkFeedListener;
import pro.elrevio.ad.listener.OnLoadAdSdkExpressListener;

/** Feed (express) ads: load() delivers count placeholder ads of the given width. */
public class AdSdkFeed {
    private final Context context;
    private final int count;
    private final int widthDp;
    private final OnLoadAdSdkExpressListener listener;
    private boolean statistic = true;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AdSdkFeed(Context context, int count, int widthDp, OnLoadAdSdkExpressListener listener) {
        this.context = context;
        this.count = count;
        this.widthDp = widthDp;
        this.listener = listener;
    }

    /** the caller reports show/click statistics itself */
    public void stopStatistic() {
        statistic = false;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (count <= 0 || widthDp <= 0) {
                    listener.onError("no ad: count=" + count + " width=" + widthDp);
                    return;
                }
                List<AdSdkFeedHolder> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new AdSdkFeedHolder(context, widthDp, i));
                }
                listener.onLoaded(list);
            }
        });
    }

    public static class AdSdkFeedHolder {
        private final Context context;
        private final int widthDp;
        private final int index;
        private OnAdSdkFeedListener feedListener;
        private View view;

        AdSdkFeedHolder(Context context, int widthDp, int index) {
            this.context = context;
            this.widthDp = widthDp;
            this.index = index;
        }

        public void setOnFeedListener(OnAdSdkFeedListener l) {
            feedListener = l;
        }

        /** builds the ad view and reports onRender */
        public void render() {
            if (view == null) {
                float density = context.getResources().getDisplayMetrics().density;
                TextView tv = new TextView(context);
                tv.setText("AD " + (index + 1));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundColor(0xFF3F51B5);
                tv.setLayoutParams(new ViewGroup.LayoutParams((int) (widthDp * density), (int) (widthDp * density * 9 / 16)));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedListener != null) {
                            feedListener.onAdClick();
                        }
                    }
                });
                view = tv;
            }
            if (feedListener != null) {
                feedListener.onRender();
            }
        }

        public View getView() {
            return view;
        }

        /** renders the ad into container and reports onAdShow */
        public void showIn(Activity activity, ViewGroup container, OnAdSdkFeedListener l) {
            setOnFeedListener(l);
            if (container == null) {
                if (l != null) {
                    l.onError("no container");
                }
                return;
            }
            render();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            if (l != null) {
                l.onAdShow();
            }
        }
    }
}
