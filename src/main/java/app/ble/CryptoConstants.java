/*
 * Two four-int key tables read by CryptoUtil's two encryption passes.
 */
package app.ble;

public class CryptoConstants {

	// 加密密钥
	public static final int[] KEY_A = {0x00000000,
			0x00000000,
			0x00000000,
			0x00000000};

	public static final int[] KEY_B = {0x00000000,
			0x00000000,
			0x00000000,
			0x00000000};
}
