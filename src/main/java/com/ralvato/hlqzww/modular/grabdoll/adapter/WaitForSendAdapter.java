/*
 * ListView adapter for the awaiting-shipment page: each row shows a GrapDetailsDataEntity's name
 * and picture, and tapping the name opens a dialog built from that entity's code_num. Views are
 * recycled through a holder stored in the view tag. The dialog is built with the context given to
 * setData, so setData must be called before any tap.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.GrapDetailsDataEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发货页面的adapter
 */

public class WaitForSendAdapter extends BaseAdapter {

    private List<GrapDetailsDataEntity> data = new ArrayList<>();
    /**
     * Holds the most recently created dialog; each tap replaces it with a new one.
     */
    private Dialog dialog;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    /**
     * The list is stored as given, not copied, and a null list yields zero rows.
     */
    public void setData(List<GrapDetailsDataEntity> entityList, Context context) {
        this.context = context;
        this.data = entityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public GrapDetailsDataEntity getEntity(int position) {
        // Has no bounds check, so callers must pass a position below getCount().
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        WaitForSendHolder waitForSendHolder;
        if (view == null) {
            // Inflated without a parent; the holder is created once for each new view and then
            // reused through the tag.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mydoll_waitforsend, null);
            waitForSendHolder = new WaitForSendHolder(view);
            view.setTag(waitForSendHolder);
        } else {
            waitForSendHolder = (WaitForSendHolder) view.getTag();
        }
        GrapDetailsDataEntity entity = getEntity(position);
        waitForSendHolder.bind(entity, position);
        return view;
    }

    class WaitForSendHolder {
        ImageView dollPic;
        TextView nameText;

        public WaitForSendHolder(View view) {
            dollPic = (ImageView) view.findViewById(R.id.iv_doll_pic);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }

        public void bind(final GrapDetailsDataEntity entity, int position) {
            nameText.setText(entity.goods_name);
            ViewUtils.loadImage(entity.thumb, dollPic, R.drawable.default_doll);
            // The listener is set again on every bind, so a recycled row always opens the dialog
            // for the entity it currently shows.
            nameText.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View view) {
                    dialog = DollDialogs.createCodeNumDialog(context, entity.code_num);
                    dialog.show();
                }
            });
        }
    }
}
