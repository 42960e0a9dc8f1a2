/*
 * Shows home tags, each with a name, content text and an image loaded from its URL. A click opens
 * the tag's jump target through JumpClickListener with a DataPointSy of the tag id and 3. Tags
 * come from a HomeTagList at construction and can be replaced by setHomeTags, which notifies the
 * RecyclerView. getItemCount returns zero for both a null and an empty tag list, so with no tags
 * nothing is bound.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.DataPointSy;
import com.talnoria.elevatorguard.bean.tagcorrespondencelist.HomeTagList;
import com.talnoria.elevatorguard.bean.tagcorrespondencelist.TagCorrespondenceList;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import listener.JumpClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeTagAdapter extends RecyclerView.Adapter<HomeTagAdapter.TagViewHolder> {

    private String[] details;
    private String[] titles;
    private final Activity activity;
    public ArrayList<Integer> placeholderImages;
    private List<TagCorrespondenceList> tags;

    public HomeTagAdapter(Activity activity,  HomeTagList homeTagList) {
        this.activity = activity;
        // A null HomeTagList and a null tag list both leave tags null.
        tags = homeTagList == null ? null : homeTagList.getTagcorrespondencelist();
        // placeholderImages and the title and detail arrays are set only when no tags arrive here.
        // Otherwise they stay null, so outside code reading the public placeholderImages must
        // check for null.
        if (tags == null||tags.size()==0) {
            placeholderImages = new ArrayList<>();
            placeholderImages.clear();
            placeholderImages.add(R.mipmap.placeholder_5_3);
            placeholderImages.add(R.mipmap.placeholder_5_3);
            placeholderImages.add(R.mipmap.placeholder_5_3);
            titles = YaoShiBao.getInstance().getResources().getStringArray(R.array.menu2_page_item_title);
            details = YaoShiBao.getInstance().getResources().getStringArray(R.array.menu2_page_item_details);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, final int i) {
        // This guard covers the no-tags case. Because getItemCount is zero then, RecyclerView does
        // not reach it.
        if (tags == null||tags.size()==0) {
            return;
        }
        final TagCorrespondenceList tag = tags.get(i);
        holder.title.setText(tag.getName());
        holder.detailsView.setText(tag.getContent());
        UiUtils.loadActivityImageUrl(activity,R.mipmap.placeholder_5_3,tag.getImage(),holder.icon,null);
        DataPointSy dataPointSy = new DataPointSy(tag.getId(),3);
        holder.itemView.setOnClickListener(new JumpClickListener(activity,tag.getJump(),dataPointSy));
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_tag_pager, viewGroup, false);
        return new TagViewHolder(view);
    }

    public void setHomeTags(HomeTagList homeTagList) {
        // Replacing the tags does not refill placeholderImages or the arrays; they keep whatever
        // the constructor set.
        this.tags = homeTagList == null ? null : homeTagList.getTagcorrespondencelist();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView detailsView;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon_menu2);
            title = itemView.findViewById(R.id.tv_me_menu_title);
            detailsView = itemView.findViewById(R.id.tv_menu2_details);
        }
    }
}
