/*
 * ListView adapter for choosing dolls to dispatch: each row shows a GameRecordEntity's picture,
 * name and a check icon, and tapping a row flips that entity's isChecked flag. After each tap the
 * adapter redraws, rebuilds checkedList from all rows in list order and hands it to the hosting
 * MyDollDispatchingDetailActivity. setData must be called first, because it supplies both the rows
 * and the context that gets cast to that activity.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.modular.grabdoll.bean.GameRecordEntity;
import com.ralvato.hlqzww.modular.grabdoll.ui.MyDollDispatchingDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DispatchingDetailAdapter extends BaseAdapter {
    private List<GameRecordEntity> data = new ArrayList<>();
    private Context context;
    /**
     * Rebuilt from scratch on every tap, and the same list instance is handed to the activity each
     * time.
     */
    private List<GameRecordEntity> checkedList = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    /**
     * The list is stored as given, not copied, so the caller's later changes to it show on the
     * next redraw. A null list yields zero rows.
     */
    public void setData(Context context, List<GameRecordEntity> entityList) {
        this.context = context;
        this.data = entityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Has no bounds check, so callers must pass a position below getCount().
     */
    public GameRecordEntity getEntity(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DispatchingHolder holder;
        if (view == null) {
            // Inflated without a parent, and the new holder is stored in the view tag so a
            // recycled view reuses its looked-up child views.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydoll_dispatching_detail, null);
            holder = new DispatchingHolder(view);
            view.setTag(holder);
        } else {
            holder = (DispatchingHolder) view.getTag();
        }
        GameRecordEntity entity = getEntity(position);
        holder.bind(entity, position);
        return view;
    }

    /**
     * 拿到全部选中的娃娃
     */
    private void collectChecked() {
        // Walks every row in order, so checkedList keeps list order. The cast below throws if
        // setData was given a context that is not MyDollDispatchingDetailActivity.
        for (int i = 0; i < data.size(); i++) {
            GameRecordEntity entity = data.get(i);
            if (entity.isChecked) {
                checkedList.add(entity);
            }
        }
        ((MyDollDispatchingDetailActivity) context).setSelectedRecords(checkedList);
    }

    class DispatchingHolder {
        ImageView dollPic;
        ImageView checkIcon;
        TextView nameText;
        View itemView;

        public DispatchingHolder(View itemView) {
            this.itemView = itemView;
            dollPic = (ImageView) itemView.findViewById(R.id.iv_doll_pic);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_is_click);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public void bind(final GameRecordEntity entity, int position) {
            ViewUtils.loadImage(entity.thumb, dollPic, R.drawable.default_doll);
            nameText.setText(entity.goods_name);
            ViewUtils.loadResource(checkIcon.getContext(), checkIcon, entity.isChecked ?
                    R.drawable.iv_dispatching_detail_cicle : R.drawable.iv_no_click);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag lives on the entity rather than the view, so it survives view
                    // recycling; notifyDataSetChanged then redraws the check icon.
                    entity.isChecked = !entity.isChecked;
                    notifyDataSetChanged();

                    // Clearing first stops repeated taps from adding the same entity twice: with
                    // two rows checked the list holds two entries, not a running total.
                    checkedList.clear();
                    collectChecked();

                    ApiClient.noOp(v.getContext(), "", "", "");
                }
            });
        }
    }
}
