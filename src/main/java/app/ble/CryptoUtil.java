/*
 * Assembles a 40-byte command packet at fixed offsets, encrypts it in two passes, and wraps the
 * result in a 60-byte frame with a header, a reversed 8-byte id and an XOR checksum. The 40 bytes
 * from encrypt exactly fill buildFrame's payload slot at bytes 17 to 56.
 */
package app.ble;

import android.text.TextUtils;

public class CryptoUtil {
	/**
	 * 校验和
	 */
	public static byte xorChecksum(byte[] bs) {
		byte checksum = 0;
		// XORs bytes 0 through length-2 and skips the last byte, so an array of length 0 or 1
		// yields 0.
		for (int i = 0; i < bs.length - 1; i++) {
			if (i == 0) {
				checksum = bs[i];
			} else {
				checksum ^= bs[i];
			}
		}
		return checksum;
	}

	/**
	 * 16进制
	 */
	public static byte hexPairToByte(char[] hexDigits) {
		// Shifts the high digit left by 4 and adds the low digit, ignoring case: "a5" gives 10 ×
		// 16 + 5 = 165, the byte 0xA5.
		return (byte) ((byte) ((byte) "0123456789abcdef".indexOf(Character.toLowerCase(hexDigits[0])) << 4) + (byte) "0123456789abcdef"
				.indexOf(Character.toLowerCase(hexDigits[1])));
	}

	/**
	 * 构建密包
	 */
	public static byte[] buildPacket(String commandId,
									 String channel,
									 String rcuCode,
									 long relativeSecond,
									 int rcuType,
									 long keyMask) {
		if (TextUtils.isEmpty(channel)) {
			channel = "0";
		}

		byte[] msg = new byte[40];
		// 前三个字节固定为 01 01 01
		msg[0] = 0x01;
		msg[1] = 0x01;
		msg[2] = 0x01;

		switch (rcuType) {
			case 100:
			case 101:
				msg[3] = 0x01;
				// 此类型不使用传入的通道
				channel = "0";
				break;
			case 0:
			case 1:
			case 6:
			case 7:
				msg[3] = 0x00;
				break;
			case 5:
			case 3:
				msg[3] = 0x05;
				break;
			default:
		}

		byte[] commandIds = new byte[4];

		commandIds[0] = 0x00;
		// commandId must have an even number of hex digits, at most six. The pairs fill bytes 5, 6
		// and 7 in order, byte 4 is always 0, and unused slots stay 0.
		for (int i = 0; i < commandId.length(); i += 2) {
			char[] hexDigits = commandId.substring(i, i + 2)
					.toCharArray();

			commandIds[i / 2 + 1] = hexPairToByte(hexDigits);
		}
		for (int i = 0; i < 4; i++) {
			msg[i + 4] = commandIds[i];
		}

		byte[] rcuCodes = new byte[4];
		rcuCodes[0] = 0x00;
		for (int i = 0; i < rcuCode.length(); i += 2) {
			char[] hexDigits = rcuCode.substring(i, i + 2)
					.toCharArray();

			rcuCodes[i / 2 + 1] = hexPairToByte(hexDigits);
		}
		for (int i = 0; i < 4; i++) {
			msg[i + 8] = rcuCodes[i];
		}

		for (int i = 0; i < 4; i++) {
			msg[i + 12] = (byte) (keyMask & 255);
			keyMask >>>= 8;
		}

		byte[] keyMasks = new byte[4];

		// 保留4个字节
		keyMasks[0] = 0x00;
		keyMasks[1] = 0x00;
		keyMasks[2] = 0x00;
		keyMasks[3] = 0x00;

		for (int i = 0; i < 4; i++) {
			msg[i + 16] = keyMasks[i];
		}

		if (rcuType == 5) {
			keyMask = Long.parseLong(channel, 16);

		} else if (rcuType == 3) {
			keyMask = -1L;
		} else {
			// Subtraction binds tighter than <<, so channel "3" gives 1L << 2 = 4, stored as 0x04
			// in byte 27 by the loop below. Channel "0" gives a shift of -1, which Java masks to
			// 63, setting only the top bit, stored in byte 20.
			keyMask = (1L << Integer.parseInt(channel) - 1);
		}

		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			byte b = (byte) (keyMask & 255L);
			bytes[7 - i] = b;
			keyMask >>>= 8;

			msg[27 - i] = b;
		}

		// 延迟秒数：Long.MIN_VALUE 表示不延迟
		if (relativeSecond == Long.MIN_VALUE) {
			for (int i = 0; i < 4; i++) {
				msg[i + 28] = 0x0000;
			}
		} else {
			// Bytes 28 to 31 take the low 32 bits of the current Unix seconds plus relativeSecond,
			// low byte first, and byte 32 becomes 0xaa. With no delay, both stay 0.
			long after = System.currentTimeMillis() / 1000;
			after += relativeSecond;

			for (int i = 0; i < 4; i++) {
				msg[i + 28] = (byte) (after & 255);
				after >>>= 8;
			}

			msg[32] = (byte) 0xaa;
		}

		return msg;
	}

	public static byte[] encrypt(byte[] keyBytes, byte[] msg) {
		CryptoEngine engine = new CryptoEngine();

		byte[] msgB = new byte[40];
		// In the first pass each 8-byte block is byte-reversed and then encrypted for 32 rounds
		// with KEY_B. The second pass encrypts the result again without reversal, under the key
		// built from keyBytes.
		for (int i = 0; i < 5; i++) {
			byte[] tmp = new byte[8];
			for (int j = 0; j < 8; j++) {
				tmp[j] = msg[7 - j + i * 8];
			}

			byte[] encrypted = engine.encrypt(tmp, 0, CryptoConstants.KEY_B, 32);

			for (int j = 0; j < encrypted.length; j++) {
				msgB[i * 8 + j] = encrypted[j];
			}
		}

		int[] keyA = buildKey(keyBytes);

		byte[] encryptedMsg = new byte[40];
		for (int i = 0; i < 5; i++) {
			byte[] tmp = new byte[8];
			for (int j = 0; j < 8; j++) {
				tmp[j] = msgB[i * 8 + j];
			}

			byte[] encrypted = engine.encrypt(tmp, 0, keyA, 32);

			for (int j = 0; j < encrypted.length; j++) {
				encryptedMsg[i * 8 + j] = encrypted[j];
			}
		}

		String s = "";
		for (int i = 0; i < encryptedMsg.length; i++) {
			byte b = encryptedMsg[i];
			s += String.format("%02x", b) + " ";
		}

		return encryptedMsg;
	}

	public static byte[] buildFrame(byte[] uuid, byte[] encryptedMsg) {

		// Layout: header 55 aa 3b c1, four zeros, the reversed id in bytes 8 to 15, 0x31 at 16,
		// the payload, then 0, checksum, 0.
		byte[] msg = new byte[60];

		msg[0] = 0x55;
		msg[1] = (byte) 0xaa;
		msg[2] = 0x3b;
		msg[3] = (byte) 0xc1;

		for (int i = 0; i < 4; i++) {
			msg[i + 4] = 0x00;
		}

		// Reads uuid from index 7 down, so uuid must be 8 bytes long.
		for (int i = 0; i < uuid.length; i++) {
			msg[i + 8] = uuid[7 - i];
		}

		msg[16] = 0x31;

		for (int i = 0; i < encryptedMsg.length; i++) {
			msg[i + 17] = encryptedMsg[i];
		}

		msg[57] = 0x00;
		// msg[58] is still 0 here, so the checksum equals the XOR of bytes 0 to 57.
		msg[58] = xorChecksum(msg);
		msg[59] = 0x00;

		return msg;
	}

	private static int[] buildKey(byte[] bs) {
		int[] is = new int[4];
		is[0] = CryptoConstants.KEY_A[0];
		is[1] = CryptoConstants.KEY_A[1];
		// The masks undo sign extension, so a negative byte cannot set higher bits. Bytes 11 22 33
		// 44 give 0x44332211.
		is[2] = (bs[0] & 0xFF)
				| (bs[1] << 8 & 0xFF00)
				| (bs[2] << 16 & 0xFF0000)
				| (bs[3] << 24 & 0xFF000000);
		is[3] = (bs[4] & 0xFF)
				| (bs[5] << 8 & 0xFF00)
				| (bs[6] << 16 & 0xFF0000)
				| (bs[7] << 24 & 0xFF000000);

		return is;
	}
}
