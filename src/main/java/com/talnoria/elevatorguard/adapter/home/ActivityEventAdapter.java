/*
 * Feeds a RecyclerView with event cards, each showing only an image loaded from the event's URL.
 * The constructor keeps the given list or, when it is null, builds a one-entry demo list, so the
 * list is never null afterwards. Taps on a card go through dispatchClick to the listener set with
 * setOnEventClickListener; with no listener set, taps do nothing.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.queryBuildingActivity.Events;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.util.ArrayList;

public class ActivityEventAdapter extends RecyclerView.Adapter<ActivityEventAdapter.ImageViewHolder> {
    private ArrayList<Events> events;
    private OnEventClickListener listener;
    private Activity activity;

    public ActivityEventAdapter(Activity activity, ArrayList<Events> data) {
        this.activity = activity;
        // A null list becomes a single demo event with an empty image URL, so getItemCount returns
        // 1. An empty non-null list is kept as it is and shows no cards.
        if (data == null) {
            data = new ArrayList<>();
//            added demo
            Events event = new Events();
            event.name = "荐股大赛-煮酒论英雄";
            event.description = "本期荐股大赛火热报名中...";
            event.id = 1;
            event.imageUrl = "";
            data.add(event);
        }
        events = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        Events event = this.events.get(position);
        UiUtils.loadActivityImageUrl(activity, R.mipmap.placeholder_600_260, event.imageUrl, holder.image, null);
        // The lambda captures this position's event, and every bind sets a new listener, so a
        // recycled holder never reports the event it showed before.
        holder.itemView.setOnClickListener(v -> dispatchClick(event, v));
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock, parent, false);
        return new ImageViewHolder(view);
    }

    private void dispatchClick(Events event, View view) {
        if (this.listener != null) this.listener.onEventClick(event);
    }

    public void setOnEventClickListener(OnEventClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.events.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each distinct event id becomes its own view type, so RecyclerView only reuses a holder
        // for events with the same id. onCreateViewHolder ignores the type and inflates the same
        // layout for all of them.
        return this.events.get(position).id;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_activity_img);
        }
    }

    public interface OnEventClickListener {
        void onEventClick(Events event);
    }

}
