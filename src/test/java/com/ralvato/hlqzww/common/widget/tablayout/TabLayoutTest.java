/*
 * Checks that CommonTabLayout and SegmentTabLayout, given fragments and a container id, show the
 * current tab's fragment and hide the others. It covers the layout placed in an activity and the
 * layout nested under a host fragment. Each test builds a FragmentActivity through Robolectric and
 * provides a container carrying CONTAINER_ID. It then idles the main looper so that fragment
 * transactions and click handling queued there are done before isHidden, getCurrentTab and
 * getParentFragment are checked.
 */
package com.ralvato.hlqzww.common.widget.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralvato.hlqzww.common.widget.tablayout.entity.ITabEntity;
import com.ralvato.hlqzww.common.widget.tablayout.entity.SimpleTabEntity;
import com.ralvato.hlqzww.common.widget.tablayout.listener.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    /**
     * One id shared by the activity's container and HostFragment's frame, so the tab layouts can
     * find their container by it in either setup.
     */
    private static final int CONTAINER_ID = 0x7f7f0001;

    /**
     * Public, static and with the default constructor, as the fragment framework requires for
     * re-creating fragments. Its whole view is a FrameLayout carrying CONTAINER_ID.
     */
    public static class HostFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(CONTAINER_ID);
            return frame;
        }
    }

    /**
     * Runs everything queued on the main looper, so pending fragment transactions have executed
     * before the following asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingATabShowsItsFragmentAndTellsTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        CommonTabLayout tabLayout = new CommonTabLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER_ID);
        root.addView(tabLayout);
        root.addView(container);
        // Set as the content view before setTabData, so the container with CONTAINER_ID is in the
        // activity's hierarchy when the fragments are added.
        activity.setContentView(root);
        ArrayList<ITabEntity> tabs = new ArrayList<>();
        tabs.add(new SimpleTabEntity("a"));
        tabs.add(new SimpleTabEntity("b"));
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        final int[] selected = {-1};
        // With no tab chosen yet, the first tab is current: fragment 0 must be shown and fragment
        // 1 hidden after idling.
        tabLayout.setTabData(tabs, activity, CONTAINER_ID, fragments);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selected[0] = position;
            }
        });
        idle();
        assertFalse(fragments.get(0).isHidden());
        assertTrue(fragments.get(1).isHidden());

        // Child 1 is clicked as the second tab. The listener must receive position 1, and the two
        // fragments must swap visibility.
        tabLayout.getChildAt(1).performClick();
        idle();
        assertEquals(1, selected[0]);
        assertEquals(1, tabLayout.getCurrentTab());
        assertTrue(fragments.get(0).isHidden());
        assertFalse(fragments.get(1).isHidden());
    }

    @Test
    public void segmentTabsAddTheirFragmentsAsChildrenOfTheHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostFragment host = new HostFragment();
        // commitNow adds the host synchronously, so its view, with the CONTAINER_ID frame, exists
        // before setTabData is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        SegmentTabLayout tabLayout = new SegmentTabLayout(activity);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        // The host fragment is passed instead of an activity, so the tab fragments must become its
        // children, which is why getParentFragment is expected to be host.
        tabLayout.setTabData(new String[]{"", ""}, host, CONTAINER_ID, fragments);
        // Switching to tab 1 before idling, so fragment 1 ends up shown and fragment 0 hidden.
        tabLayout.setCurrentTab(1);
        idle();
        assertSame(host, fragments.get(1).getParentFragment());
        assertFalse(fragments.get(1).isHidden());
        assertTrue(fragments.get(0).isHidden());
    }
}
