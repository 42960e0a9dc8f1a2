/*
 * Lists the property phone numbers saved in the "projectphone" SharedPreferences, one row per key,
 * and lets the user dial one. The keys are copied into phoneNames, and a clicked position indexes
 * that list to find the value in phoneRecords, so both must always be rebuilt together. The list
 * is loaded in onCreateView and reloaded each time the fragment is shown again through
 * onHiddenChanged. A click asks for confirmation in a CommonDialog and then opens the dialer with
 * the number filled in.
 */
package com.talnoria.elevatorguard.activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.adapter.ProjectPhoneAdapter;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.CommonDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class ProjectPhoneFragment extends Fragment {

	private ListView listView;
	private SimpleAdapter adapter = null;
	private SharedPreferences prefs;
	private ProgressBar progressBar;
	private Map<String, ?> phoneRecords;
	private ArrayList<String> phoneNames;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载fragment的布局
		View view = inflater.inflate(R.layout.activity_project_phone,
				container, false);
		listView = (ListView) view.findViewById(R.id.lv_project_phone);

		View headView = View.inflate(getActivity(), R.layout.item_divider, null);
		// The divider is a footer, so it sits at position phoneNames.size() after the rows, and
		// the click handler skips that position.
		listView.addFooterView(headView);

		// 显示加载进度
		progressBar = (ProgressBar) view.findViewById(R.id.pb_project_phone);
		progressBar.setVisibility(View.VISIBLE);
		prefs = getActivity().getSharedPreferences("projectphone",
				Context.MODE_PRIVATE);
		// getAll returns entries of any stored type. A value becomes text through toString only
		// when its row is clicked.
		phoneRecords = prefs.getAll();
		Set<String> keys = phoneRecords.keySet();
		phoneNames = new ArrayList<>();
		for (String key : keys) {
			phoneNames.add(key);
		}
		// The adapter gets the same map and key list that the click handler indexes, so rows and
		// clicks line up.
		final ProjectPhoneAdapter projectPhoneAdapter = new ProjectPhoneAdapter(phoneRecords, phoneNames);
		listView.setAdapter(projectPhoneAdapter);
		progressBar.setVisibility(View.GONE);
		listView.setClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// listview点击监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (position >= phoneNames.size()) return; // the divider footer
				String contactsName = phoneNames.get(position);
				// A value saved as empty text or as the text "null" counts as no number, so a
				// toast replaces the dialog.
				final String phone = phoneRecords.get(contactsName).toString();
				if (phone == null || "".equals(phone) || phone.equals("null")) {
					UiUtils.showToastOnUiThreadWithDuration("无物业电话登记记录，请尝试拨打112求救", Toast.LENGTH_SHORT);
					return;
				}
				CommonDialog dialog = new CommonDialog(getActivity());
				dialog.setContentText("是否拨打" + contactsName + "物业电话?");
				dialog.setConfirmOption(getResources().getString(R.string.is),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// ACTION_DIAL only fills in the number in the dialer, and the user
								// still places the call.
								Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								dialog.dismiss();
							}
						});
				dialog.setCancelOption(getResources().getString(R.string.not), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			progressBar.setVisibility(View.VISIBLE);
			// The map and the key list are reloaded together so that positions match the new
			// adapter.
			phoneRecords = prefs.getAll();
			phoneNames = new ArrayList<>(phoneRecords.keySet());
			listView.setAdapter(new ProjectPhoneAdapter(phoneRecords, phoneNames));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
