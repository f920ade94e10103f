/*
 * Builds its view once and caches it, fetching the reward list only on that first build, using
 * getRewardType and the user id set beforehand. The result replaces the adapter's items, and the
 * empty label shows when none came back. Overriding getRewardType switches the list type.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.user.api.UserApi;
import com.ralvato.hlqzww.modular.user.bean.RewardListBean;

import java.util.List;

/**
 * 打赏-收到: the rewards the page's user received (reward list type "1").
 */
public class ExceptionalToMineFragment extends BaseFragment {
    /**
     * Starts as an empty string, not null; setUserId must run before the first onCreateView,
     * because the id is read only then.
     */
    private String userId = "";
    private View rootView;
    private View emptyView;
    private final BaseListAdapter<RewardListBean> adapter = new BaseListAdapter<RewardListBean>() {
        @Override
        protected int getLayoutId() {
            return R.layout.item_reward;
        }

        @Override
        protected void bindItem(ViewHolder holder, int position, Context context) {
            RewardListBean bean = dataList.get(position);
            ViewUtils.loadImage(bean.head_img, (ImageView) holder.findView(R.id.iv_head), R.drawable.iv_porirait_default);
            ViewUtils.setText((TextView) holder.findView(R.id.tv_name), bean.user_name);
            // A non-null goods_name wins; otherwise the count is shown, so goods_name null with
            // count "10" shows "10".
            ViewUtils.setText((TextView) holder.findView(R.id.tv_count), bean.goods_name != null ? bean.goods_name : bean.count);
            ViewUtils.setText((TextView) holder.findView(R.id.tv_time), bean.create_time);
        }
    };

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The reward list type: "1" received, "2" sent. */
    protected String getRewardType() {
        return "1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On recreation the cached root is reused, so the fetch does not repeat and the list is
        // not refreshed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exceptional_list, null);
            emptyView = rootView.findViewById(R.id.tv_empty);
            ((ListView) rootView.findViewById(R.id.list_view)).setAdapter(adapter);
            UserApi.fetchRewardList(getActivity(), getRewardType(), userId, "", new ApiCallback<List<RewardListBean>>() {
                @Override
                public void onSuccess(Context context, List<RewardListBean> rewards) {
                    adapter.replaceItems(rewards);
                    // Visibility follows the adapter's count after the replace, so an empty result
                    // shows the label.
                    ViewUtils.setVisible(emptyView, adapter.getCount() == 0);
                }
            });
        }
        return rootView;
    }
}
