/*
 * Static request helpers for the red packet and interest endpoints. Each method turns its
 * arguments into name/value pairs with ApiConfig.buildParams, or passes an empty string when there
 * are none, and hands the endpoint path, that parameter string and the caller's callback to
 * ApiClient.requestApi. The callback's type parameter names the bean the response is expected to
 * fill, so a change to a path or a bean must be matched on the other side. The class keeps no
 * state and enforces no call order. Every method is void, so results reach the caller only through
 * the callback.
 */
package com.ralvato.hlqzww.modular.redenvelope.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.modular.redenvelope.bean.GrabRedPacketRankBean;
import com.ralvato.hlqzww.modular.redenvelope.bean.InterestRedPacketCountBase;
import com.ralvato.hlqzww.modular.redenvelope.bean.InterestingRankListEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.MyReceivedEnvelopesEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.MyRobRedPacketBeanBase;
import com.ralvato.hlqzww.modular.redenvelope.bean.MySendEnvelopesEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.OpenBoxEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.QuestionEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedEnvelopeMessageInfoBean;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPackageCloudMsg;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPacketDetailEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.RobMessageItemEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.TimeCateBean;
import com.ralvato.hlqzww.modular.redenvelope.bean.UserCateRedCountBean;

import java.util.List;

public class RedEnvelopeApi {


    /**
     * 获取时间分类
     *
     * @param context
     * @param apiCallback
     */
    public static void getTimeCateList(Context context, ApiCallback<List<TimeCateBean>> apiCallback) {
        // No parameters are sent, and the callback expects a list of TimeCateBean rather than a
        // single object.
        ApiClient.requestApi(context, "api/RedPacket/getTimeCateList", "",
                apiCallback);
    }

    /**
     * 获取红包提示消息
     *
     * @param context
     * @param apiCallback
     */
    public static void getMessageInfo(Context context, ApiCallback<List<RedEnvelopeMessageInfoBean>> apiCallback) {
        ApiClient.requestApi(context, "api/RedPacket/getMessageInfo", "",
                apiCallback);
    }

    /**
     * 获取红包用户排行信息
     *
     * @param context
     * @param apiCallback
     */
    public static void getRedPacketUserSortInfo(Context context,int page,String   limit, ApiCallback<GrabRedPacketRankBean> apiCallback) {
        // page is the only int parameter in this class and is turned into text by concatenation,
        // so page 3 is sent as "3"; limit is passed through as given.
        ApiClient.requestApi(context, "api/RedPacket/getUserSortInfo", ApiConfig.buildParams(
                Pair.create("page", page+""),
                Pair.create("limit", limit)
        ),
                apiCallback);

    }

    /**
     * 获取趣味中心用户排行信息
     *
     * @param context
     * @param apiCallback
     */
    public static void getInterestUserSortInfo(Context context, String page, String limit, ApiCallback<InterestingRankListEntity> apiCallback) {
        // page is already a String, so the empty-string prefix changes nothing except that a null
        // page becomes the text "null". getInterestRankList uses this same path but fixes limit at
        // "20" instead of taking it from the caller.
        ApiClient.requestApi(context, "api/Interest/getUserSortInfo", ApiConfig.buildParams(
                Pair.create("page", "" + page),
                Pair.create("limit", limit)
        ),
                apiCallback);

    }

    /**
     * 个人时间分类红包数量
     *
     * @param context
     * @param apiCallback
     */
    public static void getUserCateRedCount(Context context, String begin_time, String end_time,ApiCallback<UserCateRedCountBean> apiCallback) {
        // When StringUtils.isEmpty reports begin_time as empty, no parameters are sent at all,
        // even if end_time has a value, so an empty begin_time with any end_time sends nothing.
        // Otherwise both times are sent together.
        ApiClient.requestApi(context, "api/RedPacket/userCateRedCount",
                StringUtils.isEmpty(begin_time)?"":ApiConfig.buildParams(Pair.create("begin_time", begin_time),
                        Pair.create("end_time", end_time)),
                apiCallback);

    }


    /**
     * 红包抢红包提交接口
     *
     * @param context
     * @param apiCallback
     */
    public static void robRedPacket(Context context, String begin_time, String end_time,ApiCallback<String> apiCallback) {
        // Unlike getUserCateRedCount, both times are always sent, even when empty, and the
        // callback receives a plain String rather than a bean.
        ApiClient.requestApi(context, "api/RedPacket/robRedPacket",
                ApiConfig.buildParams(Pair.create("begin_time", begin_time),
                        Pair.create("end_time", end_time)),
                apiCallback);

    }

    /**
     * 获取我的发红包
     *
     * @param context
     * @param apiCallback
     */
    public static void getMySendEnvelopes(Context context, String page, ApiCallback<MySendEnvelopesEntity> apiCallback) {
        // The page size is fixed at "10", so callers paging through sent packets change only page.
        ApiClient.requestApi(context, "api/Interest/myRedPacket", ApiConfig.buildParams(
                Pair.create("page", page),
                Pair.create("limit", "10")
        ),
                apiCallback);

    }

    /**
     * 获取我的收到的红包
     *
     * @param context
     * @param apiCallback
     */
    public static void getMyReceivedEnvelopes(Context context, String page, ApiCallback<MyReceivedEnvelopesEntity> apiCallback) {
        // This uses the same fixed page size of "10" as getMySendEnvelopes, but calls the
        // received-packets path.
        ApiClient.requestApi(context, "api/Interest/myRob", ApiConfig.buildParams(
                Pair.create("page", page),
                Pair.create("limit", "10")
        ),
                apiCallback);

    }

    /**
     * 获取红包详情
     *
     * @param context
     * @param apiCallback
     */
    public static void getRedPacketDetails(Context context, String id, ApiCallback<RedPacketDetailEntity> apiCallback) {
        // Only the id is sent, and the response fills RedPacketDetailEntity.
        ApiClient.requestApi(context, "api/Interest/redPacketDetails", ApiConfig.buildParams(
                Pair.create("id", id)
        ), apiCallback);
    }

    /**
     * 获取趣味红包排行
     *
     * @param context     context
     * @param page        page
     * @param apiCallback callback
     */
    public static void getInterestRankList(Context context, String page, ApiCallback<InterestingRankListEntity> apiCallback) {
        // This calls the same path as getInterestUserSortInfo, with the page size fixed at "20".
        ApiClient.requestApi(context, "api/Interest/getUserSortInfo", ApiConfig.buildParams(
                Pair.create("page", page),
                Pair.create("limit", "20")
        ), apiCallback);
    }

    /**
     * 趣味红包
     * 我抢的红包列表
     *
     * @param context  context
     * @param page     page
     * @param callback callback
     */
    public static void getMyRobRedPacket(Context context, String page, ApiCallback<MyRobRedPacketBeanBase> callback) {
        // The page size is fixed at "20", and the response fills MyRobRedPacketBeanBase with
        // totals and rows.
        ApiClient.requestApi(context, "api/RedPacket/myRobRedPacket", ApiConfig.buildParams(
                Pair.create("page", page),
                Pair.create("limit", "20")
        ), callback);
    }

    /**
     * 获取云端红包列表
     *
     * @param context  context
     * @param page     page
     * @param callback callback
     */
    public static void getRedPacketList(Context context, String page, ApiCallback<RedPackageCloudMsg> callback) {
        // Only page is sent; unlike the other list calls, no limit parameter goes out.
        ApiClient.requestApi(context, "api/Interest/RedPacketList", ApiConfig.buildParams(
                Pair.create("page", page)
        ), callback);
    }

    /**
     * 获取抢红包的题目
     *
     * @param context  context
     * @param rid      rid
     * @param callback callback
     */
    public static void getRobRedPacketQuestion(Context context, String rid, ApiCallback<QuestionEntity> callback) {
        // This takes an rid and returns a QuestionEntity, which has its own rid field with the
        // same name as the parameter answerProblem takes.
        ApiClient.requestApi(context, "api/Interest/robRedPacket", ApiConfig.buildParams(
                Pair.create("rid", rid)
        ), callback);
    }

    /**
     * 回答红包问题
     *
     * @param context  context
     * @param rid      rid
     * @param answer   answer
     * @param callback callback
     */
    public static void answerProblem(Context context, String rid, String answer, ApiCallback<String> callback) {
        // The rid and the answer text are sent as given, and the callback receives a String.
        ApiClient.requestApi(context, "api/Interest/answerProblem", ApiConfig.buildParams(
                Pair.create("rid", rid),
                Pair.create("answer", answer)
        ), callback);
    }

    /**
     * 发红包接口
     *
     * @param context       context
     * @param money         money
     * @param num           num
     * @param sex           sex
     * @param constellation constellation
     * @param callback      callback
     */
    public static void sendRedPacket(Context context, String money, String num, String sex, String constellation, ApiCallback<OpenBoxEntity> callback) {
        // The sex argument arrives as a display label and is rewritten to the code the request
        // sends; money, num and constellation are passed unchanged.
        String[] sexLabels = new String[]{"男", "女"};
        String anySex = "不限";

        // The anySex label becomes an empty string. Because "" matches neither of the next two
        // labels, the later checks leave it alone.
        if (TextUtils.equals(sex, anySex)) {
            sex = "";
        }
        // The first label maps to "1". That result matches no later label, so at most one rewrite
        // ever happens.
        if (TextUtils.equals(sex, sexLabels[0])) {
            sex = "1";
        }
        // The second label maps to "2": an input equal to sexLabels[1] fails the two checks above
        // and leaves here as "2". Any other value, including null, is sent unchanged.
        if (TextUtils.equals(sex, sexLabels[1])) {
            sex = "2";
        }
        // At this point sex is "", "1", "2" or the original value if it matched no label.
        ApiClient.requestApi(context, "api/Interest/sendRedPacket", ApiConfig.buildParams(
                Pair.create("money", money),
                Pair.create("num", num),
                Pair.create("sex", sex),
                Pair.create("constellation", constellation)
        ), callback);
    }

    /**
     * 获取已发红包的数量
     *
     * @param context  context
     * @param callback callback
     */
    public static void getInterestRedPacketCount(Context context, ApiCallback<InterestRedPacketCountBase> callback) {
        // No parameters are sent, and the response fills InterestRedPacketCountBase.
        ApiClient.requestApi(context, "api/Interest/getInterestRedPacketCount", "", callback);
    }

    /**
     * 获取抢红包消息
     *
     * @param context  context
     * @param page     page
     * @param limit    limit
     * @param callback callback
     */
    public static void getRobMessage(Context context, String page, String limit, ApiCallback<List<RobMessageItemEntity>> callback) {
        // Both page and limit come from the caller, and the callback expects a list of
        // RobMessageItemEntity.
        ApiClient.requestApi(context, "api/Interest/getRobMessage", ApiConfig.buildParams(
                Pair.create("page", page),
                Pair.create("limit", limit)
        ), callback);
    }

    /**
     * 开盲盒接口
     *
     * @param context
     * @param apiCallback
     */
    public static void openRedPacketBox(Context context, ApiCallback<OpenBoxEntity> apiCallback) {
        // No parameters are sent, and the result uses the same OpenBoxEntity type as
        // sendRedPacket.
        ApiClient.requestApi(context, "api/Interest/redPacketOpenBox", "", apiCallback);

    }

}
