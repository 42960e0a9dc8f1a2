/*
 * Shows Block_6 notification items in a RecyclerView, one row per block with an image, name,
 * content, a time and a click that follows the block's jump target. The list is given at
 * construction or later through setData, which swaps the shared blocks reference and redraws every
 * row. While blocks is null the adapter reports zero rows.
 */
package com.talnoria.elevatorguard.adapter.project;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.apiblock.Block_6;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import listener.JumpClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommunityNotificationAdapter extends RecyclerView.Adapter<CommunityNotificationAdapter.NotificationViewHolder> {
    private String[] menuTitles;
    private String[] menuDetails;
    private List<Block_6> blocks;
    private final Activity activity;

    public ArrayList<Integer> placeholderIcons;

    public CommunityNotificationAdapter(Activity activity, List<Block_6> blocks) {
        this.activity = activity;

        // A null list leaves blocks null, so no rows appear until setData; the placeholder icons
        // and the two string arrays are filled only in this branch.
        if (blocks == null) {
            placeholderIcons = new ArrayList<Integer>();
            placeholderIcons.clear();
            placeholderIcons.add(R.mipmap.placeholder_5_3);
            placeholderIcons.add(R.mipmap.placeholder_5_3);
            placeholderIcons.add(R.mipmap.placeholder_5_3);
            menuTitles = YaoShiBao.getInstance().getResources().getStringArray(R.array.menu2_page_item_title);
            menuDetails = YaoShiBao.getInstance().getResources().getStringArray(R.array.menu2_page_item_details);
        } else {
            this.blocks = blocks;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, final int position) {
        // Mirrors getItemCount, which returns 0 when blocks is null.
        if (blocks != null) {
            Block_6 block = blocks.get(position);
            // The placeholder shows while the block's image URL loads.
            UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_5_3, block.getImage(), holder.image, null);
            holder.title.setText(block.getName());
            holder.content.setText(block.getContent());
            // hh is the 12-hour clock, and the text is the current time when the row is bound, not
            // a value from the block.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 hh时mm分");
            holder.date.setText(simpleDateFormat.format(new Date()));
            // The click listener gets a data point built from the block id and the fixed value 3,
            // together with the block's jump target.
            DataPointSy dataPointSy = new DataPointSy(block.getId(), 3);
            holder.itemView.setOnClickListener(new JumpClickListener(activity, block.getJump(), dataPointSy));
        }
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_community_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (blocks == null) return 0;

        return blocks.size();
    }

    /**
     * Keeps the given reference without copying it; notifyDataSetChanged rebinds all rows, and
     * null empties the list.
     */
    public void setData(List<Block_6> blocks) {
        this.blocks = blocks;
        notifyDataSetChanged();
    }
    /**
     * Looks up the four row views once per inflated item, so binding only sets their contents.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView content;
        public TextView date;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_communityNotification);
            title = itemView.findViewById(R.id.tv_communityNotification_title);
            content = itemView.findViewById(R.id.tv_communityNotification_details);
            date = itemView.findViewById(R.id.tv_communityNotification_date);
        }
    }
}
