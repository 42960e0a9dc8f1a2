// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which no Maven registry serves.
// A ViewPager of pages made by a CBViewHolderCreator; startTurning moves to the next page every
// interval, looping to the first when setCanLoop(true).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    private final ViewPager pager;
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener onItemClickListener;
    private boolean canLoop = true;
    private boolean turning;
    private long interval;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (!turning || pages.size() < 2) return;
            int next = pager.getCurrentItem() + 1;
            if (next >= pages.size()) {
                if (!canLoop) {
                    turning = false;
                    return;
                }
                next = 0;
            }
            pager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v = pages.get(position);
                if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        pages.clear();
        for (int i = 0; i < data.size(); i++) {
            View page = LayoutInflater.from(getContext()).inflate(creator.getLayoutId(i), pager, false);
            Holder<T> holder = creator.createHolder(page, i);
            holder.setupView(page);
            holder.updateUI(data.get(i));
            final int position = i;
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
            });
            pages.add(page);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        interval = autoTurningTime;
        turning = true;
        handler.postDelayed(turner, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turner);
    }

    public boolean isTurning() {
        return turning;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (turning && action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(turner);
        } else if (turning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.postDelayed(turner, interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turner);
        super.onDetachedFromWindow();
    }
}
