/*
 * Supplies the pages of the community banner carousel. createView inflates one empty page, and
 * bindView fills it from a BannerBean: it sizes the image to the screen width, loads the picture
 * and title, and hides the caption strip when there is no title. A tap on the image opens the
 * banner's target URL and logs an event numbered by page. getTitle gives no page titles.
 */
package com.ralvato.hlqzww.modular.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.gridimage.CardViewImageView;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.banner.AutoFlingPagerAdapter;
import com.ralvato.hlqzww.modular.system.bean.BannerBean;

public class CommunityAutoFlingAdapter extends AutoFlingPagerAdapter<BannerBean> {
    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.view_banner_item_community, null);
    }

    @Override
    public void bindView(final BannerBean banner, View view, final int position) {
        final TextView titleView = (TextView) view.findViewById(R.id.banner_tv);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_text);
        CardViewImageView cardViewImageView = (CardViewImageView) view.findViewById(R.id.card_image_view);
        cardViewImageView.setDisableDetached(true);
        //轮播图自适应
        int screenWidth = ScreenUtils.getScreenWidth(view.getContext());
        // The height keeps a 590:222 aspect against the full screen width. For example, a width of
        // 1080 gives 1080 * 222 / 590f = 406.37, which truncates to 406 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (int) (222 * screenWidth / 590f));
        cardViewImageView.setLayoutParams(layoutParams);
        final ImageView imageView = cardViewImageView.getImageView();
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewUtils.loadImage(banner.image, imageView, R.drawable.iv_trans_bg);
        ViewUtils.setText(titleView, banner.title);
        // TextUtils.isEmpty is true for both null and "". Either case collapses the whole caption
        // container, not only the text view.
        if (TextUtils.isEmpty(banner.title)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A banner with no target URL does nothing on tap, and no event is logged for it.
                if (!TextUtils.isEmpty(banner.target_url)) {
                    SchemeRouter.openUrl(v.getContext(), banner.target_url);
                    // position is zero-based, so the labels start at 1. Page 0 logs "顶部banner1"
                    // and "tuwo_banner1".
                    ApiClient.noOp(v.getContext(), "兔窝", "顶部banner" + (position + 1), "tuwo_banner" + (position + 1));
                }
            }
        });
    }

    @Override
    public String getTitle(int position) {
        // Every page gets an empty title.
        return "";
    }

}
