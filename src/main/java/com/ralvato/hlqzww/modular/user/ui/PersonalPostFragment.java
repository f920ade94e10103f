/*
 * Lists one user's posts inside the personal page, 20 at a time. The user id comes from the
 * hosting PersonalDetailsActivity, and each post is wrapped as a new-topic item for the shared
 * community adapter. loadData(true) replaces the list starting from page 1, and loadData(false)
 * appends the next page. The page number only advances when a request returns posts.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.community.adapter.CommunityItemAdapter;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.CommunityItemEntity;
import com.ralvato.hlqzww.modular.community.bean.NewestTopicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页-帖子: the posts of the page's user, 20 a page.
 */
public class PersonalPostFragment extends BaseFragment {
    private View rootView;
    private ListView listView;
    private View emptyView;
    private CommunityItemAdapter adapter;
    /**
     * The next page to request. It starts at 1, is reset by a refresh and is raised after each
     * non-empty load.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_post, null);
            listView = (ListView) rootView.findViewById(R.id.list_view);
            emptyView = rootView.findViewById(R.id.tv_no_post);
            adapter = new CommunityItemAdapter(true);
            adapter.setActivity(getActivity());
            listView.setAdapter(adapter);
            // The first load runs only when the view is first built, not each time the view is
            // returned.
            loadData(true);
        }
        return rootView;
    }

    public void loadData(final boolean refresh) {
        // Does nothing before the view exists or outside PersonalDetailsActivity, since the uid
        // comes from that host.
        if (adapter == null || !(getActivity() instanceof PersonalDetailsActivity)) {
            return;
        }
        if (refresh) {
            page = 1;
        }
        String uid = ((PersonalDetailsActivity) getActivity()).getUid();
        CommunityApi.getUserLatestTopics(getActivity(), uid, page + "", "20", new ApiCallback<List<NewestTopicEntity>>() {
            @Override
            public void onSuccess(Context context, List<NewestTopicEntity> topics) {
                // A null topic list becomes an empty list, so a refresh with no data clears the
                // adapter.
                List<CommunityItemEntity> items = new ArrayList<>();
                if (topics != null) {
                    for (NewestTopicEntity topic : topics) {
                        CommunityItemEntity item = new CommunityItemEntity();
                        item.type = CommunityItemAdapter.TYPE_NEW_TOPIC;
                        item.new_topic = topic;
                        items.add(item);
                    }
                }
                if (refresh) {
                    adapter.setItems(items);
                } else {
                    adapter.appendItems(items);
                }
                // For example, if page 2 returns 20 posts, page becomes 3. If page 3 then comes
                // back empty, page stays at 3, so the next call asks for it again.
                if (items.size() > 0) {
                    page++;
                }
                // The no-post text follows the adapter's total count, not this page alone, so an
                // empty append keeps the existing posts visible.
                ViewUtils.setVisible(emptyView, adapter.getCount() == 0);
            }
        });
    }
}
