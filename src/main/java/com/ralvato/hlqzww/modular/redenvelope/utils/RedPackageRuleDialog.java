/*
 * Builds and shows a modal dialog with the red packet rule text taken from system config. It
 * closes only through its close icon, since back presses and outside touches are disabled.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;

/**
 * 功能： 红包规则
 */

public class RedPackageRuleDialog {

    public static void showRedPackageRule(final Context cxt) {
        final Dialog redPackageDialog = new Dialog(cxt, R.style.dialog_base_style);
        // Inflated with no parent, so the root view's XML layout_ attributes are not applied.
        View root = LayoutInflater.from(cxt).inflate(R.layout.dialog_redpackage_rule, null);
        root.findViewById(R.id.dialog_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPackageDialog.dismiss();
            }
        });

        //设置宽高
        LinearLayout redPackageRuleLy = (LinearLayout) root.findViewById(R.id.red_package_rule_ly);
        // Panel width is 78.7% of the screen width, truncated to whole pixels. A 1080 px screen
        // gives 849 px.
        int width = (int) (float) (ScreenUtils.getScreenWidth(cxt) * 0.787d);
        ViewGroup.LayoutParams broadLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        redPackageRuleLy.setLayoutParams(broadLayoutParams);

        TextView rule_tips_tv = (TextView) root.findViewById(R.id.rule_tips_tv);
        ViewUtils.setText(rule_tips_tv, SystemConfig.getRedPacketRobRule(),true);

        redPackageDialog.setContentView(root);
        redPackageDialog.setCanceledOnTouchOutside(false);
        redPackageDialog.setCancelable(false);
        redPackageDialog.show();
    }

}
