/*
 * Extends RoomAdapter's cell with the room's name and price text, and applies room-state pushes.
 * Each pushed state goes to RoomAdapter's updateState first, then every row whose rid matches is
 * rebound so its cell is drawn again with the new state.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlqzww.modular.system.bean.RoomStateBean;

import java.util.List;

/**
 * The room grid of a category: RoomAdapter's cell plus the room's name and price; a changed room
 * state is stored and its cell bound again.
 */
public class HouseAdapter extends RoomAdapter {

    public HouseAdapter(Context context) {
        super(context);
    }

    @Override
    protected void fillItem(int position, View view, HouseEntity data) {
        // The base binding runs first, so the name and price set below are written after whatever
        // RoomAdapter puts into the cell.
        super.fillItem(position, view, data);
        ((TextView) view.findViewById(R.id.tv_name)).setText(data.name);
        ((TextView) view.findViewById(R.id.tv_price)).setText(view.getContext().getString(R.string.room_price, data.amount));
    }

    public void updateRoomStatus(RecyclerView recyclerView, String rid, String status) {
        updateState(recyclerView, rid, status);
        // All rows are scanned rather than stopping at the first match, so a rid listed twice has
        // every copy rebound, and an unknown rid rebinds nothing.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(rid, items.get(i).rid)) {
                notifyItemChanged(i);
            }
        }
    }

    public void updateRoomStates(RecyclerView recyclerView, List<RoomStateBean> states) {
        // Each state goes through updateRoomStatus, so a list of n states costs n full scans of
        // items.
        for (RoomStateBean state : states) {
            updateRoomStatus(recyclerView, state.rid, state.status);
        }
    }
}
