/*
 * setTabs builds one equal-width TextView per title, adds every fragment to the container and
 * remembers the manager and list. Selection then goes through setCurrentTab into showCurrent,
 * which recolours the tabs, shows the fragment at currentTab, hides all the others and redraws the
 * indicator. Tabs and fragments are matched by index, so both lists must be in the same order.
 */
package com.ralvato.hlqzww.common.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.common.widget.tablayout.entity.ITabEntity;
import com.ralvato.hlqzww.common.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs of equal width with an indicator under the selected one. Each tab owns one
 * fragment in a container: selecting a tab shows its fragment, hides the others and tells the
 * listener.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFFFF76AA;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float indicatorWidth;
    private int currentTab;
    private OnTabSelectListener listener;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        // The indicator defaults to 20 dp wide and is always 2 dp tall.
        indicatorWidth = dp(20);
    }

    public void setTabData(ArrayList<ITabEntity> tabEntities, FragmentActivity activity, int containerId, ArrayList<Fragment> fragments) {
        List<String> titles = new ArrayList<>();
        for (ITabEntity entity : tabEntities) {
            // Only the titles are used from the entities.
            titles.add(entity.getTabTitle());
        }
        setTabs(titles, activity.getSupportFragmentManager(), containerId, fragments);
    }

    /** Builds the tabs and adds every fragment to the container, showing only the current one. */
    protected void setTabs(List<String> titles, FragmentManager manager, int containerId, List<Fragment> fragments) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does not call the listener again.
                    if (position != currentTab) {
                        setCurrentTab(position);
                    }
                }
            });
            // Zero width with weight 1 gives every tab the same share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        this.fragmentManager = manager;
        this.fragments = fragments;
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : fragments) {
            // All fragments are added up front and then switched with show and hide, so each keeps
            // its view and state between selections.
            transaction.add(containerId, fragment);
        }
        transaction.commit();
        // A selection beyond the new tab count moves to the last tab: with the old index at 3 and
        // two titles, it becomes 1; with no titles, it becomes 0.
        currentTab = Math.min(currentTab, Math.max(0, titles.size() - 1));
        showCurrent();
    }

    public void setCurrentTab(int index) {
        // The index is not range-checked, and the listener is told even when the change comes from
        // code rather than a tap.
        currentTab = index;
        showCurrent();
        if (listener != null) {
            listener.onTabSelect(index);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** The indicator's width in dp. */
    public void setIndicatorWidth(float widthDp) {
        indicatorWidth = dp(widthDp);
        invalidate();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // Before setTabs, there are no fragments to switch, so only the colours and the indicator
        // change.
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                if (i == currentTab) {
                    transaction.show(fragments.get(i));
                } else {
                    transaction.hide(fragments.get(i));
                }
            }
            transaction.commit();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // An index past the last tab draws no indicator.
        if (currentTab < getChildCount()) {
            View tab = getChildAt(currentTab);
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            // The indicator is centred under the selected tab along the bottom edge: for a tab
            // from 0 to 360 and a width of 40, it spans 160 to 200.
            canvas.drawRect(center - indicatorWidth / 2, getHeight() - dp(2), center + indicatorWidth / 2, getHeight(), indicatorPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
