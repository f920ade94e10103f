/*
 * Abstract callbacks for a grid of images: subclasses must load each item into its ImageView, may
 * react to clicks (the default does nothing) and may replace the default cell, a rounded
 * CardViewImageView whose image is center-cropped.
 */
package com.ralvato.hlqzww.common.gridimage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public abstract class GridImageAdapter<T> {

    /** 加载图片 */
    protected abstract void loadImage(Context context, ImageView imageView, T item);

    protected void onItemClick(View view, int position, List<T> itemDatas) {
    }

    /**
     * @return 返回包装后的ImageView，CardViewImageView包装自CardView，具备圆角
     */
    protected CardViewImageView createImageView(Context context) {
        CardViewImageView cardView = new CardViewImageView(context);
        cardView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        return cardView;
    }

}
