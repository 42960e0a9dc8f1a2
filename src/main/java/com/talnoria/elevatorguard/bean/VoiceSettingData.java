/*
 * Bundles voice-setting values: a code string, a one-byte childCode, a project id, an untyped
 * encryptData object, a time difference, and the section_setting and section bytes.
 */
package com.talnoria.elevatorguard.bean;

public class VoiceSettingData extends Bean {
    public String code;
    public byte childCode;
    public String projectId;
    public Object encryptData;
    public long timeDif;
    /**
     * 基带设置字段
     **/
    public byte section_setting = 0;
    public byte section = 0;

    /**
     * Leaves section_setting and section at their initial 0.
     */
    public VoiceSettingData(String code, byte childCode, String projectId, Object encryptData, long timeDif) {
        this.code = code;
        this.childCode = childCode;
        this.projectId = projectId;
        this.encryptData = encryptData;
        this.timeDif = timeDif;
    }

    /**
     * Also sets both section bytes. The encrptyData argument goes into the encryptData field.
     */
    public VoiceSettingData(String code, byte childCode, String projectId, Object encrptyData, long timeDif, byte section_setting, byte section) {
        this.code = code;
        this.childCode = childCode;
        this.projectId = projectId;
        this.encryptData = encrptyData;
        this.timeDif = timeDif;
        this.section_setting = section_setting;
        this.section = section;

    }
}
