/*
 * Lists the rooms of one room group in a two-column staggered grid and opens a room's detail
 * screen on tap. The group arrives as a HouseEntity under "extra_bundle_house": its name becomes
 * the title and its gid selects the rooms to fetch. Each tapped room is passed on under the same
 * extra key, so the detail screen reads it the way this screen reads the group.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.modular.grabdoll.adapter.HouseAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;

import java.util.List;

/**
 * The rooms of one room group ("extra_bundle_house" carries the group's room, whose gid names
 * the group); a room opens the room screen.
 */
public class RoomChildClassifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_child_classify);
        // The extra is required, because group.name is read right away and a missing extra makes
        // that lookup throw.
        HouseEntity group = (HouseEntity) getIntent().getSerializableExtra("extra_bundle_house");
        ((TextView) findViewById(R.id.tv_title)).setText(group.name);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        final HouseAdapter adapter = new HouseAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener<HouseEntity>() {
            @Override
            public void onItemClick(HouseEntity house, View view, int position) {
                Intent intent = new Intent(view.getContext(), GrabDollDetailNewActivity.class);
                intent.putExtra("extra_bundle_house", house);
                startActivity(intent);
            }
        });
        // The rooms come from listGameRooms with "1", an empty string and the group's gid. A null
        // result leaves the grid empty.
        GrabDollApi.listGameRooms(this, "1", "", group.gid, new ApiCallback2<List<HouseEntity>>() {
            @Override
            public void onSuccess(Context context, List<HouseEntity> rooms) {
                if (rooms != null) {
                    adapter.setData(rooms);
                }
            }
        });
    }
}
