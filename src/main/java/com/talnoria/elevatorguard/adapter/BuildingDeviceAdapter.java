/*
 * ListView adapter for a building's device list. Each row shows a name built from the device's
 * fields, a type label styled by device type, a count, and a settings button. The settings button
 * passes the row's position and device to an OnDeviceClickListener that the caller sets.
 * setDevices swaps the list and redraws. Of the constructor arguments, only the device list and
 * the send callback are kept.
 */
package com.talnoria.elevatorguard.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.BluetoothSettingData;
import com.talnoria.elevatorguard.bean.VoiceSettingData;
import com.talnoria.elevatorguard.bean.WriteLocksBean;
import com.talnoria.elevatorguard.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BuildingDeviceAdapter extends BaseAdapter {
    private ArrayList<String> setNames;
    private ArrayList<Integer> setPositions = new ArrayList<>();
    private BuildingViewHolder holder;
    private JSONArray jsonArray;
    private String lockName;
    private BuildingSendCallback callback;
    private String channelsForbid;
    private String license;
    private byte sectionSetting;
    private byte keyType;
    /**
     * May be null; getCount then reports zero rows.
     */
    List<WriteLocksBean.BuildingDeviceListBean> devices;

    @SuppressLint("NewApi")
    public BuildingDeviceAdapter(List<WriteLocksBean.BuildingDeviceListBean> devices,
                                  String channelsForbid, String license, byte sectionSetting,
                                 BuildingSendCallback sendDataCallback, byte keyType) {

        this.devices = devices;

        this.callback = sendDataCallback;
    }

    public ArrayList<String> getSetNames() {
        return setNames;
    }

    /**
     * Swaps the list and redraws; click handlers read this field at click time, so they see the
     * new list.
     */
    public void setDevices(List<WriteLocksBean.BuildingDeviceListBean> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(int position, WriteLocksBean.BuildingDeviceListBean device);
    }

    private OnDeviceClickListener listener;

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        if (devices == null || devices.size() <= 0) {
            return 0;
        }
        return devices.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Logger.debug(BuildingDeviceAdapter.class.toString(), "执行了getView" + position);
        // Row views are inflated once and cached in the view tag; the holder field is overwritten
        // on every call, so it only refers to the row currently being bound.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elevatorpwdsetting2, parent, false);
            holder = new BuildingViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_elevatorname);
            holder.settingView = (TextView) convertView.findViewById(R.id.tv_setting);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (BuildingViewHolder) convertView.getTag();
        }
        // getDeviceType must not be null, because equals is called on it.
        WriteLocksBean.BuildingDeviceListBean bean = devices.get(position);

        // Only these three type labels are styled. Any other type shows the plain name with no type
        // background; the type text color stays as the recycled row had it.
        if (bean.getDeviceType().equals("电梯")) {
            holder.typeView.setBackgroundResource(R.drawable.tv_shape_elevator);
            holder.typeView.setTextColor(Color.parseColor("#1FC0B0"));
            // An elevator name concatenates building, unit, lift and device name, e.g.
            // "B3"+"U2"+"L1"+"East" gives "B3U2L1East"; a null unit name drops that part.
            if (bean.getUnitName() != null) {
                holder.nameView.setText(bean.getBuildName() + bean.getUnitName() + bean.getLiftName() + bean.getName());
            } else {
                holder.nameView.setText(bean.getBuildName() + bean.getLiftName() + bean.getName());
            }

        } else if (bean.getDeviceType().equals("单元门禁")) {
            holder.typeView.setBackgroundResource(R.drawable.tv_shape_unit);
            holder.typeView.setTextColor(Color.parseColor("#43A3E0"));
            holder.nameView.setText(bean.getName());

        } else if (bean.getDeviceType().equals("大门门禁")) {
            holder.typeView.setBackgroundResource(R.drawable.tv_shape_door);
            holder.typeView.setTextColor(Color.parseColor("#F3AA46"));
            holder.nameView.setText(bean.getName());
        } else {
            holder.typeView.setBackgroundResource(0);
            holder.nameView.setText(bean.getName());
        }
        holder.numView.setText(bean.getBurnedNum() + bean.getUnBurnedNum() + "");
        // The label text is always the raw device type, set after the style branch.
        holder.typeView.setText(bean.getDeviceType());

        // A fresh listener is attached on each bind and looks up devices.get(position) only when
        // clicked, so after setDevices the click goes to whatever device now sits at that
        // position; with no listener set, clicks do nothing.
        holder.settingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    WriteLocksBean.BuildingDeviceListBean device = devices.get(position);
                    listener.onDeviceClick(position, device);
                }

            }
        });

        return convertView;
    }

    /**
     * Always returns null, so callers must read items from the device list.
     */
    @Override
    public Object getItem(int position) {


        return null;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids do not follow a device when the list is replaced.
        return position;
    }

    static class BuildingViewHolder {
        TextView nameView;
        TextView settingView;
        TextView numView;
        TextView typeView;
    }

    public interface BuildingSendCallback {
        void sendVoiceAndBluetooth(VoiceSettingData voiceSettingData, BluetoothSettingData bluetoothSettingData);

        void sendBluetooth(final BluetoothSettingData bluetoothSettingData);
    }


}
