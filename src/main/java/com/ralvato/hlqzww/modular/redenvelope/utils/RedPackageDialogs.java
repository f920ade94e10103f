/*
 * Drives the dialogs around grabbing an interest packet. showTip explains the rules and marks
 * KEY_TIP_SHOWN. prepare counts down 3, 2, 1 and then hands over. showQuestions steps through the
 * questions, sends the collected answers to answerProblem and, on success, hides the packet view
 * and shows the amount. Failures go through showError. Each dialog reports back only through its
 * listener or the API callback, so callers chain the steps by starting the next one from there.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.QuestionItemEntity;
import com.ralvato.hlqzww.modular.redenvelope.widget.RedPackageView;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;

import java.util.List;

/**
 * The dialogs of grabbing an interest packet: the first-time tip, the 3-2-1 get-ready count, the
 * questions (answered through RedEnvelopeApi.answerProblem) and the error.
 */
public class RedPackageDialogs {

    /** SharedPreferences flag: the tip was shown once. */
    public static final String KEY_TIP_SHOWN = "red_package_tip_shown";

    /**
     * Option letters in the order of the four option views. An answer is recorded as the letter at
     * the clicked view's index.
     */
    private static final String[] OPTIONS = {"A", "B", "C", "D"};

    public interface OnTipClosedListener {
        void onClosed();
    }

    public interface OnReadyListener {
        void onReady();
    }

    public static void showTip(Context context, final OnTipClosedListener listener) {
        // The flag is written before the dialog is shown, so the tip counts as seen as soon as it
        // opens.
        SpUtils.putBoolean(context, KEY_TIP_SHOWN, true);
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_package_tip, null);
        ViewUtils.setText((TextView) view.findViewById(R.id.rule_tips_tv), SystemConfig.getRedPacketRobRule(), true);
        view.findViewById(R.id.btn_know).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.dismiss();
                listener.onClosed();
            }
        });
        dialog.setContentView(view);
        // Back and outside taps are ignored, so only the button closes the dialog and calls the
        // listener.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Counts 3, 2, 1 and then calls the listener.
     */
    public static void prepare(Context context, final OnReadyListener listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_package_prepare, null);
        final TextView countText = (TextView) view.findViewById(R.id.tv_count);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            // Counter held by this single runnable: each run shows the current value and then
            // lowers it.
            int count = 3;

            @Override
            public void run() {
                // Trace: the first run shows 3, then 2 a second later, then 1. One more second
                // later count is 0, so the dialog closes and onReady runs, about three seconds
                // after the dialog opened.
                if (count > 0) {
                    countText.setText(String.valueOf(count--));
                    handler.postDelayed(this, 1000);
                } else {
                    dialog.dismiss();
                    listener.onReady();
                }
            }
        });
    }

    /**
     * Shows the questions one by one; the chosen options (A-D, comma separated in question order)
     * go to answerProblem. A right answer grabs the packet: its view is hidden and the amount shown.
     */
    public static void showQuestions(final Context context, Activity activity, final RedPackageView packageView,
                                     final String rid, final List<QuestionItemEntity> list) {
        // The activity hosts the dialog when one is given; otherwise the plain context is used.
        // list must hold at least one question, since the first one is bound with list.get(0)
        // below.
        final Dialog dialog = new Dialog(activity != null ? activity : context, R.style.dialog_base_style);
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_red_package_question, null);
        final TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        final TextView indexText = (TextView) view.findViewById(R.id.tv_index);
        final TextView[] optionTexts = {(TextView) view.findViewById(R.id.tv_option_a), (TextView) view.findViewById(R.id.tv_option_b),
                (TextView) view.findViewById(R.id.tv_option_c), (TextView) view.findViewById(R.id.tv_option_d)};
        // Holds one letter and one comma per answered question, so its length divided by two is
        // the index of the question on screen.
        final StringBuilder answers = new StringBuilder();
        SafeClickListener optionListener = new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Example: after the answers "A,C," the length is 4, so index 2 is the third
                // question, the one being answered now.
                int index = answers.length() / 2;
                for (int i = 0; i < optionTexts.length; i++) {
                    if (optionTexts[i] == v) {
                        answers.append(OPTIONS[i]).append(',');
                    }
                }
                // If questions remain, the next one is shown and the dialog stays open for it.
                if (index + 1 < list.size()) {
                    bindQuestion(list.get(index + 1), index + 1, list.size(), titleText, indexText, optionTexts);
                    return;
                }
                dialog.dismiss();
                // The trailing comma is cut off, so "A,C,B," goes out as "A,C,B". The dialog is
                // closed before the request, so no further clicks can add answers.
                RedEnvelopeApi.answerProblem(context, rid, answers.substring(0, answers.length() - 1), new ApiCallback<String>() {
                    @Override
                    public void onSuccess(Context ctx, String money) {
                        packageView.setVisibility(View.GONE);
                        // The returned money is shown in the grab dialog together with "1" and the
                        // packet id.
                        DollDialogs.createRedEnvelopeGrabHaveDialog(dialog.getContext(), "1", money, rid).show();
                    }

                    @Override
                    public void onFailure(Context ctx, String code, String msg) {
                        // A failed answer always shows the server's message, never the VIP rule.
                        showError(ctx, msg, false);
                    }
                });
            }
        };
        for (TextView option : optionTexts) {
            option.setOnClickListener(optionListener);
        }
        bindQuestion(list.get(0), 0, list.size(), titleText, indexText, optionTexts);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Fills in the title, a 1-based position such as "2/5" for index 1 of 5, and the four options
     * as "A. text". A null option shows just its letter.
     */
    private static void bindQuestion(QuestionItemEntity item, int index, int total, TextView titleText,
                                     TextView indexText, TextView[] optionTexts) {
        titleText.setText(item.title);
        indexText.setText((index + 1) + "/" + total);
        String[] options = {item.option_a, item.option_b, item.option_c, item.option_d};
        for (int i = 0; i < optionTexts.length; i++) {
            optionTexts[i].setText(OPTIONS[i] + ". " + (options[i] == null ? "" : options[i]));
        }
    }

    /**
     * @param vipOnly the packet is for VIP members only: shows the VIP rule instead of the message
     */
    public static void showError(Context context, String msg, boolean vipOnly) {
        if (vipOnly) {
            DollDialogs.createRedEnvelopeVipRuleDialog(context).show();
        } else {
            ToastUtils.showSimpleToast(msg);
        }
    }
}
