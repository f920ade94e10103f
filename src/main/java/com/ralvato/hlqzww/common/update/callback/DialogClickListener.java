/*
 * Maps dialog button clicks to DialogActions. The positive button calls onConfirm, the neutral
 * button calls onIgnore, and any other button does nothing.
 */
package com.ralvato.hlqzww.common.update.callback;

import android.content.DialogInterface;

public class DialogClickListener implements DialogInterface.OnClickListener {

    private final DialogActions listener;
    private final boolean dismissOnClick;

    /**
     * 创建一个Dialog点击事件监听器.
     *
     * @param listener      Dialog点击事件
     * @param dismissOnClick dialog点击自动dismiss
     */
    public DialogClickListener(DialogActions listener, boolean dismissOnClick) {
        this.listener = listener;
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * onClick.
     *
     * @param dialog dialog
     * @param which  点击的按钮
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onConfirm();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                listener.onIgnore();
                break;
            default:
                break;
        }
        // Dismissal happens after the action, for every button including negative, whenever the
        // flag was set in the constructor.
        if (dismissOnClick) {
            dialog.dismiss();
        }
    }
}
