/*
 * Shows payment methods as rows of icon and text, each taken from an ArrayMap holding an
 * "icon_launch" drawable resource id and a "text" label. The list is used by reference, so changes
 * made to it appear after a redraw. Rows are recycled, with a holder stored as the view's tag.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.talnoria.elevatorguard.R;

import java.util.ArrayList;

/**
 * 支付方式列表
 */
public class PayMethodAdapter extends BaseAdapter {

	private ArrayList<ArrayMap<String, Object>> payMethods;

	public PayMethodAdapter(ArrayList<ArrayMap<String, Object>> payMethods) {
		this.payMethods = payMethods;
	}

	@Override
	public int getCount() {
		return payMethods.size();
	}

	@Override
	public Object getItem(int position) {
		return payMethods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	PayMethodViewHolder holder;

	public static class PayMethodViewHolder {
		ImageView icon;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_dialog_pay, null);
			holder = new PayMethodViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_pay_icon);
			holder.text = (TextView) convertView.findViewById(R.id.tv_pay_method);
			convertView.setTag(holder);
		} else {
			holder = (PayMethodViewHolder) convertView.getTag();
		}

		ArrayMap<String, Object> item = payMethods.get(position);
		// "icon_launch" has to be an Integer: a missing value fails when the null is unboxed, and
		// any other type fails the cast.
		holder.icon.setImageResource((Integer) item.get("icon_launch"));
		// A missing "text" entry sets the label to null.
		holder.text.setText((String) item.get("text"));

		return convertView;
	}

}
