/*
 * Shows short ad images in two columns. Each item is inflated at half the parent's measured width,
 * and the view type (position % 2) decides which side gets half of the gap padding. An odd-length
 * block list is padded with one null so the last row is full. A null entry shows an empty cell
 * that cannot be clicked. Non-null blocks load their image and jump through JumpClickListener with
 * a DataPointSy.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.apiblock.Block;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import listener.JumpClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShortAdAdapter extends RecyclerView.Adapter<ShortAdAdapter.ShortAdViewHolder> {
    private final Activity activity;
    List<Block> blocks;
    public static int defaultPlaceholderSpan;
    public static int defaultPlaceholderRows;
    private static List<Integer> placeholderIds = new ArrayList<>();
    private static String placeholderTitle = "菜单";
    public static float placeholderRatio = 0.11282051F;


    public ShortAdAdapter(Activity activity, List block) {
        this.activity = activity;
        this.blocks = block;
        // For an odd size, size % 2 is 1, so exactly one null is appended. For example, 5 blocks
        // become 6 items, and position 5 is an empty right-column cell. The null is added to the
        // list object the caller passed in.
        if (block.size() % 2 != 0) {
            int i = blocks.size() % 2;
            for (int j = 0; j < i; j++) {
                blocks.add(null);
            }
        }
        populatePlaceholders();
    }

    /**
     * Adds four copies of the same placeholder image only when blocks is null or empty. The list
     * is static, so every ShortAdAdapter instance shares it.
     */
    private void populatePlaceholders() {
        if (blocks == null || blocks.size() <= 0) {
            placeholderIds = new ArrayList<>();
            placeholderIds.add(R.mipmap.placeholder_short_ad);
            placeholderIds.add(R.mipmap.placeholder_short_ad);
            placeholderIds.add(R.mipmap.placeholder_short_ad);
            placeholderIds.add(R.mipmap.placeholder_short_ad);
        }
    }

    @Override
    public void onBindViewHolder(ShortAdAdapter.ShortAdViewHolder holder, final int position) {
        if (blocks != null) {
            Block block = blocks.get(position);
            if (block != null) {
                UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_5_2, block.getImage(),
                        holder.imageView, null);
                DataPointSy dataPointSy = new DataPointSy(block.getId(), 3);
                holder.itemView.setOnClickListener(new JumpClickListener(activity, block.getJump(), dataPointSy));
            } else {
                // Clearing both the image and the listener matters because the holder may be
                // recycled from a real ad. Without this, the padding cell would show the old ad
                // and jump to its target.
                holder.imageView.setImageDrawable(null);
                holder.itemView.setOnClickListener(null);
            }
        } else {
            // Reached only while blocks is null. Here position indexes the placeholder list, whose
            // size getItemCount reported.
            holder.imageView.setImageResource(placeholderIds.get(position));
        }
    }


    @Override
    public ShortAdAdapter.ShortAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_ad, parent, false);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // The parent must already be measured when items are created. Each item takes half of its
        // width, so a 1080 px parent gives 540 px items.
        int measuredWidth = parent.getMeasuredWidth();

        parent.getWidth();

        //设置宽度
        layoutParams.width = measuredWidth / 2;
        // Each side gets half of 8.64 dp, so the left cell's right padding and the right cell's
        // left padding add up to the full gap between the columns.
        if (viewType == 0) {
            //左列在右侧留间距
            view.setPadding(0, 0, UiUtils.dpToPixel(8.64f) / 2, 0);
        } else {
            //右列在左侧留间距
            view.setPadding(UiUtils.dpToPixel(8.64f) / 2, 0, 0, 0);
        }

        //重新设置新的布局
        view.setLayoutParams(layoutParams);
        return new ShortAdAdapter.ShortAdViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // When blocks is null, the count comes from the static placeholder list, matching the
        // branch in onBindViewHolder.
        List<?> showList = blocks == null ? placeholderIds : blocks;
        return showList.size();
    }

    @Override
    public int getItemViewType(int position) {
        //0为左列, 1为右列
        return position % 2;
    }

    /**
     * Pads an odd list with one null, the same way the constructor does, before the full rebind.
     */
    public void setData(List blocks) {
        this.blocks = blocks;

        if (blocks.size() % 2 != 0) {
            int i = blocks.size() % 2;
            for (int j = 0; j < i; j++) {
                this.blocks.add(null);
            }
        }
        notifyDataSetChanged();
    }

    class ShortAdViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ShortAdViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_shortAd);
        }
    }
}
