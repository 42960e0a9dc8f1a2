/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, taking the key and IV as
 * UTF-8 strings. The public encrypt and decrypt methods both go through the private crypt method.
 * crypt fits the key and IV into reusable 32- and 16-byte buffers, initializes the single shared
 * Cipher, and Base64-encodes the ciphertext or Base64-decodes the input. The public methods catch
 * the checked crypto and encoding exceptions and return an empty string instead.
 */
package com.talnoria.elevatorguard.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

    private enum EncryptMode {
        ENCRYPT, DECRYPT
    }

    /**
     * Shared by every call: crypt re-initializes this cipher and overwrites key and iv each time,
     * so each call replaces the previous call's buffers.
     */
    Cipher cipher;
    byte[] key;
    byte[] iv;

    public CryptLib() throws NoSuchAlgorithmException,
            NoSuchPaddingException {
        // A fixed 32-byte buffer means every key string is used as a 256-bit AES key, whatever its
        // length.
        key = new byte[32];
        iv = new byte[16];
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    /**
     * Returns an empty string if mode matches neither branch; the two public callers always pass
     * ENCRYPT or DECRYPT.
     */
    private String crypt(String dataStr, String keyStr, EncryptMode mode,
                                String ivStr) throws UnsupportedEncodingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        String encryptedStr = "";
        // Copy at most key.length / iv.length bytes into the reused buffers
        int keyLen = keyStr.getBytes("UTF-8").length < key.length ? keyStr
                .getBytes("UTF-8").length : key.length;
        int ivLen = ivStr.getBytes("UTF-8").length < iv.length ? ivStr
                .getBytes("UTF-8").length : iv.length;
        // Zeroing first matters because the buffers are reused: without it, a short key after a
        // long one would keep the tail bytes of the earlier key. Example: key "abc" gives the
        // bytes of 'a', 'b' and 'c' followed by 29 zero bytes, and a 40-byte key keeps only its
        // first 32 bytes.
        Arrays.fill(key, (byte) 0);
        Arrays.fill(iv, (byte) 0);
        System.arraycopy(keyStr.getBytes("UTF-8"), 0, key, 0, keyLen);
        System.arraycopy(ivStr.getBytes("UTF-8"), 0, iv, 0, ivLen);

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // Encryption
        if (mode.equals(EncryptMode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encryptedText = cipher
                    .doFinal(dataStr.getBytes("UTF-8"));
            // Base64.DEFAULT wraps long output into lines and ends it with a newline; decoding
            // with DEFAULT accepts that form back.
            encryptedStr = Base64.encodeToString(encryptedText,
                    Base64.DEFAULT);
        }
        // decryption
        if (mode.equals(EncryptMode.DECRYPT)) {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // A wrong key typically surfaces as BadPaddingException from doFinal, which decrypt
            // turns into an empty string.
            byte[] decodedValue = Base64.decode(dataStr.getBytes(),
                    Base64.DEFAULT);
            byte[] decryptvalue = cipher.doFinal(decodedValue);
            encryptedStr = new String(decryptvalue);
        }
        return encryptedStr;
    }

    /**
     * Returns the plaintext, or an empty string when any of the caught exceptions is thrown.
     */
    public String decrypt(String crypt, String key, String iv) {
        String returnStr = "";
        try {
            returnStr = (crypt(crypt, key, EncryptMode.DECRYPT, iv));
        } catch (InvalidKeyException | UnsupportedEncodingException
                | InvalidAlgorithmParameterException
                | IllegalBlockSizeException | BadPaddingException e) {
            returnStr = "";
            e.toString();
            return returnStr;
        }
        return returnStr;
    }

    /**
     * Returns Base64 ciphertext; decrypt needs the same key and IV strings to recover the text.
     * Returns an empty string on any caught exception.
     */
    public String encrypt(String cleartxt, String key, String iv) {
        String returnStr;
        try {
            returnStr = crypt(cleartxt, key, EncryptMode.ENCRYPT, iv);
        } catch (InvalidKeyException | UnsupportedEncodingException
                | InvalidAlgorithmParameterException
                | IllegalBlockSizeException | BadPaddingException e) {
            return "";
        }
        return returnStr;
    }

}
