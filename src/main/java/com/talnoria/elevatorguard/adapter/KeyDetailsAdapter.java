/*
 * Shows each JSON object of a key-details array as one row with the key's location, the amount
 * bought and the price. Rows are read from the array by position each time they are bound, and
 * getItem returns null when an entry is not an object.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.KeyTool;
import com.talnoria.elevatorguard.common.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表子ListView适配器
 */
public class KeyDetailsAdapter extends BaseAdapter {
	
	private JSONArray details;

	public KeyDetailsAdapter(JSONArray arrayKeyDetails) {
		this.details = arrayKeyDetails;
	}

	@Override
	public int getCount() {
		return details.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			return details.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 子listView的内容视图
	 */
	public static class KeyDetailsViewHolder {
		TextView nameText;
		TextView typeText;
		TextView endTimeText;
	}

	/**
	 * Points at the holder of the row being bound and is reassigned on every getView call, so it
	 * is only meaningful inside one call.
	 */
	KeyDetailsViewHolder holder;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.debug(KeyDetailsAdapter.class.toString(), "子ListView的getView（）");
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_fragment_record_details, null);
			
			holder = new KeyDetailsViewHolder();

			holder.nameText = (TextView) convertView.findViewById(R.id.tv_my_key_name);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_my_key_type);
			holder.endTimeText = (TextView) convertView.findViewById(R.id.tv_my_key_endTime);

			convertView.setTag(holder);
		} else {
			holder = (KeyDetailsViewHolder) convertView.getTag();
		}
		
		try {
			JSONObject jsonObject = details.getJSONObject(position);
			// The five location fields are joined with no separator; for example, city "A",
			// project "B", build "1", unit "2" and floor "3" give "AB123".
			holder.nameText.setText(jsonObject.getString("city") + jsonObject.getString("project_name") 
					+ jsonObject.getString("build_num") + jsonObject.getString("unit_num") + jsonObject.getString("floor_num"));
			int type = jsonObject.getInt("type"); // 购买的时长，索引分别是：一次，天，月，年
			final int num = jsonObject.getInt("num"); // 购买数量
			// type is used as an index into KeyTool.BUY_TYPE, so it has to fall inside that array.
			holder.typeText.setText(num + KeyTool.BUY_TYPE[type]);
			// price is in hundredths, so 1250 becomes 12.5f and is shown as "12.5元".
			holder.endTimeText.setText(jsonObject.getInt("price") / 100f + "元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}
