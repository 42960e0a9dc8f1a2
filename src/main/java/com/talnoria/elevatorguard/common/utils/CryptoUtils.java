/*
 * Runs AES/CBC/PKCS5Padding encryption and decryption, with the key and IV taken from the UTF-8
 * bytes of strings and the ciphertext carried as Base64. It also has static hex helpers: a SHA-256
 * prefix, a random hex token and an MD5 digest. Each instance holds one Cipher and fixed key and
 * IV buffers, and crypt writes into them on every call. encrypt and decrypt catch the crypto
 * exceptions and return "" instead of throwing.
 */
package com.talnoria.elevatorguard.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    Cipher cipher;
    /**
     * Always 32 bytes, so the SecretKeySpec is always built from 32 bytes. Key bytes past 32 are
     * dropped, and a shorter key overwrites only the front of the buffer.
     */
    byte[] key = new byte[32];
    /**
     * AES-CBC needs a 16-byte IV; the same truncation and partial-overwrite rule as the key buffer
     * applies.
     */
    byte[] iv = new byte[16];
    private enum CipherMode {ENCRYPT, DECRYPT}
    public CryptoUtils() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }
    /**
     * The digest is always 64 lowercase hex characters. A larger resultMaxLength returns all 64;
     * otherwise the first resultMaxLength characters are returned. For example, 10 gives a
     * 10-character prefix and 64 gives the full string. A negative value throws from substring.
     */
    public static String sha256Prefix(String content,int resultMaxLength) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(content.getBytes("UTF-8"));
        byte[] bytes = md.digest();
        StringBuffer buffer = new StringBuffer();
        for (byte b : bytes) {
            buffer.append(String.format("%02x", b)); // hex 表示
        }
        if(resultMaxLength> buffer.toString().length()){
            return buffer.toString();
        }
        return buffer.toString().substring(0,resultMaxLength);
    }
    private String crypt(String _inputText, String _encryptionKey, CipherMode _mode, String _initVector)
            throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        String out = "";//输出字符串
        // Copy lengths are capped at the buffer sizes. For example, a 40-byte key copies 32 bytes,
        // and a 20-byte IV copies 16.
        int len = _encryptionKey.getBytes(StandardCharsets.UTF_8).length; //加密密钥的长度
        if (_encryptionKey.getBytes(StandardCharsets.UTF_8).length > key.length) //如果加密密钥多于32个字符
            len = key.length; //定义长度为32个字符

        int ivlen = _initVector.getBytes(StandardCharsets.UTF_8).length; //向量的长度
        if (_initVector.getBytes(StandardCharsets.UTF_8).length > iv.length) //大于16个字符
            ivlen = iv.length; //定义长度为16

        System.arraycopy(_encryptionKey.getBytes(StandardCharsets.UTF_8), 0, key, 0, len);
        System.arraycopy(_initVector.getBytes(StandardCharsets.UTF_8), 0, iv, 0, ivlen);//字符串到相应的数组

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        // Only the two enum values are handled; each one re-initialises the shared cipher before
        // use.
        if (_mode.equals(CipherMode.ENCRYPT)) {
            //加密
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] results = cipher.doFinal(_inputText.getBytes(StandardCharsets.UTF_8));
            // 通过Base64转码返回Base64编码后字符串
            out = Base64.encodeToString(results, Base64.DEFAULT);
        }
        if (_mode.equals(CipherMode.DECRYPT)) {
            //解密
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);//AES解密
            //通过Base64转码返回解密后的数据
            byte[] decode = Base64.decode(_inputText.getBytes(), Base64.DEFAULT);
            byte[] decryptedData = cipher.doFinal(decode);
            out = new String(decryptedData);
        }
        return out; //返回输出字符串
    }

    /**
     * 16 random bytes always give 32 hex characters. resultMaxLength then caps the result the same
     * way as in sha256Prefix: 8 gives 8 characters, and anything over 32 gives all 32.
     */
    public static String randomHex(int resultMaxLength) {
        int len = 16;
        SecureRandom secureRandom = new SecureRandom();
        byte[] token = new byte[len];
        secureRandom.nextBytes(token);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            buffer.append(String.format("%02x", token[i])); // hex 表示
        }
        if(resultMaxLength> buffer.toString().length()){
            return buffer.toString();
        }
        return buffer.toString().substring(0,resultMaxLength);
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, with each byte left-padded to two
     * digits. The input bytes use the platform default charset. The result is "" only if MD5 is
     * unavailable.
     */
    public final static String md5Hex(final String inputString) {
        try {
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            MD5.update(inputString.getBytes());
            byte[] array = MD5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : array) {
                String s = Integer.toHexString(b & 0xFF);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return (sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * An empty return means failure. Bad padding, a wrong key or IV, or malformed ciphertext all
     * give "". Invalid Base64 is not one of the caught exceptions.
     */
    public String decrypt(String _encryptedText, String _key, String _iv) {
        try {
            return crypt(_encryptedText, _key, CipherMode.DECRYPT, _iv);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
            e.toString();
            return "";
        }
    }
    /**
     * Returns Base64 ciphertext, or "" when any of the listed crypto exceptions occurs.
     */
    public String encrypt(String _plainText, String _key, String _iv) {
        try {
            return crypt(_plainText, _key, CipherMode.ENCRYPT, _iv);
        } catch (InvalidKeyException | UnsupportedEncodingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
