/*
 * Base activity for the grab detail screens that, when asked, pushes the header below the status
 * bar and sizes a top strip to the status bar's height; it also reports false from
 * usesCompatStatusBar.
 */
package com.ralvato.hlqzww.modular.grabdoll.viewhelper;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.ScreenUtils;

/**
 * 抓娃娃新详情页父类
 */
public class GrabDetailBaseActivity extends BaseActivity {

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean usesCompatStatusBar() {
        return false;
    }

    /**
     * Call after the content view is set, since both views are looked up by id and a missing one
     * gives a NullPointerException. Each view gets fresh LinearLayout params, replacing any size
     * or margin from its XML.
     */
    protected void fitHeaderToStatusBar(){
        //设置顶部外边距
        RelativeLayout grab_header_ly = (RelativeLayout) findViewById(R.id.grab_header_ly);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,ScreenUtils.getHeaderTopMargin(this), 0, 0);
        grab_header_ly.setLayoutParams(params);
        //设置顶部全屏高度
        RelativeLayout grab_top_full_screen_ly = (RelativeLayout) findViewById(R.id.grab_top_full_screen_ly);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        grab_top_full_screen_ly.setLayoutParams(fullParams);
    }

}
