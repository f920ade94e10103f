/*
 * Fills one reused item view per DailyTaskEntity: an icon with the task logo as placeholder, the
 * description and award text as given, then the status button's label and enabled state from
 * task.status.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.DailyTaskEntity;

/**
 * Rows of the daily-task dialog: icon, task, reward and the state button ("0" go, "1" claim,
 * otherwise done).
 */
public class DailyTaskAdapter extends BaseRecyclerAdapter<DailyTaskEntity> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_daily_task;
    }

    @Override
    protected void fillItem(int position, View view, DailyTaskEntity task) {
        ViewUtils.loadImage(task.icon, (ImageView) view.findViewById(R.id.iv_task_icon), R.drawable.iv_daily_task_logo);
        ((TextView) view.findViewById(R.id.tv_task_desc)).setText(task.desc);
        ((TextView) view.findViewById(R.id.tv_task_award)).setText(task.award);
        TextView statusView = (TextView) view.findViewById(R.id.tv_task_status);
        // The string literal is the receiver, so a null status falls through to the done state
        // instead of throwing.
        if ("0".equals(task.status)) {
            statusView.setText(R.string.daily_task_go);
            statusView.setEnabled(true);
        } else if ("1".equals(task.status)) {
            statusView.setText(R.string.daily_task_claim);
            statusView.setEnabled(true);
        } else {
            statusView.setText(R.string.daily_task_done);
            // Done is the only disabled state; every status other than "0" and "1", including an
            // empty one, lands here.
            statusView.setEnabled(false);
        }
    }
}
