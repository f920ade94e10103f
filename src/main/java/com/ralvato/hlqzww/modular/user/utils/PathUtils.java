/*
 * Turns a picked or captured image into a readable file path. getPathFromIntent prefers the
 * result's Uri and hands it to getPathFromUri, falling back to the thumbnail in the extras.
 * getPathFromUri tries three things in order: the Uri's own path for file Uris, then the
 * MediaStore DATA column if that file is readable, then a byte copy into the cache directory.
 * Failures in the lookup and copy steps are logged and return an empty string.
 */
package com.ralvato.hlqzww.modular.user.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralvato.hlqzww.common.d.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File paths of picked or captured pictures: a file Uri's path, a media Uri's file, or else a copy
 * in the cache folder; "" when there is none.
 */
public class PathUtils {

    /** A camera result: its Uri, or the thumbnail in its "data" extra saved as a JPEG. */
    public static String getPathFromIntent(Context context, Intent data) {
        // A Uri in the result is used before any thumbnail.
        if (data.getData() != null) {
            return getPathFromUri(context, data.getData());
        }
        Bundle extras = data.getExtras();
        Object thumbnail = extras == null ? null : extras.get("data");
        if (!(thumbnail instanceof Bitmap)) {
            return "";
        }
        // The millisecond timestamp gives each capture a new file name in the cache folder.
        File file = new File(context.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return "";
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A file Uri already carries a usable path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // Only the DATA column is requested, so index 0 below holds that path.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // The path is used only if the row exists, the value is non-null and the file
                    // can be read. Otherwise the copy below runs.
                    if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // Closed in finally, so the cursor is also released on the early return.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // A failing query is logged and falls through to the copy, not to an empty result.
            LogUtil.error(e.getMessage());
        }
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // A null stream means there is no data to copy, and the method returns an empty path.
            if (in == null) {
                return "";
            }
            OutputStream out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return "";
        }
    }
}
