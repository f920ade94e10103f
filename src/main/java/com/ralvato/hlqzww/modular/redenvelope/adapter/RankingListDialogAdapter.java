/*
 * Lists ranking entries from the fourth one onward. getCount hides the first three, and getBean
 * adds 3 to every position. Each row is inflated once, and its views are cached in a
 * RankViewHolder stored as the view's tag, so recycled rows skip findViewById. Binding a row also
 * checks whether the list is near its bottom. If setScrollListener gave a ListView and an
 * OnBottomReachedListener, the bound position is reported. The portrait and level icon are set
 * even when the entry is null.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPacketUserSortInfoBean;
import com.ralvato.hlqzww.modular.redenvelope.utils.BaseSortListAdapter;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;

public class RankingListDialogAdapter extends BaseSortListAdapter {

    private ListView listView;
    private OnBottomReachedListener bottomListener;

    @Override
    public Object getItem(int position) {
        // Returns the same offset bean as getBean, so adapter position 0 maps to items index 3.
        return getBean(position);
    }

    /**
     * 设置能够滚动的监听器
     *
     * @param listView       ListView
     * @param bottomListener 监听
     */
    public void setScrollListener(ListView listView, OnBottomReachedListener bottomListener) {
        this.listView = listView;
        this.bottomListener = bottomListener;
    }

    // the first three entries are shown elsewhere
    @Override
    public int getCount() {
        // With 10 items this reports 7 rows; with 3 or fewer, Math.max keeps the count at 0
        // instead of going negative.
        return items == null ? 0 : Math.max(0, items.size() - 3);
    }

    /**
     * Maps an adapter position to items index position + 3 and returns null when items is null.
     */
    public RedPacketUserSortInfoBean getBean(int position) {
        if (items != null && position < items.size()) {
            return (RedPacketUserSortInfoBean) items.get(position + 3);
        }
        return null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        // Only a fresh view builds a holder; a recycled view already carries its holder in the
        // tag, and the cast depends on that.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rankinglist_dialog, null);
            holder = new RankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        holder.bind(getBean(position), position);

        return convertView;
    }

    class RankViewHolder {
        TextView nicknameTv;
        TextView rankTv;
        TextView accountTv;
        ImageView levelIv;
        ImageView portraitIv;

        public RankViewHolder(View itemView) {
            rankTv = (TextView) itemView.findViewById(R.id.tv_rank);
            nicknameTv = (TextView) itemView.findViewById(R.id.tv_nickname);
            accountTv = (TextView) itemView.findViewById(R.id.tv_account);
            portraitIv = (ImageView) itemView.findViewById(R.id.iv_user);
            levelIv = (ImageView) itemView.findViewById(R.id.iv_user_level);
        }

        /**
         * The text fields are only touched for a non-null bean, but the portrait falls back to the
         * default image and the level icon receives a null level name either way.
         */
        public void bind(RedPacketUserSortInfoBean bean, int position) {
            if (bean != null) {
                // An empty field clears the text from whichever entry the view showed before.
                if (!TextUtils.isEmpty(bean.sort)) {
                    rankTv.setText(bean.sort);
                } else {
                    rankTv.setText("");
                }
                if (!TextUtils.isEmpty(bean.nickname)) {
                    nicknameTv.setText(bean.nickname);
                } else {
                    nicknameTv.setText("");
                }
                if (!TextUtils.isEmpty(bean.integral)) {
                    accountTv.setText(bean.integral);
                } else {
                    accountTv.setText("");
                }
            }
            ViewUtils.loadImage(bean != null ? bean.portrait : null, portraitIv, R.drawable.iv_porirait_default);
            // Example: with 12 rows and preCount 2 the window is 10..12, so every row bound while
            // the last visible index is 10 or more reports its own position, and one scroll can
            // fire several calls.
            if (listView != null && bottomListener != null) {
                int lastVisiblePosition = listView.getLastVisiblePosition();
                int preCount = 2;
                if (getCount() - preCount <= lastVisiblePosition && lastVisiblePosition <= getCount()) {
                    bottomListener.onBottomReached(position);
                }
            }
            UserInfoHelper.showVipIcon(levelIv.getContext(), levelIv, bean != null ? bean.levelName : null);
        }
    }

    /**
     * ListView滚动到最后一条的监听
     */
    public interface OnBottomReachedListener {
        /**
         * Receives the adapter position of the row being bound, which is 3 lower than that entry's
         * index in items.
         */
        void onBottomReached(Integer position);
    }
}
