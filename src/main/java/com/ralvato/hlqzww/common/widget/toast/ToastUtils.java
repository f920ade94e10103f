/*
 * Keeps two reusable Toast instances in static fields: a plain text one and one with text and a
 * round image loaded from a URL. Each setup method inflates the given layout, stores the view ids
 * to look up, and must run before its show method; until then, and for a null or empty message,
 * show returns without doing anything. A later setup replaces the stored toast, and each show
 * reuses the same instance, updating its text before showing.
 */
package com.ralvato.hlqzww.common.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;

import java.lang.reflect.Field;

/**
 * Desc:Toast
 */
public class ToastUtils {
    private static Toast simpleToast;
    private static int simpleTextId;

    public static void setupSimpleToast(Context context, int layoutId, int textId) {
        simpleToast = new Toast(context);
        View view = LinearLayout.inflate(context, layoutId, null);
        simpleToast.setView(view);
        simpleToast.setDuration(Toast.LENGTH_SHORT);
        simpleTextId = textId;
    }

    public static void showSimpleToast(String msg) {
        if (simpleToast == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The id must belong to a TextView in the layout passed to setupSimpleToast, or the cast
        // fails.
        TextView toastTV = (TextView) simpleToast.getView().findViewById(simpleTextId);
        toastTV.setText(msg);
        simpleToast.setGravity(Gravity.CENTER, 0, 0);
        simpleToast.show();
    }

    private static Toast customToast;
    private static int customTextId;
    private static int customImageId;

    public static void setupCustomToast(Context context, int layoutId, int textId, int imageId) {
        customToast = new Toast(context);
        View view = LinearLayout.inflate(context, layoutId, null);
        customToast.setView(view);
        customToast.setDuration(Toast.LENGTH_SHORT);
        customTextId = textId;
        customImageId = imageId;
        // Only the custom toast gets the window size and animation changes.
        applyToastStyle(customToast);
    }

    public static void showCustomToast(Context context, String msg, String imgUrl) {
        if (customToast == null || TextUtils.isEmpty(msg)) {
            return;
        }
        TextView toastTV = (TextView) customToast.getView().findViewById(customTextId);
        toastTV.setText(msg);
        // Centred horizontally near the top, pushed down by 10dp.
        customToast.setGravity(Gravity.CENTER | Gravity.TOP, 0, ScreenUtils.dp2px(context, 10f));
        CircleImageView imageView = (CircleImageView) customToast.getView().findViewById(customImageId);

        ViewUtils.loadImage(imgUrl, imageView, R.drawable.iv_porirait_default);
        try {
            // Any exception from show is caught and dropped, and the toast then does not appear.
            customToast.show();
        } catch (Exception e) {

        }
    }

    private static void applyToastStyle(Toast toast) {
        try {
            /**获取mTN字段*/
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object mTN = mTNField.get(toast);

            /**获取mParams字段*/
            Field mParamsField = mTN.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mParamsField.get(mTN);
            mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mParams.windowAnimations = R.style.global_toaster_anim_style;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

}
