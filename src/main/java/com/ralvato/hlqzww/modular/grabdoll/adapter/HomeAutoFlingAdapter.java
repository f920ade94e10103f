/*
 * Supplies the banner pager with a bare ImageView per page and binds each BannerBean into it. A
 * tap with a non-empty target_url goes to SchemeRouter.openUrl and then to ApiClient.noOp, with
 * labels built from the 1-based page number.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.banner.AutoFlingPagerAdapter;
import com.ralvato.hlqzww.modular.system.bean.BannerBean;

/**
 * Banner pager of the home tab: one image a page; a tap opens the banner's target_url.
 */
public class HomeAutoFlingAdapter extends AutoFlingPagerAdapter<BannerBean> {

    @Override
    public View createView(Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void bindView(final BannerBean banner, View view, final int position) {
        ViewUtils.loadImage(banner.image, (ImageView) view, R.drawable.transparent);
        view.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // An empty or null target_url makes the tap do nothing, including the ApiClient
                // call.
                if (!TextUtils.isEmpty(banner.target_url)) {
                    SchemeRouter.openUrl(v.getContext(), banner.target_url);
                    // Labels are 1-based: page 0 gives banner1 and shouye_banner1.
                    ApiClient.noOp(v.getContext(), "首页", "banner" + (position + 1), "shouye_banner" + (position + 1));
                }
            }
        });
    }

    @Override
    public String getTitle(int position) {
        // Every page has an empty title.
        return "";
    }
}
