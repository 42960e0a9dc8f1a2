/*
 * Parses a JSON array of lift objects and turns it into display names, one row per lift, each with
 * a settings button. Confirming the dialog behind that button reads the lift's license and section
 * and builds voice and Bluetooth setting data. That data goes to the callback according to
 * keyType, and the row is then marked as set. setPositions remembers the rows already sent, so
 * recycled views are redrawn with the right label.
 */
package com.talnoria.elevatorguard.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.BluetoothSettingData;
import com.talnoria.elevatorguard.bean.VoiceSettingData;
import com.talnoria.elevatorguard.common.AppConstants;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.widget.CommonDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElevatorPwdSettingAdapter extends BaseAdapter {
    private	ArrayList<String> liftNames;
    /**
     * Positions already sent, checked on every bind; confirming the same row twice adds it twice,
     * which contains still handles.
     */
    private	ArrayList<Integer>setPositions=new ArrayList<>();
	private ElevatorViewHolder holder;
	private JSONArray liftArray;
	private String lockName;
	private String liftKey;
	private String license;
	private byte sectionSetting;
	private byte keyType;
	private ElevatorSendCallback callback;

	@SuppressLint("NewApi")
	public ElevatorPwdSettingAdapter(String liftStrings, String license, byte sectionSetting, ElevatorSendCallback sendDataCallback, byte keyType)
	{
		// Any JSONException stops parsing: the names collected so far are kept, and license,
		// sectionSetting and keyType keep their defaults (null and 0), because they are assigned
		// only after the loop.
		try {
			liftArray=new JSONArray(liftStrings);
			Logger.debug(ElevatorPwdSettingAdapter.class.toString(),liftStrings);
			for (int i= 0;i<liftArray.length();i++){
				// Each element is reparsed from its string form, so both nested objects and JSON
				// text strings parse here.
				JSONObject json =new JSONObject(liftArray.getString(i));
				if (liftNames==null){
					liftNames=new ArrayList<>();
				}
                // The name is the three fields joined without separators, e.g. "3", "2" and "1"
                // give "321".
                liftNames.add(json.getString("build_num")+json.getString("unit_num")+json.getString("lift_num"));
			}
            this.liftKey=liftKey;
            this.license=license;
            this.sectionSetting=sectionSetting;
            this.keyType=keyType;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Guarantees a non-null list, so getCount returns zero for empty or unparseable input.
		if (liftNames==null){
			liftNames=new ArrayList<>();
		}
		callback =sendDataCallback;
	}

	
	@Override
	public int getCount() 
	{
		return liftNames.size();
	}

	@Override
	public View getView(final int position, View convertView,final ViewGroup parent) 
	{
		Logger.debug(ElevatorPwdSettingAdapter.class.toString(),"执行了getView"+position);
		if(convertView==null)
		{
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elevatorpwdsetting, parent, false);
			holder=new ElevatorViewHolder();
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_elevatorname);
			holder.settingView=(TextView) convertView.findViewById(R.id.tv_setting);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ElevatorViewHolder) convertView.getTag();
		}
		holder.nameView.setText(liftNames.get(position));
		// Rows already sent show the "has set" text in blue; the others show the black "set" text.
		if(!setPositions.contains(position))
		{
			holder.settingView.setText(parent.getContext().getString(R.string.set));
			holder.settingView.setTextColor(Color.BLACK);
		}
		else
		{
			holder.settingView.setTextColor(Color.parseColor("#55B9F4"));
			holder.settingView.setText(parent.getContext().getString(R.string.hasSetted));
		}
		holder.settingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final TextView tv=(TextView) v;
				CommonDialog commonDialog =new CommonDialog(parent.getContext());
				commonDialog.setContentText(parent.getContext().getString(R.string.WillSetUpElevator)+liftNames.get(position)+"?");
				commonDialog.setConfirmOption(parent.getResources().getString(R.string.is), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							 // The cast needs the array element itself to be a JSON object, not a
							 // JSON text string.
							 String liftKey=((JSONObject)liftArray.get(position)).getString("license");
							 // Only the low 8 bits survive, e.g. a section of 300 becomes 44, and
							 // 200 becomes -56 as a signed byte.
							 byte section=(byte) (((JSONObject)liftArray.get(position)).getInt("section")&0xff);
							 VoiceSettingData voiceSettingData=new VoiceSettingData("c",(byte)0,license,liftKey,0L,sectionSetting,section);
							 BluetoothSettingData bluetoothSettingData =new BluetoothSettingData((byte)0,license, AppConstants.timeOffset,liftKey,section,sectionSetting);
                            // A keyType of 101 sends Bluetooth data only; 100 and every other
                            // value send both voice and Bluetooth data.
                            if(keyType==101){
								callback.sendBluetooth(bluetoothSettingData);
							}else if(keyType==100){
                                callback.sendVoiceAndBluetooth(voiceSettingData,bluetoothSettingData);
                            }else{
                                callback.sendVoiceAndBluetooth(voiceSettingData,bluetoothSettingData);
                            }
							// The row is updated directly and recorded for later binds only when
							// no JSONException occurred; the dialog is dismissed either way.
							tv.setTextColor(Color.parseColor("#55B9F4"));
							tv.setText(parent.getContext().getString(R.string.hasSetted));
							setPositions.add(position);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				});
				commonDialog.setCancelOption(parent.getResources().getString(R.string.not), new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				commonDialog.show();
			}
		});
		
		
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	static class ElevatorViewHolder
	{
		TextView nameView;
		TextView settingView;
	}
	
	public interface ElevatorSendCallback
    {
        void sendVoiceAndBluetooth(VoiceSettingData voiceSettingData,BluetoothSettingData bluetoothSettingData);
        void sendBluetooth(final BluetoothSettingData bluetoothSettingData);
    }

	/**
	 * Returns the adapter's own list, so changes to it change the rows.
	 */
	public ArrayList<String> getLiftNames() {
		return liftNames;
	}
}
