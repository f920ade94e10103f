/*
 * Wraps each community server endpoint in a static method. Most methods turn their arguments into
 * form parameters with ApiConfig.buildParams, while saveTopic builds a JSON object instead. Every
 * method hands its endpoint path, parameter string and callback to ApiClient.requestTopic, and
 * methods without inputs pass an empty string. The class keeps no state: results reach callers
 * only through the supplied callback. signIn and recordClick are the exceptions; they pass a new
 * ApiCallback2 and return nothing to the caller. Some methods read UserPrefs to add the user's
 * location or a flag.
 */
package com.ralvato.hlqzww.modular.community.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.modular.community.bean.CommunityEntity;
import com.ralvato.hlqzww.modular.community.bean.MessageCenterListEntity;
import com.ralvato.hlqzww.modular.community.bean.NewestTopicEntity;
import com.ralvato.hlqzww.modular.community.bean.SecondMoreReplyItemEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicAwardEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicDetailEntity;
import com.ralvato.hlqzww.modular.community.bean.UnreadCountEntity;
import com.ralvato.hlqzww.modular.user.bean.AttentionListBeanBase;
import com.ralvato.hlqzww.modular.user.bean.SQDollListInfoBase;
import com.ralvato.hlqzww.modular.user.bean.SQUserInfoBase;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityApi {
    /**
     * 加载话题列表
     *
     * @param id      话题id
     * @param context context
     */
    public static void getTopicList(Context context, String id, ApiCallback<CommunityEntity> apiCallback) {
        // The same "topic_id" key is used here and in getLatestTopics, so both endpoints are keyed
        // by a topic id.
        String params = ApiConfig.buildParams(Pair.create("topic_id", id));
        ApiClient.requestTopic(context, "topic/topic/getTopicList", params, apiCallback);
    }

    /**
     * 主题置顶列表
     *
     * @param context
     * @param callback
     */
    public static void getTopTopics(Context context, ApiCallback<CommunityEntity> callback) {
        // There are no parameters, so an empty string is sent rather than a built parameter set.
        ApiClient.requestTopic(context, "topic/topic/getTopicTop", "", callback);
    }

    /**
     * 最新话题
     *
     * @param context
     * @param topicID
     * @param callback
     */
    public static void getLatestTopics(Context context, String topicID, ApiCallback<CommunityEntity> callback) {
        ApiClient.requestTopic(context, "topic/topic/getTopicLatest",
                ApiConfig.buildParams(Pair.create("topic_id", topicID)), callback);
    }

    /**
     * 发布话题
     *
     * @param context
     * @param content
     * @param images
     * @param location
     * @param longitude
     * @param latitude
     * @param callback
     */
    public static void saveTopic(Context context, String content, ArrayList<String> images, String location, String longitude,
                                 String latitude, ApiCallback<String> callback) {

        // Unlike the other methods, the body is a JSON object serialised to text, with images as a
        // JSON array.
        JSONObject params = new JSONObject();
        // Any exception inside this block is swallowed, including a null images list failing in
        // the loop. The request is still sent with whatever fields were put before the failure; a
        // null list means an empty object.
        try {
            JSONArray array = new JSONArray();
            for (String image : images) {
                array.put(image);
            }
            // 用户标记值为 "7" 时附加 flag:1
            if (TextUtils.equals("7", UserPrefs.getBlankValue(context))) {
                params.put("flag", "1");
            }
            params.put("content", content);
            params.put("images", array);
            params.put("location", location);
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        } catch (Exception e) {
        }
        // The JSON text is sent as the parameter string through the same requestTopic path as form
        // parameters.
        ApiClient.requestTopic(context, "topic/topic/saveTopic", params.toString(), callback);
    }

    /**
     * 修改用户信息
     *
     * @param context
     * @param head_img   头像
     * @param user_name  用户名称
     * @param age        年龄
     * @param constAge   星座
     * @param address    地址
     * @param dollid     用户娃娃Id
     * @param doll_name  用户娃娃Name
     * @param motto      用户签名
     * @param callback
     */
    public static void updateUserInfo(Context context, String head_img, String user_name, String age, String constAge, String address, String dollid, String doll_name, String motto, String sBirth, String album, ApiCallback<String> callback) {
        // Each non-empty field replaces params instead of adding to it. Only the last non-empty
        // group in this order is sent: head_img, user_name, age, address, doll_name, motto, album.
        // For example, a call with both user_name and motto sends only motto. If every field is
        // empty, params stays null.
        String params = null;
        if (!StringUtils.isEmpty(head_img)) {
            params = ApiConfig.buildParams(Pair.create("head_img", head_img));
        }
        if (!StringUtils.isEmpty(user_name)) {
            params = ApiConfig.buildParams(Pair.create("user_name", user_name));
        }
        if (!StringUtils.isEmpty(age)) {
            // age is sent together with constellations and birth, even when those two are empty.
            params = ApiConfig.buildParams(Pair.create("age", age),
                    Pair.create("constellations", constAge),
                    Pair.create("birth", sBirth));
        }
        if (!StringUtils.isEmpty(address)) {
            params = ApiConfig.buildParams(Pair.create("address", address));
        }
        if (!StringUtils.isEmpty(doll_name)) {
            // doll_id is sent only alongside a non-empty doll_name.
            params = ApiConfig.buildParams(Pair.create("doll_name", doll_name),
                    Pair.create("doll_id", dollid));
        }
        if (!StringUtils.isEmpty(motto)) {
            // The literal "empty" sends a blank motto, since an empty string would skip this
            // branch altogether.
            if (TextUtils.equals(motto, "empty"))
                params = ApiConfig.buildParams(Pair.create("motto", ""));
            else
                params = ApiConfig.buildParams(Pair.create("motto", motto));
        }
        if (!StringUtils.isEmpty(album)) {
            // Likewise, the literal "deletall" sends a blank album.
            if (TextUtils.equals(album, "deletall"))
                params = ApiConfig.buildParams(Pair.create("album", ""));
            else
                params = ApiConfig.buildParams(Pair.create("album", album));
        }
        ApiClient.requestTopic(context, "topic/User/updateUserInfo", params, callback);
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @param uId      用户Id
     * @param callback
     */
    public static void getUserInfo(Context context, String uId, ApiCallback<SQUserInfoBase> callback) {
        String params = ApiConfig.buildParams(Pair.create("u_userid", uId));
        ApiClient.requestTopic(context, "topic/User/getUserInfo", params, callback);
    }

    public static void getAttentionList(Context context, String u_userid, String page, ApiCallback<AttentionListBeanBase> callback) {
        // The page size is fixed at "20"; only the page number comes from the caller.
        String params = ApiConfig.buildParams(Pair.create("u_userid", u_userid),
                Pair.create("page", page), Pair.create("size", "20"));
        ApiClient.requestTopic(context, "topic/User/getAttentionList", params, callback);
    }

    /**
     * 获取话题详情
     *
     * @param context
     * @param id
     * @param reply_id
     * @param callback
     */
    public static void getTopicDetail(Context context, String id, String reply_id, ApiCallback<TopicDetailEntity> callback) {
        String params = ApiConfig.buildParams(Pair.create("topic_id", id), Pair.create("reply_id", reply_id));
        ApiClient.requestTopic(context, "topic/topic/detail", params, callback);
    }

    /**
     * 获取动态详情
     *
     * @param context
     * @param id
     * @param centerUid
     * @param reply_id
     * @param callback
     */
    public static void getCenterReply(Context context, String id, String centerUid, String reply_id, ApiCallback<TopicDetailEntity> callback) {
        // This is the same as getTopicDetail plus center_uid, and it goes to a different endpoint.
        String params = ApiConfig.buildParams(Pair.create("topic_id", id), Pair.create("center_uid", centerUid), Pair.create("reply_id", reply_id));
        ApiClient.requestTopic(context, "topic/topic/getCenterReply", params, callback);
    }

    /**
     * 话题评论
     *
     * @param context
     * @param topicId
     * @param content
     * @param pid
     * @param reply_uid
     * @param reply_id
     */
    public static void replyTopic(Context context, String topicId, String content, String pid, String reply_uid, String reply_id, ApiCallback<JSONObject> callback) {
        // The location is province, city and district joined by single spaces, read from UserPrefs
        // at call time.
        String location = UserPrefs.getProvince(context) + " " + UserPrefs.getCity(context) + " " + UserPrefs.getDistrict(context);

        // pid, reply_uid and reply_id are passed through as given. The callers decide whether the
        // reply targets the topic or another reply.
        String params = ApiConfig.buildParams(Pair.create("topic_id", topicId), Pair.create("content", content),
                Pair.create("pid", pid), Pair.create("reply_uid", reply_uid), Pair.create("reply_id", reply_id),
                Pair.create("location", location)
        );
        ApiClient.requestTopic(context, "topic/topic/reply", params, callback);
    }

    /**
     * 点赞
     *
     * @param context
     * @param topicId
     */
    public static void praiseTopic(Context context, String topicId, ApiCallback<JSONObject> callback) {
        // This builds the same space-joined location string as replyTopic.
        String location = UserPrefs.getProvince(context) + " " + UserPrefs.getCity(context) + " " + UserPrefs.getDistrict(context);
        String params = ApiConfig.buildParams(Pair.create("topic_id", topicId),
                Pair.create("location", location));
        ApiClient.requestTopic(context, "topic/topic/praise", params, callback);
    }

    /**
     * 获取用户的抓到的娃娃
     *
     * @param context
     * @param callback
     */
    public static void getDollList(Context context, ApiCallback<SQDollListInfoBase> callback) {
        ApiClient.requestTopic(context, "topic/User/getDollList", "", callback);
    }

    /**
     * 关注取消关注
     *
     * @param context
     * @param sUser_id 用户ID
     * @param sType    操作类型（1关注、2取消）
     */
    public static void attentionUser(Context context, String sUser_id, String sType, ApiCallback<String> callback) {
        // sType follows the javadoc: "1" follows and "2" unfollows. ExpertRankAdapter chooses it
        // from the current is_attention value.
        String params = ApiConfig.buildParams(Pair.create("u_userid", sUser_id), Pair.create("type", sType));
        ApiClient.requestTopic(context, "topic/User/attention", params, callback);
    }

    /**
     * 获取未读数据
     *
     * @param context
     * @param callback
     */
    public static void getUnreadCount(Context context, ApiCallback<UnreadCountEntity> callback) {
        ApiClient.requestTopic(context, "topic/topic/getUnreadCount", "", callback);
    }

    /**
     * 获取消息未读数量
     *
     * @param context
     * @param callback
     */
    public static void getMessageCount(Context context, ApiCallback<JSONObject> callback) {
        ApiClient.requestTopic(context, "topic/topic/getMsgCount", "", callback);
    }

    /**
     * 消息列表
     *
     * @param context
     * @param type     消息分类
     * @param last_id  最后消息ID
     * @param callback
     */
    public static void getMessageList(Context context, String type, String last_id, ApiCallback<MessageCenterListEntity> callback) {
        // last_id is the id of the last message already shown, used to fetch the next batch of
        // that type.
        String params = ApiConfig.buildParams(Pair.create("last_id", last_id), Pair.create("type", type));
        ApiClient.requestTopic(context, "topic/topic/getMsgList", params, callback);
    }

    /**
     * 根据用户Id获取他的帖子
     *
     * @param context
     * @param uId      用户Id
     * @param page     第几页
     * @param size     每页显示多少
     * @param callback
     */
    public static void getUserLatestTopics(Context context, String uId, String page, String size, ApiCallback<List<NewestTopicEntity>> callback) {
        // page and size are strings supplied by the caller, unlike getAttentionList, which fixes
        // the size.
        String params = ApiConfig.buildParams(Pair.create("u_userid", uId), Pair.create("page", page), Pair.create("size", size));
        ApiClient.requestTopic(context, "topic/User/getLatest", params, callback);
    }

    /**
     * 删除帖子
     *
     * @param context
     * @param topicId  主题id
     * @param callback
     */
    public static void deleteTopic(Context context, String topicId, ApiCallback<JSONObject> callback) {
        String params = ApiConfig.buildParams(Pair.create("topic_id", topicId));
        ApiClient.requestTopic(context, "topic/topic/delTopic", params, callback);
    }

    /**
     * 删除回复
     *
     * @param context
     * @param replyId  回复id
     * @param callback
     */
    public static void deleteTopicReply(Context context, String replyId, ApiCallback<JSONObject> callback) {
        String params = ApiConfig.buildParams(Pair.create("reply_id", replyId));
        ApiClient.requestTopic(context, "topic/topic/delTopicReply", params, callback);
    }

    /**
     * 获取更多评论
     *
     * @param context
     * @param topic_id
     * @param pid
     * @param reply_id
     * @param type
     * @param center_uid
     */
    public static void getScrollReply(Context context, String topic_id, String pid,
                                      String reply_id, String type,
                                      String center_uid, ApiCallback<SecondMoreReplyItemEntity> apiCallback) {
        // The parameter order differs from the method's argument order. Each pair is named, so
        // only the names matter.
        String params = ApiConfig.buildParams(Pair.create("reply_id", reply_id),
                Pair.create("topic_id", topic_id), Pair.create("pid", pid),
                Pair.create("type", type), Pair.create("center_uid", center_uid));
        ApiClient.requestTopic(context, "topic/topic/getScrollReply", params, apiCallback);
    }

    /**
     * 获取签到信息
     *
     * @param context
     * @param apiCallback
     */
    public static void getSignInfo(Context context, ApiCallback<JSONObject> apiCallback) {
        ApiClient.requestTopic(context, "topic/sign/getSign", "", apiCallback);
    }

    /**
     * 签到
     *
     * @param context
     */
    public static void signIn(Context context) {
        // The caller gets no callback. The response goes to a new ApiCallback2, so the sign-in
        // result cannot be observed here.
        ApiClient.requestTopic(context, "topic/sign/sign", "", new ApiCallback2<>());
    }

    /**
     * 通过回复id获取动态详情
     *
     * @param context
     * @param topicId           动态id
     * @param replyId           回复id
     * @param firstReplyId      一级回复id
     */
    public static void getReplyDetail(Context context, String topicId, String replyId, String firstReplyId, ApiCallback<TopicDetailEntity> callback) {
        // first_id carries the first-level reply id. The javadoc calls it firstReplyId.
        String params = ApiConfig.buildParams(
                Pair.create("topic_id", topicId),
                Pair.create("reply_id", replyId),
                Pair.create("first_id", firstReplyId)
        );
        ApiClient.requestTopic(context, "topic/topic/getReplyDetail", params, callback);
    }

    /**
     * 获取话题分类
     *
     * @param context
     * @param callback
     */
    public static void getTopicCategory(Context context, ApiCallback<TopicAwardEntity> callback) {
        ApiClient.requestTopic(context, "topic/topic/getTopicCategory", "", callback);
    }

    /**
     * 记录点击
     *
     * @param context
     * @param topicId  参与的ID
     * @param type     类型 4是参与
     */
    public static void recordClick(Context context, String topicId, String type) {
        // TopicRewardPagerAdapter calls this with type "4" for participation cards. Like signIn,
        // it returns nothing to the caller.
        String params = ApiConfig.buildParams(
                Pair.create("topic_id", topicId),
                Pair.create("type", type)
        );
        ApiClient.requestTopic(context, "topic/topic/clickStatistics", params, new ApiCallback2<>());
    }

}
