/*
 * Shows eight demo shop tiles in a RecyclerView driven by a SmoothScrollLayoutManager. Each tile
 * gets one of four bundled images at random and a numbered title. Every row's touch listener
 * clears the manager's autoScroll flag on finger down and sets it again on up or cancel, so
 * automatic scrolling pauses while a tile is pressed. Tapping a tile only shows a toast naming its
 * one-based position.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.NearbyShopsBean;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.recyclerview.SmoothScrollLayoutManager;

import java.util.ArrayList;
import java.util.Random;

public class NearbyShopsAdapter extends RecyclerView.Adapter<NearbyShopsAdapter.NearbyShopViewHolder> {
    /**
     * The constructor indexes this array with r.nextInt(4), which yields 0 to 3, so the array must
     * keep at least four entries.
     */
    int[] shopImageIds = {
            R.mipmap.simple_nearby_shop1,
            R.mipmap.simple_nearby_shop2,
            R.mipmap.simple_nearby_shop3,
            R.mipmap.simple_nearby_shop4};

    private final ArrayList<NearbyShopsBean> shops;
    private final SmoothScrollLayoutManager layoutManager;

    public NearbyShopsAdapter(SmoothScrollLayoutManager smoothScrollLayoutManager) {
        this.layoutManager = smoothScrollLayoutManager;
        this.shops = new ArrayList<>();

        // The images vary between adapter instances, but the titles are fixed: i = 0 gives the
        // suffix 1 and i = 7 gives 8.
        Random r = new Random();
        for (int i = 0; i < 8; i++) {
            shops.add(new NearbyShopsBean(shopImageIds[r.nextInt(4)], "商户" + (i + 1)));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final NearbyShopViewHolder myViewHolder, final int position) {
        myViewHolder.shopImage.setImageResource(shops.get(position).imgRes);
        myViewHolder.shopTitle.setText(shops.get(position).title);
        // position is captured when the row is bound, so the toast shows position + 1. Position 2
        // reads as the third item.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.showToastOnUiThreadWithDuration("点击了第" + (position + 1) + "条数据", Toast.LENGTH_SHORT);
            }
        });
    }

    @NonNull
    @Override
    public NearbyShopViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the RecyclerView supplies no layout params at inflation
        // time.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_nearby_shops, null);
        return new NearbyShopViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    class NearbyShopViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView shopImage;
        TextView shopTitle;

        public NearbyShopViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            shopImage = itemView.findViewById(R.id.iv_nearby_shop);
            shopTitle = itemView.findViewById(R.id.tv_nearby_shop);
            // Installed once per holder rather than on each bind, so the listener follows the view
            // through recycling.
            this.itemView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layoutManager.autoScroll = false;
                            Logger.debug("TV`````````````````", "ACTION_DOWN");
                            break;
                        // CANCEL shares the UP branch. When a press turns into a drag, the parent
                        // cancels the child's touch, and autoScroll still has to come back on.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            layoutManager.autoScroll = true;
                            Logger.debug("TV`````````````````", "ACTION_UP");
                            break;
                    }
                    // Returning false leaves the event unconsumed. The view's own touch handling
                    // still runs, so the click listener from onBindViewHolder still fires.
                    return false;
                }
            });
        }

    }
}
