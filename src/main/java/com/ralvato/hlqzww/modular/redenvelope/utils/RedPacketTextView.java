/*
 * Shows a number as a horizontal row of images: a fixed prefix image, then one image per digit
 * whose drawable level is that digit.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvato.hlqzww.R;

public class RedPacketTextView extends LinearLayout {

    public RedPacketTextView(Context context) {
        super(context);
        initView();
    }

    public RedPacketTextView(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
    }

    /**
     * text must not be null. Each call adds new children after any that already exist. The first
     * character that is not an integer ends the loop, so "12.5" shows the prefix, 1 and 2 only.
     */
    public void setText(String text) {
        ImageView prefix = new ImageView(getContext());
        prefix.setImageResource(R.drawable.iv_money_add);
        addView(prefix);
        for (int i = 0; i < text.length(); i++) {
            String digit = String.valueOf(text.charAt(i));
            try {
                ImageView img = new ImageView(getContext());
                img.setImageResource(R.drawable.red_package_level);
                // The digit value selects the drawable level, so "7" sets level 7 on
                // red_package_level.
                img.setImageLevel(Integer.valueOf(digit));
                addView(img);
            } catch (Exception e) {
                break;
            }
        }
    }
}
