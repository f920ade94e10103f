/*
 * Queries MediaStore for external images larger than a byte threshold, newest first. It keeps only
 * rows whose path still names an existing file, and stores the list in the given state before
 * notifying its listener. The query and the callback both run on the caller's thread before load
 * returns.
 */
package com.ralvato.hlqzww.common.CommunityPostingView;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取设备图片库（MediaStore），最新的在前，过滤掉小于最小尺寸的图片
 */
public class ImagePicker {

    public interface Listener {
        void onImagesLoaded(List<ImageItem> images);
    }

    public static void load(ImageSelectionState state, int minImageSize) {
        List<ImageItem> images = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            // Rows are filtered on SIZE greater than minImageSize and ordered by DATE_ADDED
            // descending, so the first item is the newest image.
            cursor = state.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, MediaStore.Images.Media.SIZE + ">?", new String[]{String.valueOf(minImageSize)},
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or whose file has been deleted are skipped, so every
                // ImageItem points at a readable file at query time.
                if (path != null && new File(path).isFile()) {
                    images.add(new ImageItem(path, cursor.getLong(1)));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This is reached even after a failed query. The state then gets the images collected so
        // far, possibly an empty list, and the listener is still called.
        state.images = images;
        if (state.listener != null) {
            state.listener.onImagesLoaded(images);
        }
    }
}
