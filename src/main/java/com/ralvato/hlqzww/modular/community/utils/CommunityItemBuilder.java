/*
 * Turns community response beans into the flat, ordered list of typed rows that
 * CommunityItemAdapter renders: dividers, section titles, a single carousel row, topic rows and
 * reward rows. buildCommunityItems emits the sections that are present in a fixed order: featured,
 * then hot, then latest. buildAwardItems does the same for the activity and award sections. The
 * two newest-list builders produce the same topic-plus-divider pattern as the latest section,
 * without a title. Every method returns a fresh list, which is empty rather than null when there
 * is nothing to show.
 */
package com.ralvato.hlqzww.modular.community.utils;

import com.ralvato.hlqzww.modular.community.adapter.CommunityItemAdapter;
import com.ralvato.hlqzww.modular.community.bean.CommunityEntity;
import com.ralvato.hlqzww.modular.community.bean.CommunityItemEntity;
import com.ralvato.hlqzww.modular.community.bean.NewestTopicEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicAwardEntity;

import java.util.ArrayList;
import java.util.List;

public class CommunityItemBuilder {

    /**
     * A section is emitted only when its list on the bean is non-null, so a null bean yields an
     * empty list. Each emitted section opens with its own divider followed by a title row.
     * containLatestTitle controls only whether the latest section gets that opening divider and
     * title; its topic rows are added either way.
     */
    public static List<CommunityItemEntity> buildCommunityItems(CommunityEntity bean,
                                                                boolean containLatestTitle) {
        List<CommunityItemEntity> itemList = new ArrayList<>();
        // A non-null but empty pretty_topic still adds the divider and title, but no carousel row.
        // That leaves a visible heading with nothing under it.
        if (bean != null && bean.pretty_topic != null) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = CommunityItemAdapter.TYPE_DIVIDER;
            itemList.add(divider);
            int pretty_size = bean.pretty_topic.size();

            CommunityItemEntity prettyTitle = new CommunityItemEntity();
            prettyTitle.type = CommunityItemAdapter.TYPE_TITLE;
            prettyTitle.title_type = CommunityItemAdapter.TITLE_SHOW;
            itemList.add(prettyTitle);

            if (pretty_size > 0) {
                CommunityItemEntity prettyList = new CommunityItemEntity();
                prettyList.type = CommunityItemAdapter.TYPE_PRETTY;
                prettyList.pretty_list = new ArrayList<>();
                // The whole featured list becomes one TYPE_PRETTY row holding a new ArrayList, so
                // adding or removing elements on the bean's list later does not change this row.
                prettyList.pretty_list.addAll(bean.pretty_topic);
                itemList.add(prettyList);
            }
        }
        if (bean != null && bean.hot_topic != null) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = CommunityItemAdapter.TYPE_DIVIDER;
            itemList.add(divider);
            int hot_size = bean.hot_topic.size();

            CommunityItemEntity subTitle = new CommunityItemEntity();
            subTitle.type = CommunityItemAdapter.TYPE_TITLE;
            subTitle.title_type = CommunityItemAdapter.TITLE_HOT;
            itemList.add(subTitle);

            // Null topics are skipped. Example with three non-null hot topics: divider, title, t0,
            // divider, t1, divider, t2, which is seven rows with no divider after the last index.
            for (int i = 0; i < hot_size; i++) {
                NewestTopicEntity topic = bean.hot_topic.get(i);
                if (null != topic) {
                    CommunityItemEntity item = new CommunityItemEntity();
                    item.type = CommunityItemAdapter.TYPE_NEW_TOPIC;
                    item.new_topic = topic;
                    itemList.add(item);

                    if (i != hot_size - 1) {
                        // The same divider object that opened the section is inserted repeatedly,
                        // so changing any divider row affects every position that holds it.
                        itemList.add(divider);
                    }
                }
            }

        }

        if (bean != null && bean.latest_topic != null) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = CommunityItemAdapter.TYPE_DIVIDER;
            // When false, the latest topics follow the hot section directly, with no separating
            // divider or heading.
            if (containLatestTitle) {
                itemList.add(divider);
                CommunityItemEntity subTitle = new CommunityItemEntity();
                subTitle.type = CommunityItemAdapter.TYPE_TITLE;
                subTitle.title_type = CommunityItemAdapter.TITLE_NEW;
                itemList.add(subTitle);
            }
            int latest_size = bean.latest_topic.size();
            if (latest_size > 0) {
                for (int i = 0; i < latest_size; i++) {
                    NewestTopicEntity topic = bean.latest_topic.get(i);
                    if (null != topic) {
                        CommunityItemEntity item = new CommunityItemEntity();
                        item.new_topic = topic;
                        item.type = CommunityItemAdapter.TYPE_NEW_TOPIC;
                        itemList.add(item);
                        // Unlike the hot section, a divider follows every latest topic, including
                        // the last. Two topics give t0, divider, t1, divider.
                        itemList.add(divider);
                    }
                }
            }
        }
        return itemList;
    }

    /**
     * The activity section has no leading divider, and the award section always starts with one.
     * With both lists non-empty the result is: title EXTRA_1, reward row, divider, title EXTRA_2,
     * reward row. An empty or null list drops its section entirely.
     */
    public static List<CommunityItemEntity> buildAwardItems(TopicAwardEntity bean) {
        List<CommunityItemEntity> itemList = new ArrayList<>();
        if (bean != null && bean.activity_topic != null && bean.activity_topic.size() > 0) {
            CommunityItemEntity subTitle = new CommunityItemEntity();
            subTitle.type = CommunityItemAdapter.TYPE_TITLE;
            subTitle.title_type = CommunityItemAdapter.TITLE_EXTRA_1;
            itemList.add(subTitle);

            CommunityItemEntity item = new CommunityItemEntity();
            item.type = CommunityItemAdapter.TYPE_REWARD;
            item.reward_topic_list = new ArrayList<>();
            item.reward_topic_list.addAll(bean.activity_topic);
            itemList.add(item);
        }
        // Checked independently of the activity section, so a missing activity list still lets the
        // award section through with its leading divider.
        if (bean != null && bean.award_topic != null && bean.award_topic.size() > 0) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = CommunityItemAdapter.TYPE_DIVIDER;
            itemList.add(divider);

            CommunityItemEntity subTitle = new CommunityItemEntity();
            subTitle.type = CommunityItemAdapter.TYPE_TITLE;
            subTitle.title_type = CommunityItemAdapter.TITLE_EXTRA_2;
            itemList.add(subTitle);

            CommunityItemEntity item = new CommunityItemEntity();
            item.type = CommunityItemAdapter.TYPE_REWARD;
            item.reward_topic_list = new ArrayList<>();
            item.reward_topic_list.addAll(bean.award_topic);
            itemList.add(item);

        }
        return itemList;
    }

    /**
     * Produces the latest-section topic rows with no title: each non-null topic followed by a
     * shared divider. A null or empty input returns an empty list.
     */
    public static List<CommunityItemEntity> buildNewestItems(List<NewestTopicEntity> newest_topic) {
        List<CommunityItemEntity> itemList = new ArrayList<>();
        if (null != newest_topic && newest_topic.size() > 0) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = CommunityItemAdapter.TYPE_DIVIDER;
            int latest_size = newest_topic.size();
            if (latest_size > 0) {
                for (int i = 0; i < latest_size; i++) {
                    NewestTopicEntity topic = newest_topic.get(i);
                    if (null != topic) {
                        CommunityItemEntity item = new CommunityItemEntity();
                        item.new_topic = topic;
                        item.type = CommunityItemAdapter.TYPE_NEW_TOPIC;
                        itemList.add(item);
                        itemList.add(divider);
                    }
                }
            }
        }
        return itemList;
    }


    /**
     * Same output as buildNewestItems, but size() is called on the argument directly, so the
     * caller must pass a non-null list.
     */
    public static List<CommunityItemEntity> buildNewestItemsUnchecked(List<NewestTopicEntity> newest_topic) {
        List<CommunityItemEntity> itemList = new ArrayList<>();

        CommunityItemEntity divider = new CommunityItemEntity();
        divider.type = CommunityItemAdapter.TYPE_DIVIDER;
        int latest_size = newest_topic.size();
        if (latest_size > 0) {
            for (int i = 0; i < latest_size; i++) {
                NewestTopicEntity topic = newest_topic.get(i);
                if (null != topic) {
                    CommunityItemEntity item = new CommunityItemEntity();
                    item.new_topic = topic;
                    item.type = CommunityItemAdapter.TYPE_NEW_TOPIC;
                    itemList.add(item);
                    itemList.add(divider);
                }
            }
        }

        return itemList;
    }

}
