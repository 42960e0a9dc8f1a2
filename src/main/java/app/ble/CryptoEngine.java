/*
 * Encrypts one 8-byte block with the TEA round function, converting between little-endian bytes
 * and int words on the way in and out. Only the first two words are enciphered, and any further
 * words pass through unchanged.
 */
package app.ble;

public class CryptoEngine {
	/**
	 * Maps a signed byte to 0..255, for example -1 to 255.
	 */
	private static int unsignedByte(byte b) {
		int i = b;
		if (i < 0) {
			i += 256;
		}

		return i;
	}

	/**
	 * Writes each int low byte first, so 0x04030201 becomes 01 02 03 04.
	 */
	private byte[] toBytes(int[] ints, int offset) {
		int length = ints.length << 2;
		byte[] bytes = new byte[length];

		for (int i = offset, index = 0; i < length; i += 4, index++) {
			bytes[i + 3] = (byte) (ints[index] >> 24 & 0xFF);
			bytes[i + 2] = (byte) (ints[index] >> 16 & 0xFF);
			bytes[i + 1] = (byte) (ints[index] >> 8 & 0xFF);
			bytes[i] = (byte) (ints[index] & 0xFF);
		}

		return bytes;
	}

	private int[] toInts(byte[] bytes, int offset) {
		int[] ints = new int[bytes.length >> 2];

		for (int i = offset, index = 0; i < bytes.length; i += 4, index++) {
			ints[index] = unsignedByte(bytes[i + 3]) << 24
					| unsignedByte(bytes[i + 2]) << 16
					| unsignedByte(bytes[i + 1]) << 8
					| bytes[i] & 255;
		}

		return ints;
	}

	/**
	 * @param v      原始数据
	 * @param offset 偏移量
	 * @param key    加密密钥
	 * @param n      加密轮数
	 * @return 加密后的数据
	 */
	public byte[] encrypt(byte[] v,
						  int offset,
						  int[] key,
						  int n) {
		// An 8-byte input decodes to exactly two words.
		int[] vs = toInts(v, offset);

		// 累加和
		int sum = 0;

		// 获取v数组第一个整形值
		int v0 = vs[0];

		// 获取v数组第二个整形值
		int v1 = vs[1];

		// 获取k数组第一个整形值
		int k0 = key[0];

		// 获取k数组第二个整形值
		int k1 = key[1];

		// 获取k数组第三个整型值
		int k2 = key[2];

		// 获取k数组第四个整型值
		int k3 = key[3];

		String k0S = String.format("%x", k0);
		String k1S = String.format("%x", k1);
		String k2S = String.format("%x", k2);
		String k3S = String.format("%x", k3);

		// 循环加密n轮
		for (int i = 0; i < n; i++) {
			// 减去 0x61c88647，即加上 0x9e3779b9
			sum -= 0x61c88647;

			// 根据v数组第一个元素，第二个元素，偏移量，进行混淆
			v0 += (v1 << 4) + k0 ^ v1 + sum ^ (v1 >>> 5) + k1;

			// 根据v数组第一个元素，第二个元素根据密钥的第三个元素，第四个元素进行混淆
			v1 += (v0 << 4) + k2 ^ v0 + sum ^ (v0 >>> 5) + k3;
		}

		// In the loop above, + binds tighter than ^, so each step computes ((v1 << 4) + k0) ^ (v1
		// + sum) ^ ((v1 >>> 5) + k1). Only words 0 and 1 are written back.
		vs[0] = v0;
		vs[1] = v1;
		return toBytes(vs, 0);
	}
}
