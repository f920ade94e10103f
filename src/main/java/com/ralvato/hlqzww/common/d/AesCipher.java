/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, using the key and IV from AppConfig.
 * Results are carried as URL-safe, unwrapped Base64. Both directions build a fresh cipher per call
 * and turn any failure into an empty string plus an error log line. Because of that, callers
 * cannot tell a failure from an empty plaintext.
 */
package com.ralvato.hlqzww.common.d;

import android.util.Base64;

import com.ralvato.hlqzww.config.AppConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The pay and open-id encoding: AES/CBC/PKCS5Padding with the key and IV of {@link AppConfig}
 * (UTF-8), as URL-safe Base64 without line breaks. A value that does not decode gives "".
 */
public class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String encrypt(String plain) {
        try {
            // A null plain text raises an exception here, which is caught, so encrypt(null)
            // returns "".
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(out, FLAGS);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return "";
        }
    }

    public static String decrypt(String encoded) {
        try {
            // Input that is not valid Base64, or whose padding fails to check under this key,
            // throws and yields "".
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encoded, FLAGS));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return "";
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built on every call. Cipher objects hold state, so sharing one between
        // concurrent calls would mix their data.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // AES needs a 16, 24 or 32 byte key and a 16 byte IV. Other UTF-8 lengths make init throw,
        // and both public methods then return "".
        cipher.init(mode, new SecretKeySpec(AppConfig.AES_KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(AppConfig.AES_IV.getBytes("UTF-8")));
        return cipher;
    }
}
