/*
 * Provides Triple DES helpers built on a key fixed in the class. The base64 constant is decoded
 * once at class load, and each call rebuilds a DESede key from those bytes. The string methods use
 * ECB with PKCS5 padding and base64 text. The byte methods use CBC with PKCS5 padding and the
 * fixed IV, so each output can only be read back by its partner method.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCipher {

	public static final String keyBase64 = "YWJjZGVmZ2hpamtsbW5vcHFyc3R1dnd4";

	/**
	 * DESedeKeySpec uses the first 24 bytes of this array and throws if it is shorter.
	 */
	private static byte[] keyBytes = Base64.decode(keyBase64.getBytes(), Base64.DEFAULT);
	/**
	 * CBC needs an IV of exactly one block, which is 8 bytes for DESede.
	 */
	private static byte[] ivBytes = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};

	public static String decryptBase64(String keyStringBase64, String cipherTextBase64) throws Exception {
		// Base64.DEFAULT decoding tolerates line breaks, such as those produced by encryptBase64.
		byte[] cipherText = Base64.decode(cipherTextBase64.getBytes("UTF-8"), Base64.DEFAULT);
		DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey key = keyFactory.generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// doFinal throws if the ciphertext length is not a multiple of 8 or the padding fails to
		// check out after decryption.
		byte[] ptext = cipher.doFinal(cipherText);
		String plainText = new String(ptext, "UTF-8");
		return plainText;
	}

	/**
	 * The input must be whole 8-byte blocks produced with the same key and IV.
	 */
	public static byte[] decryptBytes(byte[] cipherText) throws Exception {
		DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey key = keyFactory.generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));
		byte[] ptext = cipher.doFinal(cipherText);
		return ptext;
	}
	
	public static byte[] encryptBytes(byte[] clearText) throws Exception {
		DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey key = keyFactory.generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));
		// PKCS5 always adds 1 to 8 bytes, so 10 bytes encrypt to 16 and 16 bytes to 24.
		byte[] ptext = cipher.doFinal(clearText);
		return ptext;
	}

	public static String encryptBase64(String keyStringBase64, String plainText)
			throws Exception {
		byte[] plainTextBytes = plainText.getBytes("UTF-8");
		DESedeKeySpec keySpec = new DESedeKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		SecretKey key = keyFactory.generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] cipherText = cipher.doFinal(plainTextBytes);
		// Base64.DEFAULT wraps lines at 76 characters and appends a newline, so the returned text
		// contains line breaks.
		return new String(Base64.encode(cipherText, Base64.DEFAULT), "UTF-8");
	}

}
