/*
 * Carries one Bluetooth setting operation: a child code, project ID, time difference and a payload
 * of any type, with optional section bytes.
 */
package com.talnoria.elevatorguard.bean;

//蓝牙设置操作 结构体
public class BluetoothSettingData extends Bean {
    public byte childCode;
    public byte section;
    public byte section_setting;
    public String projectID;
    public long timeDif;
    public Object data;

    /**
     * Leaves section and section_setting at their default of zero; use the six-argument
     * constructor when they matter.
     */
    public BluetoothSettingData(byte childCode, String projectID, long timeDif, Object data) {
        this.childCode = childCode;
        this.projectID = projectID;
        this.timeDif = timeDif;
        this.data = data;
    }

    public BluetoothSettingData(byte childCode, String projectID, long timeDif, Object data, byte section, byte section_setting) {
        this.childCode = childCode;
        this.projectID = projectID;
        this.timeDif = timeDif;
        this.data = data;
        this.section = section;
        this.section_setting = section_setting;
    }
}
