/*
 * Shows a list of title strings as tappable text items and reports each tap, with its view and
 * position, to an optional listener. The list is held by reference and changed in place by
 * addTitle and removeTitle, so it must be mutable.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;

import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {
    private final List<String> titles;
    private OnTitleClickListener listener;

    public TitleAdapter(List<String> ts) {
        titles = ts;
    }

    @Override
    public void onBindViewHolder(@NonNull TitleViewHolder holder, final int i) {
        holder.label.setText(titles.get(i));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // i is the position captured at bind time. Every add or remove calls
                    // notifyDataSetChanged, which rebinds all items, so the reported index matches
                    // the current list.
                    listener.onTitleClick(v, i);
                }
            }
        });
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_me_menu, viewGroup, false);
        return new TitleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public void setOnTitleClickListener(OnTitleClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public void addTitle(String title) {
        // A duplicate title is ignored, and a new title goes to the front.
        if (!titles.contains(title)) {
            titles.add(0, title);
            notifyDataSetChanged();
        }
    }

    public void removeTitle(String title) {
        if (titles.contains(title)) {
            titles.remove(title);
            notifyDataSetChanged();
        }
    }

    public interface OnTitleClickListener {

        void onTitleClick(View view, int index);
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public TitleViewHolder(@NonNull View item) {
            super(item);
            // The root of the item layout must itself be a TextView.
            label = (TextView) item;
        }
    }
}
