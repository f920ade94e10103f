package com.ralvato.hlqzww.modular.community.utils;

import com.ralvato.hlqzww.modular.community.bean.CommunityEntity;
import com.ralvato.hlqzww.modular.community.bean.CommunityItemEntity;
import com.ralvato.hlqzww.modular.community.bean.NewestTopicEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicAwardEntity;

import java.util.ArrayList;
import java.util.List;

public class CommunityItemBuilder {

    public static List<CommunityItemEntity> buildCommunityItems(CommunityEntity bean,
                                                                boolean containLatestTitle) {
        List<CommunityItemEntity> itemList = new ArrayList<>();
        if (bean != null && bean.pretty_topic != null) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = 3;
            itemList.add(divider);
            int pretty_size = bean.pretty_topic.size();

            CommunityItemEntity prettyTitle = new CommunityItemEntity();
            prettyTitle.type = 1;
            prettyTitle.title_type = 103;
            itemList.add(prettyTitle);

            if (pretty_size > 0) {
                CommunityItemEntity prettyList = new CommunityItemEntity();
                prettyList.type = 4;
                prettyList.pretty_list = new ArrayList<>();
                prettyList.pretty_list.addAll(bean.pretty_topic);
                itemList.add(prettyList);
            }
        }
        if (bean != null && bean.hot_topic != null) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = 3;
            itemList.add(divider);
            int hot_size = bean.hot_topic.size();

            CommunityItemEntity subTitle = new CommunityItemEntity();
            subTitle.type = 1;
            subTitle.title_type = 101;
            itemList.add(subTitle);

            for (int i = 0; i < hot_size; i++) {
                NewestTopicEntity topic = bean.hot_topic.get(i);
                if (null != topic) {
                    CommunityItemEntity item = new CommunityItemEntity();
                    item.type = 5;
                    item.new_topic = topic;
                    itemList.add(item);

                    if (i != hot_size - 1) {
                        itemList.add(divider);
                    }
                }
            }

        }

        if (bean != null && bean.latest_topic != null) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = 3;
            if (containLatestTitle) {
                itemList.add(divider);
                CommunityItemEntity subTitle = new CommunityItemEntity();
                subTitle.type = 1;
                subTitle.title_type = 102;
                itemList.add(subTitle);
            }
            int latest_size = bean.latest_topic.size();
            if (latest_size > 0) {
                for (int i = 0; i < latest_size; i++) {
                    NewestTopicEntity topic = bean.latest_topic.get(i);
                    if (null != topic) {
                        CommunityItemEntity item = new CommunityItemEntity();
                        item.new_topic = topic;
                        item.type = 5;
                        itemList.add(item);
                        itemList.add(divider);
                    }
                }
            }
        }
        return itemList;
    }

    public static List<CommunityItemEntity> buildAwardItems(TopicAwardEntity bean) {
        List<CommunityItemEntity> itemList = new ArrayList<>();
        if (bean != null && bean.activity_topic != null && bean.activity_topic.size() > 0) {
            CommunityItemEntity subTitle = new CommunityItemEntity();
            subTitle.type = 1;
            subTitle.title_type = 104;
            itemList.add(subTitle);

            CommunityItemEntity item = new CommunityItemEntity();
            item.type = 6;
            item.reward_topic_list = new ArrayList<>();
            item.reward_topic_list.addAll(bean.activity_topic);
            itemList.add(item);
        }
        if (bean != null && bean.award_topic != null && bean.award_topic.size() > 0) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = 3;
            itemList.add(divider);

            CommunityItemEntity subTitle = new CommunityItemEntity();
            subTitle.type = 1;
            subTitle.title_type = 105;
            itemList.add(subTitle);

            CommunityItemEntity item = new CommunityItemEntity();
            item.type = 6;
            item.reward_topic_list = new ArrayList<>();
            item.reward_topic_list.addAll(bean.award_topic);
            itemList.add(item);

        }
        return itemList;
    }

    public static List<CommunityItemEntity> buildNewestItems(List<NewestTopicEntity> newest_topic) {
        List<CommunityItemEntity> itemList = new ArrayList<>();
        if (null != newest_topic && newest_topic.size() > 0) {
            CommunityItemEntity divider = new CommunityItemEntity();
            divider.type = 3;
            int latest_size = newest_topic.size();
            if (latest_size > 0) {
                for (int i = 0; i < latest_size; i++) {
                    NewestTopicEntity topic = newest_topic.get(i);
                    if (null != topic) {
                        CommunityItemEntity item = new CommunityItemEntity();
                        item.new_topic = topic;
                        item.type = 5;
                        itemList.add(item);
                        itemList.add(divider);
                    }
                }
            }
        }
        return itemList;
    }


    public static List<CommunityItemEntity> buildNewestItemsUnchecked(List<NewestTopicEntity> newest_topic) {
        List<CommunityItemEntity> itemList = new ArrayList<>();

        CommunityItemEntity divider = new CommunityItemEntity();
        divider.type = 3;
        int latest_size = newest_topic.size();
        if (latest_size > 0) {
            for (int i = 0; i < latest_size; i++) {
                NewestTopicEntity topic = newest_topic.get(i);
                if (null != topic) {
                    CommunityItemEntity item = new CommunityItemEntity();
                    item.new_topic = topic;
                    item.type = 5;
                    itemList.add(item);
                    itemList.add(divider);
                }
            }
        }

        return itemList;
    }

}
