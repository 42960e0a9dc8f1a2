/*
 * Shows rows of icon and label taken from two arrays passed to the constructor, where position n
 * uses the name at n and the icon resource at n. getView inflates a row only when no recycled view
 * is passed in, and keeps the row's two child views in a holder stored as its tag.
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

import java.util.List;

/**
 * 发现页面的列表适配器
 */
public class FindItemAdapter extends BaseAdapter {
	
	/**
	 * 处理点击事件的接口
	 */
	public interface ItemClickListener {
		/**
		 * @param position 点击的位置索引
		 */
		void onPositionClicked(int position);
	}
	
	private String[] itemNames;
	private int[] itemIcons;
	private List<DefaultBank> banks;

	/**
	 * Both arrays are read with the same index, so icons needs at least as many entries as names;
	 * the row count comes from names alone.
	 */
	public FindItemAdapter(String[] names, int[] icons) {
		this.itemNames = names;
		this.itemIcons = icons;
	}

	@Override
	public int getCount() {
		return itemNames.length;
	}

	@Override
	public Object getItem(int position) {
		return itemNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class FindItemViewHolder {
		ImageView icon;
		TextView name;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FindItemViewHolder holder;

		// A recycled row already carries its holder as the tag, so only a newly inflated row needs
		// the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_fragment_find, null);
			holder = new FindItemViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);

			convertView.setTag(holder);
		} else {
			holder = (FindItemViewHolder) convertView.getTag();
		}
		
		holder.icon.setImageResource(itemIcons[position]);
		holder.name.setText(itemNames[position]);
		
		return convertView;
	}

}
