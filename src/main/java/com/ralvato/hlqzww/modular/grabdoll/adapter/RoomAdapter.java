/*
 * Grid adapter for doll machine rooms: each HouseEntity row gets a fixed-size rounded cover image,
 * a status label with an icon, a maintenance overlay and an optional tag image. The item size is
 * computed once in the constructor from the screen width. fillItem tags each row view with its
 * room's rid. updateState uses that tag to find an on-screen row and restyle it directly, then
 * writes the new status into the item list so later binds agree.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;

public class RoomAdapter extends BaseRecyclerAdapter<HouseEntity> {
    /**
     * Pixel size given to both the cover image and the maintenance overlay, shared by every row.
     */
    private int itemWidth;
    private int itemHeight;

    public RoomAdapter(Context context) {
        itemWidth = ScreenUtils.getScreenWidth(context);
        // Sized for two columns: subtract 25 dp of spacing from the screen width, halve it, then
        // take off 14 dp more. For example, on a 1080 px screen where 25 dp and 14 dp come to 75
        // and 42 px, (1080 - 75) / 2 = 502 by integer division, and 502 - 42 = 460.
        itemWidth = (itemWidth - ScreenUtils.dip2px(context, 25.0F)) / 2 - ScreenUtils.dip2px(context, 14.0F);
        // Height keeps a 457.4 : 322 ratio. For a width of 460 that is 460 * 457.4 / 322 ≈ 653.4,
        // truncated to 653.
        itemHeight = (int) (itemWidth * 457.4f / 322f);
    }

    /**
     * 更新房间状态(强刷到item上面避免闪屏)
     * 再刷到数据集中
     */
    public synchronized void updateState(RecyclerView recyclerView, String rid, String status) {
        // An empty rid or status does nothing. Otherwise the visible row is restyled first, then
        // the first item with a matching rid takes the new status. Any exception is caught and
        // dropped, so a failed update never reaches the caller, and synchronized serializes
        // concurrent calls on this adapter.
        try {
            if (!TextUtils.isEmpty(rid) && !TextUtils.isEmpty(status)) {
                // Matches the string tag set in fillItem. A row scrolled off screen is not found,
                // so only the data changes, and the next bind shows it.
                View view = recyclerView.findViewWithTag("" + rid);
                if (view != null) {
                    updateStateView(view, status);
                }
                for (HouseEntity data : items) {
                    if (TextUtils.equals(rid, data.rid)) {
                        data.status = status;
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_room_child_classify;
    }

    @Override
    protected void fillItem(int position, View view, HouseEntity data) {
        // The tag is what updateState searches for, so it must stay the rid as a string.
        view.setTag("" + data.rid);
        Context context = view.getContext();

        ImageView iv = (ImageView) view.findViewById(R.id.doll_iv);
        View maintainView = view.findViewById(R.id.maintain_view);
        // One params object is shared by both views so the overlay covers the cover image exactly.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        iv.setLayoutParams(params);
        maintainView.setLayoutParams(params);
        ViewUtils.loadRoundedImage(iv, data.cover_map,
                dpToPx(context, 16.16f), R.drawable.iv_grab_doll_default);

        /*标签*/
        TextView stateTv = (TextView) view.findViewById(R.id.state_tv);
        // Statuses 1, 2 and 0 each pick a color and an icon, and only 2 shows the maintenance
        // overlay. Any other status leaves the label, icon and overlay as the recycled view had
        // them.
        if (TextUtils.equals("1", data.status)) {
            stateTv.setText("");
            stateTv.setTextColor(Color.parseColor("#EF4B89"));
            setStateIcon(stateTv, R.drawable.iv_gaming);
            maintainView.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", data.status)) {
            stateTv.setText("");
            stateTv.setTextColor(Color.parseColor("#8F9BA4"));
            setStateIcon(stateTv, R.drawable.iv_maintain);
            maintainView.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("0", data.status)) {
            stateTv.setText("");
            stateTv.setTextColor(Color.parseColor("#81E316"));
            setStateIcon(stateTv, R.drawable.iv_leisure);
            maintainView.setVisibility(View.GONE);
        }
        // When gid is present, the label shows only if gid is "0". An empty gid leaves the
        // visibility as the recycled row had it.
        if (!TextUtils.isEmpty(data.gid)) {
            stateTv.setVisibility(TextUtils.equals("0", data.gid) ? View.VISIBLE : View.GONE);
        }

        RelativeLayout itemRoot = (RelativeLayout) view.findViewById(R.id.item_view_ly);
        ImageView ivTab = (ImageView) view.findViewById(R.id.tab_iv);
        // With no tag, the tab image is hidden and the red background is used. With a tag, it is
        // loaded as an image into the tab and the yellow background is used.
        if (StringUtils.isEmpty(data.tag)) {
            ivTab.setVisibility(View.GONE);
            itemRoot.setBackgroundResource(R.drawable.grab_red_gradient_bg);
        } else {
            ivTab.setVisibility(View.VISIBLE);
            ViewUtils.loadImage(data.tag, ivTab, R.drawable.transparent);
            itemRoot.setBackgroundResource(R.drawable.grab_yellow_gradient_bg);
        }
    }

    private void updateStateView(View view, String status) {
        try {
            // Returns early when the label already reads the text expected for the new status,
            // which skips the redraw.
            String currentStr = TextUtils.equals("1", status) ? ""
                    : (TextUtils.equals("2", status) ? "" : "");
            TextView stateTv = (TextView) view.findViewById(R.id.state_tv);
            if (stateTv != null && TextUtils.equals(stateTv.getText().toString(), currentStr)) {
                return;
            }
            // Unlike fillItem, any status other than 1 or 2 is styled like the 0 case, and the
            // maintenance overlay is not changed here.
            if (TextUtils.equals("1", status)) {
                stateTv.setText("");
                stateTv.setTextColor(Color.parseColor("#EF4B89"));
                setStateIcon(stateTv, R.drawable.iv_gaming);
            } else if (TextUtils.equals("2", status)) {
                stateTv.setText("");
                stateTv.setTextColor(Color.parseColor("#8F9BA4"));
                setStateIcon(stateTv, R.drawable.iv_maintain);
            } else {
                stateTv.setText("");
                stateTv.setTextColor(Color.parseColor("#81E316"));
                setStateIcon(stateTv, R.drawable.iv_leisure);
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 抓娃娃状态：空闲、游戏中、维护中
     */
    private void setStateIcon(TextView tv, int id) {
        Context context = tv.getContext();
        // With no context or resources, the label keeps its current icon.
        if (context == null || context.getResources() == null) {
            return;
        }
        Drawable leftDrawable = context.getResources().getDrawable(id);
        // setCompoundDrawables needs explicit bounds. The drawable's minimum size is used so the
        // icon draws at that size, left of the text.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        tv.setCompoundDrawables(leftDrawable, null, null, null);
    }

    /**
     * Returns a float that has 0.5 added but is not truncated. For example, density 3 and 16.16 dp
     * give 48.48 + 0.5 = 48.98.
     */
    public static float dpToPx(Context context, float dp) {
        return context.getResources().getDisplayMetrics().density * dp + 0.5F;
    }
}
