/*
 * Shows a row of long banner images from a list of blocks, or placeholder images when the list is
 * null. With blocks, each item loads the block image, and a click opens the block's jump target
 * through JumpClickListener with a DataPointSy built from the block id and 3. The placeholders
 * live in a static list shared by all instances. ensurePlaceholders refills it with two entries
 * whenever an instance is built, or setData is called, with a null or empty list.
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

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    public static int itemWidth;
    public static int itemHeight;
    /**
     * Static and shared by all instances. It starts empty and is replaced when an instance is
     * built or given data without blocks.
     */
    private static List<Integer> placeholders = new ArrayList<>();
    private static String menuTitle = "菜单";
    public static float bannerRatio = 0.11282051F;
    List<Block> blocks;
    private final Activity activity;

    public BannerAdapter(Activity activity, List block) {
        this.activity = activity;
        this.blocks = block;
        ensurePlaceholders();
    }

    private void ensurePlaceholders() {
        // With blocks present the previous static list is kept. setData(null) refills it before
        // the placeholders are shown.
        if (blocks == null || blocks.size() <= 0) {
            placeholders = new ArrayList<>();
            placeholders.add(R.mipmap.placeholder_long_ad);
            placeholders.add(R.mipmap.placeholder_long_ad);
        }
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, final int position) {
        // A non-null empty list gives zero items through getItemCount, so only a null list ever
        // reaches the placeholder branch.
        if (this.blocks != null) {
            Block block = this.blocks.get(position);
            UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_long_ad, block.getImage(), holder.image,null);

            DataPointSy dataPointSy = new DataPointSy(block.getId(),3);
            holder.itemView.setOnClickListener(new JumpClickListener(activity,block.getJump(),dataPointSy));
        } else {
            holder.image.setImageResource(placeholders.get(position));
        }
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_long_ad, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // For example, with blocks null the count is placeholders.size(), which is 2 after
        // ensurePlaceholders has run.
        return blocks == null ? placeholders.size() : blocks.size();
    }

    /**
     * The raw List is stored as List<Block>, and each element is cast to Block when it is bound.
     */
    public void setData(List v) {
        this.blocks = v;
        // The refill comes before the notify, so a null list rebinds against two placeholders.
        ensurePlaceholders();
        notifyDataSetChanged();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_longAd);
        }
    }
}
