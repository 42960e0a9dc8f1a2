/*
 * Shows one image per key in a single RecyclerView list, with the owner keys first and the visitor
 * keys after them. Each position maps into one of the two lists in MyKeyDataBean, and
 * getKeyImageRes picks the image from the key type and the dely flag. Both a tap and a long press
 * pass the key and the view to the host's keyManager. Both lists are read live on every count and
 * bind, so neither may be null, and changes to them need a notify call.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.base.BleBaseActivity;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.MyKeyDataBean;

public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyViewHolder> {

    private final MyKeyDataBean keyData;
    private final BleBaseActivity host;

    public KeyAdapter(MyKeyDataBean keyData, BleBaseActivity host) {
        this.keyData = keyData;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int i) {
        KeyBean keyBean;
        // Positions past the owner keys index into the visitor keys. For example, with 2 owner and
        // 3 visitor keys, position 3 is visitor key 1.
        if (i < keyData.myOwner_keys.size()) {
            keyBean = keyData.myOwner_keys.get(i);
        } else {
            keyBean = keyData.myVisitor_keys.get(i - keyData.myOwner_keys.size());
        }
        ((ImageView) holder.itemView).setImageResource(getKeyImageRes(keyBean));
        holder.itemView.setOnClickListener(v -> this.onKeyClick(keyBean, v));
        holder.itemView.setOnLongClickListener(v -> this.onKeyLongClick(keyBean, v));
    }

    // Picks the key image by type; deleted keys get a disabled image, unknown types fall back to key_disable
    private int getKeyImageRes(KeyBean keyBean) {
        int enableRes = -1;
        int disableRes = R.mipmap.key_disable;
        // With dely nonzero, types 6, 7 and 101 get key6_disable and the other listed types get
        // key_disable. A nonzero dely with any other type leaves the switch and reaches the final
        // return.
        if (keyBean.dely != 0) {
            switch (keyBean.type) {
                case 0:
                case 1:
                case 3:
                case 5:
                    return R.mipmap.key_disable;
                case 6:
                case 7:
                    return R.mipmap.key6_disable;
                case 100:
                    return R.mipmap.key_disable;
                case 101:
                    return R.mipmap.key6_disable;
            }
        } else {
            // Each listed type maps to its own btn_key drawable; any other type leaves enableRes
            // at -1.
            switch (keyBean.type) {
                case 0:
                    enableRes = R.drawable.btn_key_0;
                    break;
                case 1:
                    enableRes = R.drawable.btn_key_1;
                    break;
                case 3:
                    enableRes = R.drawable.btn_key_3;
                    break;
                case 5:
                    enableRes = R.drawable.btn_key_5;
                    break;
                case 6:
                    enableRes = R.drawable.btn_key_6;
                    break;
                case 7:
                    enableRes = R.drawable.btn_key_7;
                    break;
                case 100:
                    enableRes = R.drawable.btn_key_100;
                    break;
                case 101:
                    enableRes = R.drawable.btn_key_101;
                    break;
            }
        }
        return enableRes == -1 ? disableRes : enableRes;
    }

    private void onKeyClick(KeyBean keyBean, View v) {
        host.keyManager.onKeySelected(keyBean, v);
    }

    /**
     * A long press does the same as a tap. Returning true consumes the event, so no click follows
     * the long press.
     */
    private boolean onKeyLongClick(KeyBean keyBean, View v) {
        host.keyManager.onKeySelected(keyBean, v);
        return true;
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_key, viewGroup, false);
        return new KeyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return keyData.myOwner_keys.size() + keyData.myVisitor_keys.size();
    }

    class KeyViewHolder extends RecyclerView.ViewHolder {
        public KeyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
