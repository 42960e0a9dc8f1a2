/*
 * Fills a ListView with community notices, each showing a title, body, project name and insert
 * time. Rows are reused through a tag-held holder. The time string is changed in place to a
 * Chinese date format the first time its row is drawn.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.database.bean.CommunityNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

//消息通知的适配器
public class NotificationAdapter extends BaseAdapter {
    private final List<CommunityNotification> notifications;

    public NotificationAdapter(List<CommunityNotification> notifications) {
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return notifications == null ? 0 : notifications.size();

    }

    @Override
    public Object getItem(int position) {
        return notifications == null ? null : notifications.get(position);

    }

    @Override
    public long getItemId(int position) {

        // Row ids are plain positions, so they do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder = null;
        View itemView = convertView;

        // A new row is inflated only when the ListView has no old view to reuse. Its child views
        // are looked up once and stored in the tag.
        if (null == itemView) {
            holder = new NotificationViewHolder();
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            holder.titleView = itemView.findViewById(R.id.item_title);
            holder.contentView = itemView.findViewById(R.id.item_content);
            holder.projectView = itemView.findViewById(R.id.item_project);
            holder.timeView = itemView.findViewById(R.id.item_time);
            itemView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) itemView.getTag();
        }
        CommunityNotification messageData = this.notifications.get(position);
        holder.titleView.setText(messageData.title);
        holder.contentView.setText(messageData.content);
        holder.projectView.setText(messageData.projectName);

        // Reads insertTime as "yyyy-MM-dd HH:mm:ss", for example "2020-01-05 08:30:00", and turns
        // it into year-month-day text with hours and minutes only.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date d = sdf.parse(messageData.insertTime);
            sdf = new SimpleDateFormat(" yyyy年MM月dd日 HH:mm", Locale.CHINA);
            // The formatted text is written back into the notification object, so later binds of
            // this row start from the already-formatted value.
            messageData.insertTime = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.timeView.setText(messageData.insertTime);

        return itemView;
    }

    class NotificationViewHolder {
        TextView titleView;
        TextView contentView;
        TextView projectView;
        TextView timeView;
    }
}
