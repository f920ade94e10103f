/*
 * Rotates message contents through a two-view TextSwitcher, one every 2.8 seconds. A Handler
 * message drives the loop: each run shows the message at currentIndex, advances the index with
 * wrap-around and posts itself again. setMessages copies a non-empty list in, resets the index and
 * restarts the loop. Detaching pauses the loop, and attaching resumes it without losing the index.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedEnvelopeMessageInfoBean;

import java.util.ArrayList;
import java.util.List;

public class TextVerticalSwitcherRedEnvelope extends TextSwitcher {
    private List<RedEnvelopeMessageInfoBean> messages = new ArrayList<>();
    private static final int SWITCH_INTERVAL_MS = 2800;
    private static final int MSG_SWITCH = 0;
    /**
     * Position of the next message to show; wraps to 0 after the last one and is reset by
     * setMessages, stopSwitching and the error path.
     */
    private volatile int currentIndex;
    /**
     * Created without a Looper argument, so the constructing thread must have a Looper. The
     * message reschedules itself, even when the list is empty, while the view is attached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_SWITCH:
                        if (messages != null && messages.size() > 0) {
                            // Formatting with one empty argument fills the first %s with nothing;
                            // content without specifiers is unchanged, and content that cannot be
                            // formatted (a lone % sign) is shown as it is.
                            String content = messages.get(currentIndex).content;
                            try {
                                content = String.format(content, "");
                            } catch (Exception e) {
                            }
                            if (!TextUtils.isEmpty(content)) {
                                setText(Html.fromHtml(content));
                            }
                            // With three messages the index runs 0, 1, 2, 0, so the rotation
                            // repeats without end.
                            if (currentIndex >= messages.size() - 1) {
                                currentIndex = 0;
                            } else {
                                currentIndex++;
                            }
                        }
                        handler.sendEmptyMessageDelayed(MSG_SWITCH, SWITCH_INTERVAL_MS);
                        break;
                }
            } catch (Exception e) {
                // Any exception restarts from the first message through setMessages, which posts
                // the next switch after 500 ms. A copy is passed because setMessages clears
                // messages before adding the argument's items, which would leave the list empty if
                // messages itself were passed.
                currentIndex = 0;
                setMessages(new ArrayList<>(messages));
            }
        }
    };

    public TextVerticalSwitcherRedEnvelope(Context context) {
        super(context);
        initFactory();
    }

    public TextVerticalSwitcherRedEnvelope(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFactory();
    }

    private void initFactory() {
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv.setTextColor(getContext().getResources().getColor(R.color.color_FFD3CD));
                tv.setPadding(padding, padding, padding, padding);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return tv;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Goes on from the current message when the view comes back.
        if (messages.size() > 0 && !handler.hasMessages(MSG_SWITCH)) {
            handler.sendEmptyMessage(MSG_SWITCH);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending message stops the loop, so the handler does not keep reposting
        // while the view is off screen.
        handler.removeMessages(MSG_SWITCH);
        super.onDetachedFromWindow();
    }

    /**
     * 启动切换(带配置源)
     */
    public void setMessages(List<RedEnvelopeMessageInfoBean> rollingInfoBeanList) {
        // A null or empty list is ignored and the current rotation goes on. A non-empty list
        // replaces the contents and restarts at index 0: after 500 ms if messages were already
        // shown, or at once on the first load. Exceptions are swallowed.
        try {
            if (messages != null && messages.size() > 0) {
                //切换源
                if (rollingInfoBeanList != null && rollingInfoBeanList.size() > 0) {
                    // Items are copied into messages, so later adding to or removing from the
                    // caller's list does not change the rotation.
                    messages.clear();
                    messages.addAll(rollingInfoBeanList);
                    // stopSwitching clears any pending switch and resets the index before the new
                    // loop is posted.
                    stopSwitching();
                    if (handler != null) {
                        handler.removeMessages(MSG_SWITCH);
                        currentIndex = 0;
                        handler.sendEmptyMessageDelayed(MSG_SWITCH, 500);
                    }
                }
            } else {
                if (rollingInfoBeanList != null && rollingInfoBeanList.size() > 0) {
                    messages.clear();
                    messages.addAll(rollingInfoBeanList);
                    stopSwitching();
                    if (handler != null) {
                        handler.removeMessages(MSG_SWITCH);
                        currentIndex = 0;
                        handler.sendEmptyMessage(MSG_SWITCH);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 停止切换
     */
    private void stopSwitching() {
        try {
            if (handler != null) {
                handler.removeMessages(MSG_SWITCH);
                currentIndex = 0;
            }
        } catch (Exception e) {
        }
    }
}
