/*
 * RecyclerView adapter for visitor records: each row shows the creation time and, when the
 * password is exactly six characters, spreads those characters one per cell across a table. Any
 * other password leaves the table hidden. A null list yields zero rows, and item ids are simply
 * positions.
 */
package com.talnoria.elevatorguard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.VisitorListBean;

import java.util.List;

public class VisitorRecordAdapter extends RecyclerView.Adapter<VisitorRecordAdapter.VisitorViewHolder> {

    private Context context;
    private List<VisitorListBean.BuildingVisitorKeyPassword> visitors;


    public VisitorRecordAdapter(Context mContext, List<VisitorListBean.BuildingVisitorKeyPassword> visitorData) {
        context = mContext;
        visitors = visitorData;
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorViewHolder holder, int position) {
        // Guards against a null list even though getItemCount already reports 0 in that case.
        if (visitors != null) {
            VisitorListBean.BuildingVisitorKeyPassword data = visitors.get(position);
            holder.timeText.setText(data.getCreatedTime());
            String password = data.getPassword();
            // An empty, null or wrong-length value hides the table; a five-character password is
            // hidden, not shown partly filled.
            if (!TextUtils.isEmpty(password) && password.length() == 6) {
                holder.entryTable.setVisibility(View.VISIBLE);
                holder.entryOne.setText(String.valueOf(password.charAt(0)));
                holder.entryTwo.setText(String.valueOf(password.charAt(1)));
                holder.entryThree.setText(String.valueOf(password.charAt(2)));
                holder.entryFour.setText(String.valueOf(password.charAt(3)));
                holder.entryFive.setText(String.valueOf(password.charAt(4)));
                holder.entrySix.setText(String.valueOf(password.charAt(5)));
            } else {
                // Visibility is set in both branches because recycled holders keep the state of
                // the row they last showed.
                holder.entryTable.setVisibility(View.GONE);
            }
        }

    }

    @NonNull
    @Override
    public VisitorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item layout's size attributes are
        // applied by the RecyclerView.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_visitor_record, parent, false);
        return new VisitorViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return visitors == null ? 0 : visitors.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever rows are inserted or removed.
        return position;
    }


    /**
     * Static holder caching the time view, the table and its six cells once per inflated row.
     */
    public static class VisitorViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeText;
        private final TableLayout entryTable;
        private final TextView entryOne;
        private final TextView entryTwo;
        private final TextView entryThree;
        private final TextView entryFour;
        private final TextView entryFive;
        private final TextView entrySix;

        public VisitorViewHolder(@NonNull View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_time);
            entryTable = itemView.findViewById(R.id.table_entry);
            entryOne = itemView.findViewById(R.id.tv_entry_one);
            entryTwo = itemView.findViewById(R.id.tv_entry_two);
            entryThree = itemView.findViewById(R.id.tv_entry_three);
            entryFour = itemView.findViewById(R.id.tv_entry_four);
            entryFive = itemView.findViewById(R.id.tv_entry_five);
            entrySix = itemView.findViewById(R.id.tv_entry_six);
        }
    }
}
