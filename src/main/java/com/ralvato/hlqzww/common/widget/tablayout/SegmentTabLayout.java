/*
 * Reuses all of CommonTabLayout and only chooses which FragmentManager the fragments go through,
 * so that they become child fragments of the host.
 */
package com.ralvato.hlqzww.common.widget.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Text tabs switching the child fragments of a host fragment: the fragments are added through the
 * host's child FragmentManager, so that each of them has the host as its parent fragment.
 */
public class SegmentTabLayout extends CommonTabLayout {

    public SegmentTabLayout(Context context) {
        super(context);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles, Fragment host, int containerId, ArrayList<Fragment> fragments) {
        // The titles are wrapped as a list view of the array, not copied.
        setTabs(Arrays.asList(titles), host.getChildFragmentManager(), containerId, fragments);
    }
}
