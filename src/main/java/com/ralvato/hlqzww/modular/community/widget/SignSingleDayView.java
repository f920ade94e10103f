/*
 * A compound view for one day of a sign-in strip, showing a day number, a coin amount and a
 * signed/unsigned look. The constructor inflates the layout into itself and caches the child
 * views. Callers then set the text with setDayInfo and switch the look with showSigned or
 * showUnsigned.
 */
package com.ralvato.hlqzww.modular.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;

/**
 * desc  : 单个签到日信息控件
 */
public class SignSingleDayView extends RelativeLayout {


    private View rootView;
    private ImageView bgImage;
    private ImageView coinImage;
    private ImageView signedImage;
    private TextView coinNumText;
    private TextView dayText;

    public SignSingleDayView(Context context) {
        this(context, null);
    }

    public SignSingleDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignSingleDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // and the returned root is this view itself.
        rootView = inflate(context, R.layout.view_single_day, this);
        initViews();
    }

    private void initViews() {
        bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        coinImage = (ImageView) rootView.findViewById(R.id.iv_coin);
        coinNumText = (TextView) rootView.findViewById(R.id.tv_coin_num);
        dayText = (TextView) rootView.findViewById(R.id.tv_day);
        signedImage = (ImageView) rootView.findViewById(R.id.iv_signed);
    }

    /**
     * 设置每天信息
     */
    public void setDayInfo(int day, String integral) {
        // String concatenation turns a null integral into the text "null" rather than throwing.
        coinNumText.setText("" + integral);
        dayText.setText("" + day + "");
    }

    /**
     * 显示已签到效果
     */
    public void showSigned() {
        bgImage.setImageResource(R.drawable.iv_yellow_bg);
        coinImage.setImageResource(R.drawable.iv_gold_coin_has_shadow);
        coinNumText.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFF));
        // Only this state shows the signed marker. showUnsigned hides it again, so the two can be
        // called alternately on the same view.
        signedImage.setVisibility(VISIBLE);
    }

    /**
     * 显示未签到效果
     */
    public void showUnsigned() {
        bgImage.setImageResource(R.drawable.iv_grey_bg);
        coinImage.setImageResource(R.drawable.iv_gold_coin_no_shadow);
        coinNumText.setTextColor(getContext().getResources().getColor(R.color.color_74797E));
        // INVISIBLE keeps the marker's layout space, so the cell does not shift between the two
        // states.
        signedImage.setVisibility(INVISIBLE);
    }

}
