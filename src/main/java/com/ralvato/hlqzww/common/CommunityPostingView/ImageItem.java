/*
 * Pairs a device image path with its file name and the time MediaStore recorded.
 */
package com.ralvato.hlqzww.common.CommunityPostingView;

/**
 * 设备上的一张图片
 */
public class ImageItem {
    public String path;
    public String name;
    public long time;

    public ImageItem(String path, long time) {
        this.path = path;
        this.name = FileNameUtils.getFileName(path);
        this.time = time;
    }
}
