/*
 * Daily task panel, meant to sit inside a Dialog, that fetches its task list as soon as it is
 * built and lets each row either open a link or claim a reward. A row with status "0" opens its
 * url through SchemeRouter and closes the dialog. A row with status "1" requests the award for its
 * type and, on success, fetches the whole list again. The close button and the status "0" path
 * only dismiss a dialog passed in through setDialog; without one they dismiss nothing.
 */
package com.ralvato.hlqzww.modular.grabdoll.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.adapter.DailyTaskAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.DailyTaskBaseEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.DailyTaskEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间每日任务
 */

public class DailyTaskLayout extends LinearLayout {

    private TextView allAwardView;
    private ImageView closeButton;
    private RecyclerView taskRecyclerView;
    private DailyTaskAdapter taskAdapter;
    private Dialog dialog;
    /**
     * Holds the last non-empty list received; it is replaced, not merged, and stays empty if no
     * fetch has returned tasks.
     */
    public List<DailyTaskEntity> dailyTasks = new ArrayList<>();


    public DailyTaskLayout(Context context) {
        this(context, null);
    }


    public DailyTaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_daily_task, this);
        allAwardView = (TextView) findViewById(R.id.tv_daily_task);
        closeButton = (ImageView) findViewById(R.id.iv_daily_task_close);
        taskRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_daily_task);
        // closeClickListener is a field initializer, so it is already assigned when the
        // constructor calls initView; instance initializers run right after the super constructor.
        closeButton.setOnClickListener(closeClickListener);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setAutoMeasureEnabled(true);
        taskAdapter = new DailyTaskAdapter();
        taskRecyclerView.setLayoutManager(manager);
        taskRecyclerView.setNestedScrollingEnabled(false);
        taskRecyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new ItemClickListener<DailyTaskEntity>() {
            @Override
            public void onItemClick(DailyTaskEntity task, View view, int position) {
                // A task missing status or type is ignored; statuses other than "0" and "1" fall
                // through the switch and do nothing.
                if (StringUtils.isEmpty(task.status) || StringUtils.isEmpty(task.type)) {
                    return;
                }
                switch (task.status) {
                    case "0":
                        if (!StringUtils.isEmpty(task.url)) {
                            SchemeRouter.openUrl(view.getContext(), task.url);
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Labels use the one-based row, so row 0 gives "每日任务1" and
                        // "meirirenwu1_quwancheng".
                        ApiClient.noOp(view.getContext(), "每日任务" + (position + 1), "去完成", "meirirenwu" + (position + 1) + "_quwancheng");
                        break;
                    case "1":
                        // Only the task's type reaches the award request; position is passed along
                        // but unused by the request.
                        receiveAward(task.type, position);
                        // Example: row 1 gives "每日任务2" and "meirirenwu2lingqujiangli".
                        ApiClient.noOp(view.getContext(), "每日任务" + (position + 1), "领取奖励", "meirirenwu" + (position + 1) + "lingqujiangli");
                        break;

                }
            }
        });

        // The fetch starts from the constructor, so every new instance issues its own request.
        loadTaskList(context);
    }


    //加载列表数据
    private void loadTaskList(Context context) {
        // On success, the all_award text and the task list are each updated only when non-empty,
        // so an empty response leaves the previous text and rows on screen. A failure shows the
        // server's description in a toast.
        GrabDollApi.getDailyTaskSuspension(context, new ApiCallback<DailyTaskBaseEntity>() {
            @Override
            public void onSuccess(Context context, DailyTaskBaseEntity base) {
                if (base != null) {
                    if (base.all_award != null && !StringUtils.isEmpty(base.all_award)) {
                        allAwardView.setText(base.all_award);
                    }
                    if (base.list != null && base.list.size() > 0) {
                        dailyTasks = base.list;
                        taskAdapter.setData(base.list);
                    }
                }
            }

            @Override
            public void onFailure(Context context, String result, String desc) {
                ToastUtils.showSimpleToast(desc);
            }

            @Override
            public void onFinish(Context context) {

            }
        });
    }


    private void receiveAward(String type, final int position) {
        GrabDollApi.getDailyTaskAward(getContext(), type, new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String result) {
                ToastUtils.showSimpleToast("领取成功！");

                // The success toast is shown first, then the full list is fetched again so the
                // adapter receives fresh statuses after a claim.
                loadTaskList(context);
            }

            @Override
            public void onFailure(Context context, String result, String desc) {
                ToastUtils.showSimpleToast(desc);
            }

            @Override
            public void onFinish(Context context) {

            }
        });
    }

    private OnClickListener closeClickListener = new SafeClickListener() {
        @Override
        protected void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.iv_daily_task_close:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();

                        // The close is reported through ApiClient.noOp only when a dialog was set,
                        // was showing and has just been dismissed.
                        ApiClient.noOp(v.getContext(), "每日任务", "关闭按钮", "meirirenwu_guanbi");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needed before the close button or a status "0" row can dismiss anything; it can be set at
     * any time, since dialog is read when the click happens.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
