/*
 * Shows one category of rooms, chosen by the roomType argument, as a two-column staggered grid
 * that pages in more rooms as the user scrolls near the end. Rooms come from
 * GrabDollApi.listGameRooms in pages tracked by page, and the loading flag keeps one request in
 * flight at a time. Room states come from SystemApi.fetchDeviceStatusList each time the fragment
 * becomes visible. EventBus delivers two kinds of event: socket room-status changes patch single
 * rows, and broadcast messages naming this roomType reload from page 1. Tapping a room opens
 * either a sub-category screen or the room detail screen.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BasePagerFragment;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.recyclerview.SpaceDecoration;
import com.ralvato.hlqzww.modular.grabdoll.adapter.HouseAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlqzww.modular.grabdoll.event.GrabSocketEvent;
import com.ralvato.hlqzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlqzww.modular.grabdoll.socket.DeviceSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.socket.GameSocketManager;
import com.ralvato.hlqzww.modular.system.bean.RoomStateBean;
import com.ralvato.hlqzww.modular.system.event.BoardCastMessage;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 房间分类
 */
public class RoomClassifyFragment extends BasePagerFragment {


    /**
     * Argument key for the room type string, which is sent as the type filter in both the room
     * list and the room state requests.
     */
    public static final String ARG_ROOM_CLASSIFY_TYPE = "room_classify_type";
    /**
     * Argument key for this tab's index; it only feeds the labels built on item clicks.
     */
    public static final String ARG_ROOM_CLASSIFY_POSITION = "room_classify_position";
    private String roomType;
    private HouseAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * True while a room-list request is in flight; loadRooms returns early until onFinish
     * clears it, so repeated scroll callbacks don't stack requests.
     */
    private boolean loading;
    private int position;
    /**
     * Next page to request, starting at 1; it only advances after a request returns rooms, or
     * after a refresh returns none.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets both onEventMainThread handlers receive events for the fragment's
        // whole life; unregistering in onDestroy stops delivery to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rool_classify;
    }

    @Override
    protected void initView(View root) {
        roomType = getArguments().getString(ARG_ROOM_CLASSIFY_TYPE);
        position = getArguments().getInt(ARG_ROOM_CLASSIFY_POSITION);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Two columns, so findLastVisibleItemPositions below fills one slot per column, which is
        // why its array has length 2.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, rows changed by status updates redraw in place without an
        // animation.
        recyclerView.setItemAnimator(null);
        SpaceDecoration spaceDecoration = new SpaceDecoration(ScreenUtils.dp2px(getContext(), 2.5f));
        recyclerView.addItemDecoration(spaceDecoration);
        adapter = new HouseAdapter(getContext());

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only the second column's last visible position is compared. onScrolled fires
                // many times during one fling, so loadRooms relies on its loading flag to drop the
                // extra calls.
                int[] lastPositions = new int[2];
                layoutManager.findLastVisibleItemPositions(lastPositions);
                // Example: if adapter.getItemCount() gives 20, loading starts once lastPositions[1] reaches
                // 16.
                boolean canLoadMore = lastPositions[1] < adapter.getItemCount() - 4 ? false : true;
                //接近列表底部时加载下一页
                if (canLoadMore) {
                    loadRooms(false);
                }
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Object item, View view, int position) {
                try {
                    HouseEntity house = (HouseEntity) item;
                    if (house != null) {
                        Context context = view.getContext();
                        // A gid that is empty or the literal "0" counts as none. For example, gid
                        // "12" opens RoomChildClassifyActivity, while gid "0" opens
                        // GrabDollDetailNewActivity; both receive the HouseEntity under
                        // "extra_bundle_house".
                        boolean hasGid = !TextUtils.isEmpty(house.gid) && !TextUtils.equals("0", house.gid);
                        if (hasGid) {
                            Intent intent = new Intent(context, RoomChildClassifyActivity.class);
                            intent.putExtra("extra_bundle_house", house);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, GrabDollDetailNewActivity.class);
                            intent.putExtra("extra_bundle_house", house);
                            context.startActivity(intent);
                        }
                        // The label combines this tab's index and the tapped item's index, both
                        // made one-based: tab 0 and item 2 give "icon1房间3" and
                        // "shouye_icon1fangjian3".
                        ApiClient.noOp(view.getContext(), "首页", "icon" + (RoomClassifyFragment.this.position + 1) + "房间" + (position + 1), "shouye_icon" + (1 + RoomClassifyFragment.this.position) + "fangjian" + (position + 1));
                    }
                } catch (Exception e) {
                    // An item that is not a HouseEntity throws ClassCastException on the cast and
                    // is logged here, so the click does nothing.
                    LogUtil.error(e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        // The first page loads with refresh set, so page is reset to 1 and the adapter's data is
        // replaced rather than appended.
        loadRooms(true);
    }

    @Override
    protected void onVisible() {
        // Runs on every visibility change to visible, so states are fetched again each time the
        // tab is shown.
        loadRoomStates();
    }

    @Override
    protected void onInvisible() {
    }

    /**
     * With refresh true, page 1 replaces the list; with false, the current page is appended. The
     * socket step comes before the loading check, so it runs on every call, including calls that
     * are then dropped.
     */
    private void loadRooms(final boolean refresh) {
            try {
                // Drops the device socket and opens the game socket if it is not already
                // connected; any exception here is swallowed, so the room request still goes out.
                DeviceSocketManager.getInstance().disconnect();
                if (!GameSocketManager.getInstance().isConnected()) {
                    GameSocketManager.getInstance().connect();
                }
            } catch (Exception e) {

            }
        if (loading) {
            return;
        }
        // Set before the request is issued and cleared only in onFinish, so a call made while a
        // response is pending returns without fetching.
        loading = true;
        if (refresh) {
            page = 1;
        }
        ApiCallback2<List<HouseEntity>> callback = new ApiCallback2<List<HouseEntity>>() {

            @Override
            public void onSuccess(Context context, List<HouseEntity> rooms) {
                if (rooms != null && rooms.size() > 0) {
                    if (refresh) {
                        adapter.setData(rooms);
                    } else {
                        adapter.addData(rooms);
                    }
                    // Example: after a refresh returns rooms, page goes from 1 to 2, so the next
                    // scroll-triggered call asks for page 2.
                    page++;
                } else {
                    // A null or empty result on a refresh clears the grid and still advances page.
                    // On a load-more it changes nothing, so page stays put and the same page is
                    // asked for again on the next scroll.
                    if (refresh) {
                        adapter.setData(new ArrayList());
                        page++;
                    }
                }
            }
            @Override
            public void onFinish(Context context) {
                super.onFinish(context);
                loading = false;
            }
        };
        GrabDollApi.listGameRooms(getContext(), String.valueOf(page), roomType, "", callback);
    }

    private void loadRoomStates() {

        ApiCallback2<List<RoomStateBean>> callback = new ApiCallback2<List<RoomStateBean>>() {

            @Override
            public void onSuccess(Context context, List<RoomStateBean> states) {
                if (states != null && states.size() > 0) {
                    adapter.updateRoomStates(recyclerView, states);
                }
            }
        };
        // Uses page as it stands at call time, which is one past the last page loaded once any
        // page has succeeded.
        SystemApi.fetchDeviceStatusList(getContext(), roomType, page + "", callback);
    }

    /**
     * Only LISTEN_ROOM_LIST events are handled, and only when the JSON carries both rid and
     * status; a null data object or a failed getString throws and is logged. Being synchronized,
     * two calls on the same fragment never overlap.
     */
    public synchronized void onEventMainThread(GrabSocketEvent event) {
        try {
            if (event == null || event.getMode() != WebSocketMode.LISTEN_ROOM_LIST) {
                return;
            }
            JSONObject json = event.getData();
            if (json.has("rid")) {
                String rid = json.getString("rid");
                if (json.has("status")) {
                    String status = json.getString("status");
                    // adapter is null until initView runs, so events that arrive before the view
                    // exists are ignored.
                    if (adapter != null) adapter.updateRoomStatus(recyclerView, rid, status);
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    public void onEventMainThread(BoardCastMessage message) {
        if (message == null) return;
        // A broadcast whose message equals this fragment's roomType reloads from page 1;
        // TextUtils.equals also matches when both are null.
        if (TextUtils.equals(roomType, message.message)) {
            loadRooms(true);
        }
    }
}
