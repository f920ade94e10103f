/*
 * Wraps Glide and TextView calls so that a null view, an empty url or a failed request never
 * throws, with several method names sharing each behaviour. URL loads fall back to the given
 * placeholder. Rounded images chain CenterCrop with a private bitmap transformation that paints
 * the crop through a rounded-rectangle shader.
 */
package com.ralvato.hlqzww.common.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralvato.hlqzww.common.utils.TextViewUtils;

/**
 * View helpers: image loading with Glide (a placeholder while loading, on failure and for an
 * empty url), texts and visibility, each safe with a null view.
 */
public class ViewUtils {

    public static void loadImage(String url, ImageView imageView, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        // An empty url shows the placeholder directly without starting a request. A placeholder of
        // 0 leaves the view as it is.
        if (TextUtils.isEmpty(url)) {
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes);
            }
            return;
        }
        try {
            // dontAnimate turns off Glide's fade-in, so the image replaces the placeholder at
            // once.
            DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url).dontAnimate();
            if (placeholderRes != 0) {
                request = request.placeholder(placeholderRes).error(placeholderRes);
            }
            request.into(imageView);
        } catch (Exception e) {
            // Exceptions from Glide, for example a load started for an Activity already destroyed,
            // are logged rather than thrown.
            LogUtil.error(e.getMessage());
        }
    }

    public static void loadAvatar(String url, ImageView imageView, int placeholderRes) {
        loadImage(url, imageView, placeholderRes);
    }

    /** Shows a drawable resource. */
    public static void loadImage(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        try {
            Glide.with(context).load(resId).dontAnimate().into(imageView);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    public static void loadResource(Context context, ImageView imageView, int resId) {
        loadImage(context, imageView, resId);
    }

    /** Centre-cropped image with corners rounded by radiusPx. */
    public static void loadRoundedImage(ImageView imageView, String url, float radiusPx, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // Unlike loadImage, the placeholder is set here without a zero check.
            imageView.setImageResource(placeholderRes);
            return;
        }
        try {
            Context context = imageView.getContext();
            Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).dontAnimate()
                    .bitmapTransform(new CenterCrop(context), new RoundedCorners(context, radiusPx))
                    .into(imageView);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setVisibleIf(View view, boolean visible) {
        setVisible(view, visible);
    }

    /** Sets the text; null shows as empty. */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    /** Sets the text; with keepOnEmpty an empty text leaves the view as it is. */
    public static void setText(TextView view, CharSequence text, boolean keepOnEmpty) {
        // With keepOnEmpty, both null and "" leave the previous text showing.
        if (keepOnEmpty && TextUtils.isEmpty(text)) {
            return;
        }
        setText(view, text);
    }

    public static void bindText(TextView view, CharSequence text, boolean keepOnEmpty) {
        setText(view, text, keepOnEmpty);
    }

    public static void setAmountText(TextView view, CharSequence amount, boolean keepOnEmpty) {
        setText(view, amount, keepOnEmpty);
    }

    public static void applyAmountText(TextView view, CharSequence amount, boolean keepOnEmpty) {
        setText(view, amount, keepOnEmpty);
    }

    public static void resetText(TextView view) {
        setText(view, "");
    }

    public static void applyTextStyle(TextView view) {
        TextViewUtils.applyStyle(view);
    }

    /** Rounds the corners of a loaded bitmap. */
    private static class RoundedCorners extends BitmapTransformation {
        private final float radius;

        RoundedCorners(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // A pooled bitmap of the same size is reused when available, which avoids a new
            // allocation per load.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the source bitmap pixel for pixel. CLAMP only matters at the
            // edges, since the source and the target have the same size.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Only the rounded rectangle is painted, so the corners of the ARGB_8888 result are
            // left as they were in the target bitmap.
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id to tell transformations apart in its cache, so each radius gets
            // its own cached result.
            return "RoundedCorners" + radius;
        }
    }
}
