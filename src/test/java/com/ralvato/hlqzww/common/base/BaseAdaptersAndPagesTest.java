package com.ralvato.hlqzww.common.base;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.common.listener.ItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAdaptersAndPagesTest {

    private final List<String> events = new ArrayList<>();

    public static class Page extends BasePagerFragment {
        List<String> events;

        @Override
        protected int removeLoadingPage() {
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
        page.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
        assertEquals(Arrays.asList("init"), events);

        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(Arrays.asList("init", "first", "invisible", "visible"), events);
    }

    @Test
    public void aRecyclerRowIsFilledThroughEitherHookAndItsTapReportsItsItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals("c", ((TextView) holder.itemView).getText().toString());
        holder.itemView.performClick();
        assertEquals(Arrays.asList("c2"), events);
    }
}
