/*
 * RecyclerView adapter listing building locks by name, each row carrying a write control that
 * reports its row position to a registered listener. The list reference can be swapped through
 * setData, which triggers a full rebind. Clicks that arrive before a listener is registered are
 * ignored.
 */
package com.talnoria.elevatorguard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.WriteLocksBean;

import java.util.List;

public class LockAdapter extends RecyclerView.Adapter<LockAdapter.LockViewHolder> {
    private Context context;
    private List<WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean> locks;
    private OnLockClickListener clickListener;


    public LockAdapter(Context context, List<WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean> list) {
        this.context = context;
        this.locks = list;
    }

    @Override
    public void onBindViewHolder(@NonNull final LockViewHolder holder, final int position) {
        holder.titleText.setText(locks.get(position).getName());
        holder.writerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets rows be clicked safely before setOnLockClickListener is
                // called.
                if (clickListener != null) {
                    clickListener.onLockClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public LockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_weitel, null);
        return new LockViewHolder(view);

    }

    /**
     * Only the most recent listener is kept; passing null turns click reporting off.
     */
    public void setOnLockClickListener(OnLockClickListener listener) {
        clickListener = listener;
    }

    public class LockViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView writerText;

        public LockViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            writerText = (TextView) itemView.findViewById(R.id.tv_writir);
        }
    }

    public interface OnLockClickListener {
        void onLockClick(int position);
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both yield 0 rows.
        if (locks != null && locks.size() > 0) {
            return locks.size();
        }
        return 0;
    }

    /**
     * Stores the given list itself and rebinds every row.
     */
    public void setData(List<WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean> buildingDeviceList) {
        locks = buildingDeviceList;
        notifyDataSetChanged();
    }

}
