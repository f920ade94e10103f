/*
 * Holds a context, an image list and a picker listener as public fields; the constructor sets only
 * the context and listener, so images stays null until assigned.
 */
package com.ralvato.hlqzww.common.CommunityPostingView;

import android.content.Context;

import java.util.List;

/**
 * 图片选择状态：上下文、图片列表与回调
 */
public class ImageSelectionState {
    public Context context;
    public List<ImageItem> images;
    public ImagePicker.Listener listener;

    public ImageSelectionState(Context context, ImagePicker.Listener listener) {
        this.context = context;
        this.listener = listener;
    }
}
