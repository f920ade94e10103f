/*
 * Feeds a list widget with time slots; each row shows the slot's put_word and its begin_time
 * formatted as HH:mm. setItems replaces the list reference and notifies the widget. getView reuses
 * rows through a TimeCateViewHolder kept in the view tag. Row 0 gets a highlight colour scheme and
 * the other rows share a normal one. Each row's width is set to a quarter of the screen width, so
 * four rows span the screen.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.redenvelope.bean.TimeCateBean;
import com.ralvato.hlqzww.modular.redenvelope.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeCateAdapter extends BaseAdapter {
    /**
     * Starts empty; setItems may set it to null, which getCount treats as zero rows.
     */
    private List<TimeCateBean> items;

    public TimeCateAdapter() {
        items = new ArrayList<TimeCateBean>();
    }

    /**
     * The caller's list is stored, not copied, so later changes to it appear on the next notify or
     * redraw.
     */
    public void setItems(List<TimeCateBean> mItemList) {
        items = mItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * There is no bounds or null check, so this must only be called for positions below getCount.
     */
    public TimeCateBean getBean(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeCateViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_list, null);
            holder = new TimeCateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimeCateViewHolder) convertView.getTag();
        }
        holder.bind(getBean(position), position);
        return convertView;
    }

    class TimeCateViewHolder {
        TextView grabingTv;
        TextView timeStartTv;
        LinearLayout itemLayout;

        public TimeCateViewHolder(View itemView) {
            grabingTv = (TextView) itemView.findViewById(R.id.tv_grabing);
            timeStartTv = (TextView) itemView.findViewById(R.id.tv_time_start);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_red_packet_item);
        }

        public void bind(TimeCateBean bean, int position) {

            // The bean must be non-null, since its fields are read directly.
            ViewUtils.bindText(grabingTv, bean.put_word, true);

            try {
                // A non-numeric begin_time throws inside the try and is swallowed, so the colour
                // and width steps below still run.
                if (!TextUtils.isEmpty(bean.begin_time)) {
                    this.timeStartTv.setText(TimeFormatUtils.formatTime("HH:mm", Long.parseLong(bean.begin_time)));
                }

            } catch (Exception e) {
            }
            Context context = itemLayout.getContext();
            if (context != null) {
                // the first slot is highlighted
                if (position == 0) {
                    grabingTv.setTextColor(context.getResources().getColor(R.color.color_3EADB6));
                    timeStartTv.setTextColor(context.getResources().getColor(R.color.color_3EADB6));
                    itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FFF7E7));

                } else {
                    grabingTv.setTextColor(context.getResources().getColor(R.color.color_8BC3AF));
                    timeStartTv.setTextColor(context.getResources().getColor(R.color.color_8BC3AF));
                    itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_FFE5AF));
                }
                // Example: a screen width of 1080 gives each row a width of 270, with integer
                // division dropping any remainder; the cast needs the item layout's parent to be a
                // LinearLayout.
                int width = ScreenUtils.getScreenWidth(context);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();
                lp.width = width / 4;
                itemLayout.setLayoutParams(lp);
            }
        }
    }

}
