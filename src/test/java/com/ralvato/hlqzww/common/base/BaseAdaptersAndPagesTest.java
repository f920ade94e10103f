/*
 * Exercises the shared base classes for pager fragments, recycler adapters, banners and the spaced
 * phone-number field through small subclasses. Page and the click listener record what they are
 * called with into the events list. JUnit makes a new test instance per method, so each test
 * starts with an empty list. Each test builds a real activity so views are inflated, and it drains
 * the main looper with shadowOf(Looper.getMainLooper()).idle() before asserting.
 */
package com.ralvato.hlqzww.common.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.common.widget.banner.AutoFlingPagerAdapter;
import com.ralvato.hlqzww.common.widget.banner.Banner;
import com.ralvato.hlqzww.common.widget.edittext.ContentWithSpaceEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdaptersAndPagesTest {

    /**
     * Page and the item click listener append to this list, so tests can assert both which hooks
     * ran and in what order.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records each BasePagerFragment hook by name. events must be set before the fragment is
     * added, or initView writes to a null list.
     */
    public static class Page extends BasePagerFragment {
        List<String> events;

        @Override
        protected int getLayoutId() {
            // A platform layout is enough, because the page only needs some root view to exist.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView(View root) {
            events.add("init");
        }

        @Override
        protected void onFirstVisible() {
            events.add("first");
        }

        @Override
        protected void onVisible() {
            events.add("visible");
        }

        @Override
        protected void onInvisible() {
            events.add("invisible");
        }
    }

    @Test
    public void aPagerPageLoadsOnItsFirstShowingOnly() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Page page = new Page();
        page.events = events;
        // The page is hidden before it is attached, as an off-screen pager page would be, so
        // attaching alone must not count as a first showing.
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
        // Only init has run: a hidden page creates its view but reports neither first nor visible.
        assertEquals(Arrays.asList("init"), events);

        // The sequence is show, hide, show. The first showing reports first rather than visible,
        // the hide reports invisible, and the second showing reports visible. As a result, work
        // placed in onFirstVisible runs exactly once.
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(Arrays.asList("init", "first", "invisible", "visible"), events);
    }

    @Test
    public void aRecyclerRowIsFilledThroughEitherHookAndItsTapReportsItsItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The subclass supplies only the row layout and the binding. The base adapter inflates
        // rows and wires taps to the item listener.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>() {
            @Override
            protected int getItemLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            protected void bindItem(int position, View itemView, String item) {
                ((TextView) itemView).setText(item);
            }
        };
        adapter.setData(Arrays.asList("a", "b"));
        // addData appends to what setData set: two items plus one gives three rows, with c at
        // position 2.
        adapter.addData(Arrays.asList("c"));
        assertEquals(3, adapter.getItemCount());
        adapter.setOnItemClickListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(String item, View view, int position) {
                events.add(item + position);
            }
        });

        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // The holder is created and bound directly, without laying out the RecyclerView. The
        // parent serves only for inflation.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals("c", ((TextView) holder.itemView).getText().toString());
        // A tap reports the bound item and its adapter position, here c and 2, which the listener
        // records as c2.
        holder.itemView.performClick();
        assertEquals(Arrays.asList("c2"), events);
    }

    /** A banner adapter whose titles are looked up in its list, as an item's title would be. */
    public static class TitledAdapter extends AutoFlingPagerAdapter<String> {
        @Override
        public String getTitle(int position) {
            // getTitle indexes items by the adapter position it is given, so the banner must map
            // its pager page to that position before asking.
            return items.get(position);
        }

        @Override
        public View createView(Context context) {
            return new TextView(context);
        }

        @Override
        public void bindView(String item, View view, int position) {
            ((TextView) view).setText(item);
        }
    }

    /** A banner on a screen, showing the adapter with three items. */
    private static Banner bannerOf(TitledAdapter adapter) {
        // A plain activity hosts the banner so it is attached to a window and its pager can lay
        // out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        // The adapter receives a mutable ArrayList copy instead of the fixed-size Arrays.asList
        // result.
        adapter.setItems(new ArrayList<>(Arrays.asList("a", "b", "c")));
        banner.setAdapter(adapter);
        return banner;
    }

    @Test
    public void aBannerFollowsItsItemsThroughChanges() {
        TitledAdapter adapter = new TitledAdapter();
        Banner banner = bannerOf(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        // Page 4 of a three-item banner must show b, which is item 4 % 3 = 1. The banner's pages
        // therefore wrap around its items.
        banner.getViewPager().setCurrentItem(4);
        // The change notice must make the banner refresh its title from the current page.
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", ((TextView) banner.findViewById(R.id.tv_title)).getText().toString());

        // After the items are cleared, no page views may remain in the pager.
        adapter.clearItems();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getViewPager().getChildCount());
    }

    @Test
    public void aBannerTurnsOnAfterAGestureTakenByItsParent() {
        TitledAdapter adapter = new TitledAdapter();
        Banner banner = bannerOf(adapter);
        // Auto-fling is started before the touch, so the test checks that it survives an
        // interrupted gesture.
        banner.startAutoFling();
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        // A down followed by a cancel, with no up, is what the pager sees when its parent takes
        // the gesture. Auto-fling must resume anyway.
        banner.getViewPager().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.getViewPager().onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Five seconds of main-looper time must be enough for the resumed banner to fling on to
        // item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getViewPager().getCurrentItem());
    }

    @Test
    public void aPhoneNumberPastedIntoTheMiddleIsGroupedWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentWithSpaceEditText phone = new ContentWithSpaceEditText(activity);
        phone.setText("138 1234");
        // Inserting 5678 at index 3, just before the space, gives the digits 13856781234. These
        // are regrouped 3-4-4 as 138 5678 1234, which is 13 characters, and the cursor lands at
        // the end, index 13.
        phone.getText().insert(3, "5678");
        assertEquals("138 5678 1234", phone.getText().toString());
        assertEquals(13, phone.getSelectionStart());
    }
}
