/*
 * Feeds a list view with bank entries taken from a UserBank's default bank list, showing each
 * bank's name and an icon loaded through UiUtils with a placeholder image. Row views are inflated
 * once and reused through a holder kept in the view's tag. Only the bank list drives the row count
 * and binding, so an adapter built from the name and icon arrays reports zero rows.
 */
package com.talnoria.elevatorguard.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.userbank.DefaultBank;
import com.talnoria.elevatorguard.bean.userbank.UserBank;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.util.List;

public class BankAdapter extends BaseAdapter {
    private int[] itemIcons;
    private String[] itemNames;
    private List<DefaultBank> banks;

    public BankAdapter(String[] itemNames, int[] itemIcons) {
        this.itemNames = itemNames;
        this.itemIcons = itemIcons;
    }

    /**
     * A null UserBank leaves the list null, so getCount returns 0 and getView binds nothing.
     */
    public BankAdapter(UserBank mUserBank) {
        if (mUserBank != null) {
            banks = mUserBank.getDefault_bank();
        }
    }

    @Override
    public int getCount() {
        return banks == null ? 0 : banks.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes straight into the list, so a position outside 0..size-1 throws rather than
        // returning null.
        return banks == null ? null : banks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankViewHolder holder;
        // First use of a row inflates the layout and caches its child views in the tag; recycled
        // rows read the holder back and skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_fragment_find, null);
            holder = new BankViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }
        if (banks != null) {
            DefaultBank bank = banks.get(position);
            holder.nameText.setText(bank.getName());

            // The placeholder resource and the bank's image value are handed to the loader
            // together with the row's icon view as target.
            UiUtils.loadContextImage(parent.getContext(), R.mipmap.placeholder_bank1_1, bank.getImage(), holder.icon, null);
        }

        return convertView;
    }

    static class BankViewHolder {
        ImageView icon;
        TextView nameText;
        TextView extraText;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
