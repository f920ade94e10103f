/*
 * Keeps a horizontal row of Glide-loaded image tabs inside a single LinearLayout, and select is
 * the one place that marks the current tab. A tap, a page change of the ViewPager and each added
 * tab all go through select, which fades every tab except the current one and scrolls that tab to
 * the centre. Only a tap reaches the listener.
 */
package com.ralvato.hlqzww.common.widget.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.common.widget.tablayout.listener.OnTabSelectListener;

/**
 * A scrollable row of image tabs bound to a ViewPager: a tap shows that page and tells the
 * listener; a swipe of the pager moves the selection. The selected tab is drawn opaque, the
 * others faded.
 */
public class SlidingTabImageLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private int tabWidth;
    private int currentTab;
    private ViewPager viewPager;
    private OnTabSelectListener listener;

    public SlidingTabImageLayout(Context context) {
        this(context, null);
    }

    public SlidingTabImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        // HorizontalScrollView takes a single child, so all tabs go into this container.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Tabs default to 60 dp wide.
        tabWidth = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** The width of each tab in dp. */
    public void setTabWidth(int widthDp) {
        tabWidth = (int) (widthDp * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Tabs that already exist are resized in place; tabs added later take the new width
            // from the field.
            tabsContainer.getChildAt(i).getLayoutParams().width = tabWidth;
        }
        tabsContainer.requestLayout();
    }

    public void addTabIcon(String url) {
        // Tabs are only ever appended, so the index at the time of adding stays the tab's
        // position.
        final int position = tabsContainer.getChildCount();
        ImageView tab = new ImageView(getContext());
        tab.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(getContext()).load(url).into(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    // Changing the page also fires onPageSelected, which calls select again with
                    // the same position, so the change is applied twice with the same result.
                    viewPager.setCurrentItem(position);
                }
                select(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        // A newly added tab is faded unless it is the current one, so the first tab, added while
        // currentTab is 0, starts opaque.
        select(currentTab);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Matches the selection to the page the pager is already showing.
        select(pager.getCurrentItem());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void select(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
        // When the pager has more pages than there are icons, the fading still applies but there
        // is no tab to scroll to.
        if (position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            // Centres the tab: with a view 1080 wide and 180 px tabs, a tab whose left edge is at
            // 900 scrolls to 450, and the scroll view keeps that within its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tabWidth) / 2, 0);
        }
    }
}
