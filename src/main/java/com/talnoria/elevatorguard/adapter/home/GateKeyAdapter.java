/*
 * Shows each gate key from a list as an icon with its lift number, drawn enabled or disabled from
 * its dely flag and end time. Tapping the icon passes the key and the tapped view to the host
 * activity's keyManager. The list is held by reference, so its owner must call a RecyclerView
 * notify method after changing it.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.base.BleBaseActivity;
import com.talnoria.elevatorguard.bean.MyGatekey;

import java.util.List;

public class GateKeyAdapter extends RecyclerView.Adapter<GateKeyAdapter.GateKeyViewHolder> {

    private final BleBaseActivity host;
    private final List<MyGatekey> gateKeys;

    public GateKeyAdapter(List<MyGatekey> myGatekeys, BleBaseActivity host) {
        this.gateKeys = myGatekeys;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(@NonNull GateKeyViewHolder holder, int i) {
        MyGatekey gateKey = gateKeys.get(i);

        long currentTimeMillis = System.currentTimeMillis();
        // end_time is compared in seconds, so the current time in milliseconds is divided by 1000.
        long currentTime = currentTimeMillis / (1000);

        // The icon is enabled only when dely is 0 and end_time is still in the future; a key whose
        // end_time equals the current second shows disabled.
        if (gateKey.dely == 0 && gateKey.end_time > currentTime) {
            holder.icon.setImageResource(R.mipmap.ic_gate_key);
        } else {
            holder.icon.setImageResource(R.mipmap.ic_gate_key_disable);
        }
        holder.name.setText(gateKey.lift_num);

        // The listener goes on the icon, not the whole row, so taps on the name do nothing.
        holder.icon.setOnClickListener(v -> this.onGateKeyClick(gateKey, v));
    }

    private void onGateKeyClick(MyGatekey gateKey, View v) {
        host.keyManager.onKeySelected(gateKey, v);
    }

    @NonNull
    @Override
    public GateKeyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gate_key, viewGroup, false);
        return new GateKeyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return gateKeys.size();
    }

    class GateKeyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public GateKeyViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_gate_key);
            name = itemView.findViewById(R.id.tv_gate_key_name);
        }
    }

}
