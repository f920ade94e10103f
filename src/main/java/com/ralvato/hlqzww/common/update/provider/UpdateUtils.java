/*
 * Static helpers for the update flow. One reads a whole stream as UTF-8 text, one closes whatever
 * update dialogs DollDialogs holds, and one checks a file against an expected MD5 hex string.
 */
package com.ralvato.hlqzww.common.update.provider;

import android.app.Activity;

import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 更新工具
 */
public class UpdateUtils {

    /**
     * Reads to the end and closes the stream itself, so the caller must not reuse it; the whole
     * body is held in memory.
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = is.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        is.close();
        return out.toString("UTF-8");
    }

    public static void dismissDialog(Activity activity) {
        // Each static dialog is checked for null and for being shown, so calling this when none is
        // up does nothing.
        if (DollDialogs.updateDialog != null && DollDialogs.updateDialog.isShowing()) {
            DollDialogs.updateDialog.dismiss();
        }
        if (DollDialogs.forceUpdateDialog != null && DollDialogs.forceUpdateDialog.isShowing()) {
            DollDialogs.forceUpdateDialog.dismiss();
        }
    }

    /** True when the file's MD5 equals the given one (case ignored). */
    public static boolean verifyPatch(File file, String md5) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream is = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int length;
        while ((length = is.read(buffer)) != -1) {
            digest.update(buffer, 0, length);
        }
        is.close();
        // BigInteger with signum 1 reads the digest as positive, and %032x puts back any leading
        // zeros, so a digest starting with byte 0x0a gives text starting "0a", not "a".
        return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
    }
}
