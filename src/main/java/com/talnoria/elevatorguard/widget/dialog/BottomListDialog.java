/*
 * Shows a list of strings in a dialog pinned to the bottom of the screen and reports which one was
 * tapped. The constructor styles the window and stores the items and callback. onCreate inflates
 * the list and binds an adapter over the array. A tap passes the item to the callback and then
 * dismisses the dialog.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;

public class BottomListDialog extends Dialog {

	public interface OnItemPickListener{
		void onItemPicked(String item);
	}

	private OnItemPickListener callback;

	/**
	 * The items and callback are first read when the dialog is created and an entry is tapped, so
	 * both must be non-null by then. Touching outside the dialog cancels it.
	 */
	public BottomListDialog(Context ctx, String[] items, OnItemPickListener callback) {
		super(ctx, R.style.dialog_anim);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialog_anim);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(R.drawable.shape_corner12_gray_light);
		this.items = items;
		this.callback = callback;
		setCanceledOnTouchOutside(true);
	}

	private ListView listView;
	private String title;
	private String[] items;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_spinner);
		listView = findViewById(R.id.lv_spinner);
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return items[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = View.inflate(parent.getContext(), R.layout.item_spinnerdialog, null);
				}
				TextView viewById = (TextView) convertView;
				viewById.setText(items[position]);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				callback.onItemPicked(items[position]);
				dismiss();
			}
		});
		super.onCreate(savedInstanceState);
	}
}
