/*
 * ListView adapter showing one project name and its phone number per row, taking the name from
 * projectNames by position and looking the phone up in the map under that name.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ProjectPhoneAdapter extends BaseAdapter {
	private Map<String, ?> projectPhones;
	private ArrayList<String> projectNames=new ArrayList<String>();
	private Set<String> phoneKeys;
	
	public ProjectPhoneAdapter(Map<String,?> projectPhones,ArrayList<String> projectNames) {
		this.projectPhones=projectPhones;
		phoneKeys=projectPhones.keySet();
		this.projectNames=projectNames;
	}

	@Override
	public int getCount() {
		
		// The count comes from the map, while names come from projectNames by position, so that
		// list needs at least as many entries as the map.
		return projectPhones.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectViewHolder holder;
		if(convertView==null)
		{
			convertView=View.inflate(parent.getContext(),R.layout.item_project_phone, null);
			holder = new ProjectViewHolder();
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_projectname);
			holder.phoneView=(TextView) convertView.findViewById(R.id.tv_projectphone);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ProjectViewHolder) convertView.getTag();
		}
		
		String name=projectNames.get(position);
		holder.nameView.setText(name);
		// Each name must be a map key with a non-null value, or toString throws; a value whose
		// text is "null" or is empty shows the no-phone message instead.
		String phone=projectPhones.get(name).toString();
		if(phone.equals("null")||phone.equals(""))
		{
			holder.phoneView.setText("无物业电话登记记录");
		}
		else
		{
			holder.phoneView.setText("电话："+phone);
		}
		
		return convertView;
	}
	
	static class ProjectViewHolder
	{
		TextView nameView;
		TextView phoneView;
	}

}
