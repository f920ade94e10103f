/*
 * An ImageView that runs the short-click callback once per tap and repeatedly while it is held
 * down. A tap runs the listener, then plays a sound through SoundPlayer unless its shared player
 * reports it is already playing. On any SDK other than KitKat, a long press clears pressReleased
 * and starts repeatHandler, which calls the same listener every repeatDelay milliseconds on the
 * main thread. The touch listener sets pressReleased again on up or cancel, which ends the loop at
 * its next message; on KitKat neither listener is installed, so only single taps fire.
 */
package com.ralvato.hlqzww.common.widget.longevent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.modular.grabdoll.dialog.SoundPlayer;

public class LongEventImageView extends ImageView {

    // 点击事件
    public interface ShortClickListener {

        void onShortClick(View v);
    }

    private ShortClickListener shortClickListener;

    public LongEventImageView(Context context) {
        super(context);
        initListeners();
    }

    public LongEventImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public LongEventImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();

    }

    public void setShortClickListener(ShortClickListener shortClickListener) {
        this.shortClickListener = shortClickListener;
    }

    /**
     * Gap in milliseconds between repeated callbacks; the first repeat fires at once, then one
     * every 200 ms while held.
     */
    private long repeatDelay = 200;
    /**
     * True whenever no long press is in progress; the repeat loop reads it on every message.
     */
    private boolean pressReleased = true;

    private void initListeners() {

        // 长按响应
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            this.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Cleared before the first message is sent, otherwise handleMessage would
                    // return at once.
                    pressReleased = false;
                    repeatHandler.sendEmptyMessage(0);
                    // Returning true consumes the long click, so onClick is not also run when the
                    // finger lifts.
                    return true;
                }
            });

            this.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            pressReleased = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            pressReleased = true;
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the view's own touch handling in place, which is what
                    // detects the long press and the click.
                    return false;
                }
            });
        }

        // 单次点击
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shortClickListener != null) {
                    shortClickListener.onShortClick(v);
                }
                // isPlay stays false when SoundPlayer.player is null or the check throws, and in
                // both cases the sound is played.
                boolean isPlay = false;
                try {
                    SoundPlayer.getInstance(v.getContext());
                    if (SoundPlayer.player != null) {
                        isPlay = (SoundPlayer.player.isPlaying());
                    }
                } catch (Exception e) {
                }
                if (!isPlay) {
                    SoundPlayer.getInstance(v.getContext()).playResource(v.getContext(), R.raw.movez);
                }
            }
        });

    }

    // repeats the click callback while the view is long-pressed
    private Handler repeatHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Checked on each message, so lifting the finger or disabling the view stops the
            // repetition within one repeatDelay.
            if (pressReleased || !isEnabled()) {
                return;
            }

            if (shortClickListener != null) {
                shortClickListener.onShortClick(LongEventImageView.this);
            }
            // The loop lives only in this self-posted message; once the check above returns,
            // nothing re-posts it.
            repeatHandler.sendEmptyMessageDelayed(0, repeatDelay);
        }
    };
}
