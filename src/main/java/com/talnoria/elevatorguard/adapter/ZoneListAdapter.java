/*
 * Shows a string array as rows and highlights at most one selected position. It serves two
 * layouts: with the floor grid layout, an extra tip text repeats the label and the label's
 * background changes with selection; with any other layout only the label is set. setZones and
 * setSelectedPosition both redraw, and setZones also clears the selection.
 */
package com.talnoria.elevatorguard.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;

public class ZoneListAdapter extends BaseAdapter {
	private int layoutId;
	/**
	 * -1 means nothing is selected, because no row position equals it.
	 */
	private int selectedPosition;
	private String[] zones;

	boolean[] checkedStates;

	public void setZones(String[] zone) {
		this.zones = zone;
		// Cleared because the old index may be out of range for the new array or may point at a
		// different zone.
		selectedPosition = -1;
		this.notifyDataSetChanged();
	}

	public String[] getZones() {
		return zones;
	}

	public ZoneListAdapter(String[] zone, int layoutId) {
		this.zones = zone;
		selectedPosition = -1;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so no rows are requested.
		return zones == null ? 0 : zones.length;
	}

	@Override
	public String getItem(int position) {
		// With a null array this returns the four-letter string "null", not a null reference.
		return zones == null ? "null" : zones[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int selectPosition) {
		selectedPosition = selectPosition;
		this.notifyDataSetChanged();
	}

	ZoneViewHolder holder;

	public class ZoneViewHolder {
		TextView zoneText;
		TextView floorTipText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (zones != null) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), layoutId, null);
				// 第一次初始化
				holder = new ZoneViewHolder();
				
				
				holder.zoneText = (TextView) convertView.findViewById(R.id.tv_zone);
				// floorTipText stays null for other layouts, and the checks below depend on that.
				if (layoutId == R.layout.item_fragment_buy_viewpager_gridview) {
					holder.floorTipText = (TextView) convertView.findViewById(R.id.tv_floorname_tip);
				}

				convertView.setTag(holder);
			} else {
				holder = (ZoneViewHolder) convertView.getTag();
			}
			TextUtils.isDigitsOnly(zones[position]);
			// 其他时候的重用
			holder.zoneText.setText(zones[position]);

			// Colours and backgrounds are set on every bind because a recycled row may last have
			// been the selected one.
			if (position == selectedPosition) {
				holder.zoneText.setTextColor(parent.getResources().getColor(R.color.common_theme_color));
				if (holder.floorTipText != null) {
					holder.zoneText.setBackgroundResource(R.drawable.list_floorname_selected);
					holder.floorTipText.setTextColor(parent.getResources().getColor(R.color.common_theme_color));
				}
			} else {
				ColorStateList colorstates = parent.getResources().getColorStateList(R.color.selector_textcolor_state);
				holder.zoneText.setTextColor(colorstates);
				if (holder.floorTipText != null) {
					holder.zoneText.setBackgroundResource(R.drawable.selector_list_floorname);
					holder.floorTipText.setTextColor(colorstates);
				}
			}
			
			if (layoutId == R.layout.item_fragment_buy_viewpager_gridview) {
				holder.floorTipText.setText(zones[position]);
			}
			
		} else {
			return null;
		}

		return convertView;
	}

}
