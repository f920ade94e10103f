/*
 * Builds a banner from the view_banner layout: an AutoFlingPager for the pages, a
 * GalleryIndicator, a title TextView and the container that holds the indicator. Each page
 * selection reduces the pager position modulo the adapter's item count to pick the indicator dot
 * and the title, while the observer added in setAdapter follows data changes. init runs in both
 * constructors, so the child views exist before any setter is called. Auto scrolling only begins
 * when startAutoFling is called.
 */
package com.ralvato.hlqzww.common.widget.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;

public class Banner extends LinearLayout {
    private AutoFlingPager pager;
    private GalleryIndicator indicator;
    private AutoFlingPagerAdapter<?> adapter;
    private TextView titleView;
    private RelativeLayout indicatorLayout;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Banner(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Registers the listener on the pager instead of this layout, so click callbacks receive
        // the pager as their view.
        pager.setOnClickListener(l);
    }

    /**
     * 设置图片指示器对齐方式
     */
    public enum Rule {LEFT, RIGHT, CENTER}

    /**
     * The observer keeps the indicator count and the title in step with the data, and setCount
     * also resets the selection to 0. getTitle here receives the reduced index, as in
     * onPageSelected; with no items the title is cleared.
     */
    public void setAdapter(AutoFlingPagerAdapter<?> adapter) {
        this.adapter = adapter;
        pager.setAdapter(this.adapter);
        // Each call adds one more observer to the adapter, so calling setAdapter twice with the
        // same adapter leaves two observers updating the indicator and title.
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                indicator.setCount(Banner.this.adapter.getRealCount());
                int count = Banner.this.adapter.getRealCount();
                titleView.setText(count == 0 ? "" : Banner.this.adapter.getTitle(pager.getCurrentItem() % count));
            }
        });
    }

    /**
     * 设置翻页动画时长
     */
    public void setDuration(int duration) {
        pager.setDuration(duration);
    }

    public void stopAutoFling() {
        pager.stopAutoFling();
    }

    public void startAutoFling() {
        pager.startAutoFling();
    }

    /**
     * 控制标题显示
     *
     * @param visibility
     */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        // When the title shows, the indicator narrows to 100dp, e.g. 200px at density 2.0, leaving
        // the rest of the row to the title; when hidden, it spans the full width.
        if (visibility == VISIBLE) {
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, titleView.getContext().getResources().getDisplayMetrics());
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    /**
     * 设置轮播布局样式
     * indicatorHeight: 底部布局的高度dp单位，-1不修改，控制指示器的显示位置
     * indicatorColor: 背景色，可设置透明色,使底部看上去悬浮，轮播图不至于太满，Color.TRANSPARENT
     * indicatorColor = Color.TRANSPARENT, indicatorHeight = -1, Rule.LEFT：指示器显示在左边（默认右边）
     */
    public void setIndicatorLayout(Rule rule, int indicatorHeight, int indicatorColor) {
        int alignment;
        if (Rule.LEFT == rule) {// 居左显示
            alignment = RelativeLayout.ALIGN_PARENT_LEFT;
        } else if (Rule.RIGHT == rule) {// 居右显示
            alignment = RelativeLayout.ALIGN_PARENT_RIGHT;
        } else if (Rule.CENTER == rule) {// 居中显示
            alignment = RelativeLayout.CENTER_IN_PARENT;
        } else {
            // Only reached for a null rule, which then aligns right like RIGHT.
            alignment = RelativeLayout.ALIGN_PARENT_RIGHT;
        }
        // The indicator box is always 100dp wide and vertically centred in its container; the rule
        // only picks its horizontal placement.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, titleView.getContext().getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(alignment, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        indicator.setLayoutParams(layoutParams);
        // -1 leaves the container height as the layout set it; other values are dp, e.g. 40
        // becomes 120px at density 3.0.
        if (indicatorHeight != -1) {
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, titleView.getContext().getResources().getDisplayMetrics());
            indicatorLayout.getLayoutParams().height = height;
        }
        // -1 keeps the current background; since -1 is also the ARGB int for opaque white, that
        // colour cannot be applied through this parameter.
        if (indicatorColor != -1) {
            indicatorLayout.setBackgroundColor(indicatorColor);
        }

    }

    private void init(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_banner, this, true);
        pager = (AutoFlingPager) findViewById(R.id.pager_adbanner);
        pager.setOnPageChangeListener(createPageListener());
        // Each page change animates over 1000 ms unless setDuration is called later.
        pager.setDuration(1000);
        indicator = (GalleryIndicator) findViewById(R.id.indicator);
        titleView = (TextView) findViewById(R.id.tv_title);
        indicatorLayout = (RelativeLayout) findViewById(R.id.indicator_layout);
    }

    private ViewPager.OnPageChangeListener createPageListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    // Reduces the unbounded pager position to an item index; with 4 items,
                    // position 10 selects dot and title 2.
                    int index = position % adapter.getRealCount();
                    indicator.setSeletion(index);
                    titleView.setText(adapter.getTitle(index));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On API 10 and below the request is repeated on every scroll callback, not only
                // when a drag starts.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    // 阻止父控件拦截触摸事件
                    pager.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs on every API level once a drag begins; the parent clears the flag at its
                // next ACTION_DOWN, so the request is renewed for each drag.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // 拖动时阻止父控件拦截触摸事件
                    pager.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        };
    }

    /**
     * 对外暴露ViewPager，可以设置其属性，
     *
     * @return ViewPager
     */
    public ViewPager getViewPager() {
        // Callers get the live pager, so setting an adapter on it directly skips the indicator and
        // title wiring done in setAdapter.
        return pager;
    }

    /**
     * 设置指示器图片
     *
     * @param resIdNormal:正常背景
     * @param resIdFocus:焦点背景
     * @param spacing:间隔
     */
    public void setIndicatorStyle(int resIdNormal, int resIdFocus, int spacing) {
        if (indicator != null) {
            indicator.setImages(resIdNormal, resIdFocus, spacing);
        }
    }

}
