package com.talnoria.elevatorguard.common;

import android.content.Intent;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.Bean;
import com.talnoria.elevatorguard.bean.VoiceSettingData;
import com.talnoria.elevatorguard.bean.VoiceTakeElevatorData;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.service.ElevatorPlayer;

/**
 * 声波命令: turns the voice data of a key or of a controller setting into the hex payload that
 * ElevatorPlayer plays as tones, and starts the playback. ElevatorPlayer reports the end with its
 * PLAY_END broadcast; when nothing can be played (no payload, player not bound) the same broadcast
 * is sent at once, so the screens waiting for it reset.
 * <p>
 * Payloads, in hex digits:
 * <ul>
 * <li>key: code (2) + projectId (6) + elevator license (6) + floor (2) + time (8)</li>
 * <li>setting: code tag + childCode (2) + section (2) + section setting (2) + projectId (6) +
 * value + time (8)</li>
 * </ul>
 * time = now in seconds + the time offset; "00000000" while the offset is unknown (Long.MIN_VALUE).
 */
public class BleCommand {
    private static final String TAG = "BleCommand";

    private BleCommand() {
    }

    /**
     * 声波开门: plays the payload of a key (VoiceTakeElevatorData) or of a setting
     * (VoiceSettingData).
     */
    public static void playVoice(ElevatorPlayer player, Bean voiceData) {
        if (voiceData instanceof VoiceSettingData) {
            playVoiceSetting(player, voiceData);
        } else if (voiceData instanceof VoiceTakeElevatorData) {
            VoiceTakeElevatorData data = (VoiceTakeElevatorData) voiceData;
            String hex = String.format("%02x", data.code & 0xff)
                    + hex(data.projectId, 6)
                    + hex(data.license, 6)
                    + String.format("%02x", floorNumber(data.floor) & 0xff)
                    + time(data.timeDif);
            playVoiceCode(player, hex);
        } else {
            Logger.debug(TAG, "no voice data to play");
            playEnd();
        }
    }

    /** Plays a payload given as hex digits. */
    public static void playVoiceCode(ElevatorPlayer player, String hex) {
        if (player == null || hex == null) {
            Logger.debug(TAG, "voice player not ready");
            playEnd();
            return;
        }
        Logger.debug(TAG, "play " + hex);
        player.play(hex);
    }

    /** Plays the payload of a controller setting. */
    public static void playVoiceSetting(ElevatorPlayer player, Bean voiceData) {
        if (!(voiceData instanceof VoiceSettingData)) {
            playVoice(player, voiceData);
            return;
        }
        VoiceSettingData data = (VoiceSettingData) voiceData;
        String hex = (data.code == null ? "" : data.code)
                + String.format("%02x%02x%02x", data.childCode & 0xff, data.section & 0xff, data.section_setting & 0xff)
                + hex(data.projectId, 6)
                + value(data.encryptData)
                + time(data.timeDif);
        playVoiceCode(player, hex);
    }

    /** Plays a value payload written to a lock (hex digits). */
    public static void sendVoiceValue(ElevatorPlayer player, String hex) {
        playVoiceCode(player, hex);
    }

    /** Plays the settings payload written to a lock. */
    public static void sendVoiceSettings(ElevatorPlayer player, VoiceSettingData data) {
        playVoiceSetting(player, data);
    }

    private static void playEnd() {
        YaoShiBao app = YaoShiBao.getInstance();
        if (app != null) {
            app.sendBroadcast(new Intent(ElevatorPlayer.ACTION_ELEVATORPLAYER_PLAY_END));
        }
    }

    /** The hex string cut or left-padded with zeros to len digits. */
    private static String hex(String s, int len) {
        StringBuilder b = new StringBuilder();
        if (s != null) {
            for (char c : s.toCharArray()) {
                if (Character.digit(c, 16) >= 0) {
                    b.append(Character.toLowerCase(c));
                }
            }
        }
        while (b.length() < len) {
            b.insert(0, '0');
        }
        return b.substring(b.length() - len);
    }

    private static int floorNumber(String floor) {
        try {
            return floor == null ? 0 : Integer.parseInt(floor.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A byte, a number (as 8 digits), a byte array or a hex string; nothing for null. */
    private static String value(Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof Byte) {
            return String.format("%02x", (Byte) value & 0xff);
        } else if (value instanceof Number) {
            return String.format("%08x", ((Number) value).longValue() & 0xffffffffL);
        } else if (value instanceof byte[]) {
            StringBuilder b = new StringBuilder();
            for (byte one : (byte[]) value) {
                b.append(String.format("%02x", one & 0xff));
            }
            return b.toString();
        }
        return hex(value.toString(), value.toString().length());
    }

    private static String time(long timeDif) {
        if (timeDif == Long.MIN_VALUE) {
            return "00000000";
        }
        return String.format("%08x", (System.currentTimeMillis() / 1000 + timeDif) & 0xffffffffL);
    }
}
