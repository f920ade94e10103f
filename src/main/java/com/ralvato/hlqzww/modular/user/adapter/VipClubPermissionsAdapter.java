/*
 * BaseAdapter that renders VipClubPermissionsBean items into item_vip_club cells, reusing inflated
 * views through a ViewHolder kept as the view's tag. setData supplies the list, a jump tag and a
 * context, then refreshes. updateScreenDensity should run before binding, because bind picks title
 * text sizes from the stored densityDpi. Each bind styles the cell from the item's interest state,
 * its position and the stored VIP level name. It wires clicks either to SchemeJumpUtils.jumpByType
 * or to VIPClubActivity.receiveInterest.
 */
package com.ralvato.hlqzww.modular.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.modular.user.bean.VipClubPermissionsBean;
import com.ralvato.hlqzww.modular.user.ui.VIPClubActivity;
import com.ralvato.hlqzww.modular.user.utils.SchemeJumpUtils;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 用户中心--VIP独享权限
 */
public class VipClubPermissionsAdapter extends BaseAdapter {

    /**
     * Starts as an empty list; setData replaces it with the caller's list as is, and getCount
     * reports 0 if that list is null.
     */
    private List<VipClubPermissionsBean> permissions;
    /**
     * Jump type for SchemeJumpUtils.jumpByType; the whole-cell click does nothing while it is null
     * or empty.
     */
    private String tag;
    /**
     * Stays 0 until updateScreenDensity runs, which makes every density check fall to the smallest
     * title sizes.
     */
    private int densityDpi;
    /**
     * Set by setData; title clicks on claimable items above position 4 cast it to VIPClubActivity,
     * so in that case it must be that activity.
     */
    private Context context;

    public VipClubPermissionsAdapter() {
        permissions = new ArrayList<>();
    }


    @Override
    public Object getItem(int i) {
        return getPermission(i);
    }

    /**
     * Replaces list, tag and context together, then notifyDataSetChanged redraws the visible
     * cells.
     */
    public void setData(List<VipClubPermissionsBean> permissions, String tag, Context context) {
        this.context = context;
        this.tag = tag;
        this.permissions = permissions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return permissions == null ? 0 : permissions.size();
    }

    public VipClubPermissionsBean getPermission(int i) {
        return permissions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than items when the data
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no recycled view is offered; otherwise the cached ViewHolder from the
        // tag is reused, so bind must reset what the previous item left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_club, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(getPermission(position), position);
        return convertView;
    }

    /**
     * 设置屏幕密度
     */
    public void updateScreenDensity(Activity activity) {
        // Reads densityDpi from the activity's default display; no notifyDataSetChanged here, so
        // cells already bound keep their earlier sizes.
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi;
    }

    /**
     * Caches the cell's icon, title, content and container views, looked up once when the cell is
     * inflated.
     */
    class ViewHolder {

        ImageView icon;
        TextView title;
        TextView content;
        LinearLayout container;


        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_pic);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            container = (LinearLayout) view.findViewById(R.id.ll_vip_club);
        }

        public void bind(final VipClubPermissionsBean bean, final int position) {
            // Resources and sizes come from the container's context; the adapter-level context is
            // only used for the receiveInterest cast.
            final Context context = container.getContext();
            if (context == null) {
                return;
            }
            container.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View view) {
                    if (tag != null && !StringUtils.isEmpty(tag)) {
                        SchemeJumpUtils.jumpByType(view.getContext(), tag, position);
                    }
                }
            });
            // Title clicks on claimable items (interest 1) above position 4 call receiveInterest
            // with "2" and position minus 3, e.g. position 5 sends "2" and "2", position 9 sends
            // "6". Other title clicks jump by tag directly, without the container's empty-tag
            // check.
            title.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View view) {
                    if (bean.interest == 1 && position > 4) {
                        ((VIPClubActivity) VipClubPermissionsAdapter.this.context).receiveInterest("2", "" + (position - 3));
                    } else {
                        SchemeJumpUtils.jumpByType(view.getContext(), tag, position);
                    }
                }
            });
            // Title and content text are set on every bind; the claim and claimed branches below
            // then replace the title text.
            title.setText(bean.title);
            content.setText(bean.content);
            if (bean.interest == 0) {
                // 0-未对接，1-可领取，2-已领取
                icon.setImageResource(bean.iconNoId);
                // Density checks run from highest down: at least 420 dpi uses pxToSp of 40 px, at
                // least DENSITY_XHIGH (320 dpi) 30 px, anything lower 22 px; e.g. a 480 dpi screen
                // takes the first branch.
                if (densityDpi >= DisplayMetrics.DENSITY_420) {
                    title.setTextSize(ScreenUtils.pxToSp(context, 40));
                } else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                    title.setTextSize(ScreenUtils.pxToSp(context, 30));
                } else {
                    title.setTextSize(ScreenUtils.pxToSp(context, 22));
                }
                title.setTextColor(context.getResources().getColor(R.color.color_white_trans_45));
                title.setBackgroundColor(context.getResources().getColor(R.color.color_white_trans_100));
                content.setTextColor(context.getResources().getColor(R.color.color_white_trans_45));
            } else if (bean.interest == 1) {
                // Only positions 5 to 9 depend on the stored level name; other claimable positions
                // use the bright styling in the else branch.
                if (position > 4 && position < 10) {
                    // 按VIP等级设置标题颜色
                    String vipLevel = UserPrefs.getLevelName(context);
                    if (!StringUtils.isEmpty(vipLevel)) {
                        switch (vipLevel) {
                            case "VIP1":
                            case "VIP2":
                                title.setTextColor(context.getResources().getColor(R.color.color_7B8C97));
                                break;
                            case "VIP3":
                            case "VIP4":
                            case "VIP5":
                                title.setTextColor(context.getResources().getColor(R.color.color_AB8F91));
                                break;
                            case "VIP6":
                            case "VIP7":
                            case "VIP8":
                                title.setTextColor(context.getResources().getColor(R.color.color_FFA900));
                                break;
                            default:
                                break;
                        }
                        icon.setImageResource(bean.iconYesId);
                        title.setText("立即领取");
                        // The button title uses smaller sizes than the plain title: 34, 24 or 20
                        // px by the same density steps.
                        if (densityDpi >= DisplayMetrics.DENSITY_420) {
                            title.setTextSize(ScreenUtils.pxToSp(context, 34));
                        } else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                            title.setTextSize(ScreenUtils.pxToSp(context, 24));
                        } else {
                            title.setTextSize(ScreenUtils.pxToSp(context, 20));
                        }
                        // Only this case sets a drawable background; the other cases call
                        // setBackgroundColor, which replaces it when the view is recycled.
                        title.setBackground(context.getResources().getDrawable(R.drawable.bg_radius_45dp_ffffff_full));
                        content.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                    } else {
                        icon.setImageResource(bean.iconNoId);
                        if (densityDpi >= DisplayMetrics.DENSITY_420) {
                            title.setTextSize(ScreenUtils.pxToSp(context, 40));
                        } else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                            title.setTextSize(ScreenUtils.pxToSp(context, 30));
                        } else {
                            title.setTextSize(ScreenUtils.pxToSp(context, 22));
                        }
                        title.setTextColor(context.getResources().getColor(R.color.color_white_trans_45));
                        title.setBackgroundColor(context.getResources().getColor(R.color.color_white_trans_100));
                        content.setTextColor(context.getResources().getColor(R.color.color_white_trans_45));
                    }
                } else {
                    icon.setImageResource(bean.iconYesId);
                    if (densityDpi >= DisplayMetrics.DENSITY_420) {
                        title.setTextSize(ScreenUtils.pxToSp(context, 40));
                    } else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                        title.setTextSize(ScreenUtils.pxToSp(context, 30));
                    } else {
                        title.setTextSize(ScreenUtils.pxToSp(context, 22));
                    }
                    title.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                    title.setBackgroundColor(context.getResources().getColor(R.color.color_white_trans_100));
                    content.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                }
            } else if (bean.interest == 2) {
                // Claimed state: bright icon and white content, with a dimmed title showing the
                // claimed label. Values other than 0, 1 or 2 skip all styling, so a recycled view
                // keeps the previous item's look.
                icon.setImageResource(bean.iconYesId);
                title.setText("已领取");
                if (densityDpi >= DisplayMetrics.DENSITY_420) {
                    title.setTextSize(ScreenUtils.pxToSp(context, 40));
                } else if (densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                    title.setTextSize(ScreenUtils.pxToSp(context, 30));
                } else {
                    title.setTextSize(ScreenUtils.pxToSp(context, 22));
                }
                title.setTextColor(context.getResources().getColor(R.color.color_white_trans_45));
                title.setBackgroundColor(context.getResources().getColor(R.color.color_white_trans_100));
                content.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
            }

            // Each cell is a fixed fraction of the screen width, so about three and a half cells
            // fit across; e.g. 1080 px / 3.5 = 308.57, truncated to 308 px.
            int width = ScreenUtils.getScreenWidth(context);
            // The cast needs the container's layout params to be LinearLayout.LayoutParams,
            // meaning its parent in the cell layout must be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = (int) (width / 3.5f);
            container.setLayoutParams(layoutParams);
        }
    }
}
