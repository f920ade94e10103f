/*
 * Shows one ImageView inside a CardView with 4 dp rounded corners and no shadow, and callers reach
 * the inner view through getImageView and can change the radius later. When the card leaves the
 * window its image is cleared unless setDisableDetached(true) was called.
 */
package com.ralvato.hlqzww.common.gridimage;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvato.hlqzww.common.d.ScreenUtils;

public class CardViewImageView extends CardView {

    private ImageView imageView;
    private boolean disableDetached;

    public CardViewImageView(Context context) {
        this(context, null);
    }

    public CardViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        float radius = ScreenUtils.dpToPx(context, 4.0F);
        setRadius(radius);

        // setElevation exists only from API 21, so older devices keep the CardView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(0);
        }

        imageView = new ImageView(context);
        addView(imageView);
    }

    public void setCardRadius(float dpSize) {
        setRadius(ScreenUtils.dpToPx(getContext(), dpSize));
    }

    /**
     * 为true时，detach时不清空ImageView中的图片
     */
    public void setDisableDetached(boolean disable) {
        this.disableDetached = disable;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the drawable releases the bitmap reference while the card is detached, so the
        // image has to be set again after it is reattached.
        if (!disableDetached && null != imageView) {
            imageView.setImageDrawable(null);
        }
    }
}
