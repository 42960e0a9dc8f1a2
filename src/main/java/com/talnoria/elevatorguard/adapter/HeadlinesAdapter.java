/*
 * Feeds a RecyclerView with one flat list that mixes ad materials and ready-made views, optionally
 * framed by a single header view and a single footer view. buildItems merges the two caller lists
 * into items, and getItemViewType and onBindViewHolder map adapter positions onto that list by
 * subtracting one when a header exists. Ad rows get text, an image, a click handler and a show
 * event on each bind; view rows move the stored view into the row's container.
 * onViewAttachedToWindow and onViewDetachedFromWindow add and remove, in pairs, a per-holder
 * layout listener that measures the row's place in the window for AdDisplayChecker.
 */
package com.talnoria.elevatorguard.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.bj.ad.ad.HeadlinesStatistic;
import com.talnoria.elevatorguard.bean.bj.ad.ad.MaterialInfo;
import com.talnoria.elevatorguard.common.utils.AdActionUtils;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.help.AdDisplayChecker;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HeadlinesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; header and footer take the first and last adapter positions, and everything
     * between is an entry of items.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_RESERVED_2 = 2;
    public static final int TYPE_RESERVED_3 = 3;
    public static final int TYPE_RESERVED_5 = 5;
    public static final int TYPE_WOKAI_VIEW = 6;
    public static final int TYPE_FOOTER = 100;

    public List<AdvMat> adMaterials;
    public List<View> headlineViews;
    /**
     * Only index 1 is read, to pick between queuing and immediate exposure handling; the array is
     * the caller's own object, so values the caller writes later are seen here.
     */
    public final int[] bottomLineInWindow;  //控件底部在在窗口中位置
    /**
     * Merged content without header or footer; adapter position p maps to index p-1 when a header
     * exists, else p.
     */
    public List<Object> items;
    /**
     * Holds the listener added to each attached holder so the detach callback can remove that
     * exact instance.
     */
    private SparseArray<View.OnLayoutChangeListener> layoutListeners;
    private String[] titleArray;
    private String[] detailArray;
    private final Activity activity;
    private View headerView;
    private View footerView;


    /**
     * The caller's lists are kept by reference, so refreshItems rebuilds from whatever they hold
     * at that time; both must be assigned before buildItems runs.
     */
    public HeadlinesAdapter(Activity activity,
                            @NonNull List<AdvMat> advMatHeadLines,
                            @NonNull List<View> woKaiHeadlines,
                            int[] bottomLineInWindow) {

        this.activity = activity;
        this.adMaterials = advMatHeadLines;
        this.headlineViews = woKaiHeadlines;
        this.items = buildItems();
        this.layoutListeners = new SparseArray<>();
        this.bottomLineInWindow = bottomLineInWindow;
    }

    /**
     * Ads keep their order and the views go in as one block. With 4 ads A0..A3 and views V0,V1 the
     * result is A0,A1,V0,V1,A2,A3; with 1 ad it is A0,V0,V1, and with exactly 2 ads appending
     * gives the same order as inserting at 2.
     */
    private List<Object> buildItems() {
        List<Object> items = new ArrayList<>();
        if (adMaterials.size() > 0) {
            items.addAll(adMaterials);
        }
        if (headlineViews.size() > 0) {
            if (adMaterials.size() > 2) {
                // 插入到索引2位置
                items.addAll(2, headlineViews);
            } else {
                items.addAll(headlineViews);
            }
        }
        return items;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /**
     * The removal is notified with the old size before items is replaced, then the new range is
     * inserted at the same offset. With a header, 3 old and 5 new entries, positions 1..3 are
     * removed and 1..5 inserted, which shifts the footer down.
     */
    public void refreshItems() {

        int offset = hasHeader() ? 1 : 0;
        if (items.size() > 0) {
            notifyItemRangeRemoved(offset, items.size());
        }
        items = buildItems();
        if (items.size() > 0) {
            notifyItemRangeInserted(offset, items.size());
        }
    }

    /**
     * Only the first footer is kept; later calls are ignored. RecyclerView.LayoutParams give it
     * full width inside the list.
     */
    public void addFooter(View footer) {
        if (footerView == null) {
            footerView = footer;
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Same rule as addFooter: one header at most, full width, later calls ignored.
     */
    public void addHeader(View header) {
        if (headerView == null) {
            headerView = header;
            header.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = headerView != null ? 1 : 0;
        itemCount += footerView != null ? 1 : 0;
        return itemCount + items.size();
    }

    /**
     * Example with header, 3 items and footer: count is 5; position 4 becomes 3 against count 4
     * and yields TYPE_FOOTER, while position 2 becomes items index 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }
        int count = getItemCount();
        if (headerView != null) {
            --position;
            --count;
        }
        if (hasFooter() && position == count - 1) {
            return TYPE_FOOTER;
        }
        // An entry that is neither an AdvMat nor a View still gets TYPE_AD.
        if (items.get(position) instanceof AdvMat) {
            return TYPE_AD;
        } else {
            if (items.get(position) instanceof View) {
                return TYPE_WOKAI_VIEW;
            } else {
                return TYPE_AD;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Header and footer holders wrap views that were built by the caller, so there is nothing
        // to bind.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {          //头部 or 底部
            return;
        }
        // From here position is an index into items.
        position = hasHeader() ? position - 1 : position;

        if (holder instanceof AdViewHolder) {
            AdvMat adItem = (AdvMat) items.get(position);
            MaterialInfo materialInfo = adItem.getMaterialInfo();
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.title.setText(materialInfo.getTitle());
            adViewHolder.details.setText(materialInfo.getContent());

            // 加载图片
            UiUtils.loadActivityImageUrl(activity,
                    R.mipmap.placeholder_uc_3,
                    materialInfo.getMatUrl(),
                    adViewHolder.image,
                    new AdActionUtils.ImageLoadListener(adViewHolder.image, adItem));
            // 监听item 条目点击事件
            adViewHolder.itemView.setOnClickListener(v -> handleItemClick(adItem, adViewHolder, v));

            // The show event is sent on every bind, so a row that scrolls out and is bound again
            // reports again.
            HashMap<String, Object> map = new HashMap<>();
            // 统计上报相关信息
            map.put("Id", String.valueOf(adItem.getAppPlanId()));
            TalkingDataTracker.getInstance().onEvent(YaoShiBao.getInstance(),
                    activity.getString(R.string.talkingData_event_newsStreamShow), "", map);
        } else if (holder instanceof WoKaiViewHolder) {
            // A view can have only one parent, so it is detached from wherever it sits, for
            // example another recycled row, before being added here.
            View itemView = (View) items.get(position);
            WoKaiViewHolder woKaiViewHolder = (WoKaiViewHolder) holder;
            if (itemView.getParent() != null) {
                ViewGroup vg = (ViewGroup) itemView.getParent();
                vg.removeView(itemView);
            }
            // Leaves the container holding only the view for this position, not one bound earlier
            // to the same holder.
            if (woKaiViewHolder.container.getChildCount() > 0) {
                woKaiViewHolder.container.removeAllViews();
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            woKaiViewHolder.container.addView(itemView, params);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_AD:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_home_headlines_grid_layout, viewGroup, false);
                return new AdViewHolder(view);
            case TYPE_HEADER:
                return new RecyclerView.ViewHolder(headerView) {
                };
            case TYPE_FOOTER:
                return new RecyclerView.ViewHolder(footerView) {
                };
            case TYPE_WOKAI_VIEW: {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_home_headlines_grid_layout_wokai, viewGroup, false);
                return new WoKaiViewHolder(view);
            }
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_home_headlines, viewGroup, false);
                return new AdViewHolder(view);
        }
    }

    /**
     * 资讯view 可见监听 (ViewHolder 附加到窗口上时调用)
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on every layout pass of the row, not once, so one row can produce many statistics.
        View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 控件在窗口的不可见范围, 在屏幕上方
                if (v.getTop() < 0) {
                    return;
                }
                int[] location = new int[2];
                v.getLocationInWindow(location);
                HeadlinesStatistic statistic = new HeadlinesStatistic(holder,
                        v.getHeight(),
                        location);
                // While bottomLineInWindow[1] is still 0 the statistic is only queued in
                // AdDisplayChecker's list; once set, it goes straight to recordHeadlineExposure
                // together with this adapter.
                if (bottomLineInWindow[1] == 0) {
                    AdDisplayChecker.getHeadlinesStatistics().add(statistic);
                } else {
                    AdDisplayChecker.recordHeadlineExposure(statistic, HeadlinesAdapter.this);
                }
            }
        };
        // The listener is keyed by the holder's identity, and onViewDetachedFromWindow looks it
        // up by the same key.
        layoutListeners.put(System.identityHashCode(holder), onLayoutChangeListener);
        // A holder can be attached many times; each attach stores a new listener under the same
        // key, and detach removes it.
        holder.itemView.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * ViewHolder 跟窗口脱离绑定
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int key = System.identityHashCode(holder);
        // Removes the listener stored at attach before dropping the map entry, so the row stops
        // reporting after leaving the window.
        holder.itemView.removeOnLayoutChangeListener(layoutListeners.get(key));
        layoutListeners.remove(key);

    }

    @Override
    public long getItemId(int position) {
        // The id equals the adapter position, header included, so the same entry gets a different
        // id after a refresh moves it.
        return position;
    }

    /**
     * 条目点击事件
     */
    private static void handleItemClick(AdvMat adItem, AdViewHolder adViewHolder, View v) {
        if (UiUtils.handleAdvMat(adItem)) {
            HashMap<String, Object> talkingMap = new HashMap<>();
            talkingMap.put("appPlanId", String.valueOf(adItem.getAppPlanId()));
            TalkingDataTracker.getInstance().onEvent(YaoShiBao.getInstance(),
                    adViewHolder.itemView.getContext().getString(R.string.talkingData_event_newsStreamClick),
                    "", talkingMap);

            AdActionUtils.trackClick(adViewHolder.image, adItem);
            //数据库保存DSP点击统计
            BjDspShowLog insertDspShowLog = new BjDspShowLog(adItem, System.currentTimeMillis(), System.currentTimeMillis(), (short) 2);
            YaoShiBao.getInstance().insertDspShowLog(insertDspShowLog);
        }
    }

    /**
     * Used for TYPE_AD and for the default layout, so both layouts need these three ids for
     * binding to find its views.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public DSPImageView image;
        public TextView title, details;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.iv_headlines);
            this.title = itemView.findViewById(R.id.tv_headlines_title);
            this.details = itemView.findViewById(R.id.tv_headlines_details);

        }
    }

    /**
     * container is the FrameLayout that hosts the caller-supplied view, centred and full width.
     */
    static class WoKaiViewHolder extends RecyclerView.ViewHolder {

        public FrameLayout container;

        public WoKaiViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl_content);
        }
    }
}
