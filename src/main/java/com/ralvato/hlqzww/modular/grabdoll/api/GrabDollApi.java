/*
 * Static wrappers that turn claw-machine room, grab-record, order, address, invite, share, phone
 * and task requests into a parameter string and pass it, with a relative endpoint path, to
 * ApiClient, which returns the result to the caller's typed callback. Most methods only build
 * parameters with ApiConfig.buildParams and forward the caller's callback. listGameRooms reads and
 * then resets a flag in SpUtils. createOrder and updateGrabInfoStatus attach an MD5 signature
 * built from request fields plus a fixed salt string. fetchPopWindows, sendBarrage and
 * fetchShareInfo supply their own callbacks that show dialogs, relay barrage text to the room, or
 * cache share texts in SpUtils; the class has no fields, so those SpUtils keys are the only state
 * it shares.
 */
package com.ralvato.hlqzww.modular.grabdoll.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvato.hlqzww.common.d.Md5Util;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.modular.capital.bean.RechargeMoneyBean;
import com.ralvato.hlqzww.modular.grabdoll.bean.ConsignmentExpressEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.CreateOrderEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.DailyTaskBaseEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.GameRecordBaseEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.GrabInfoEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.GrapDetailsEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.InviteCodeEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.InviteShareEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.IsSubmitEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.MyDollCoinDetailEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.PopWindowEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.RankListEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.ShareInfoBaseBean;
import com.ralvato.hlqzww.modular.grabdoll.bean.UserAddressListEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.grabdoll.dialog.RoomCommands;

import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static and the class keeps no state of its own, so any screen with a Context can
 * call it; the two nested interfaces are the only callback types it defines.
 */
public class GrabDollApi {

    //房间列表
    public static void listGameRooms(Context context, String page, String cid, String gid, ApiCallback<List<HouseEntity>> callback) {
        // The flag falls back to "0" when it was never written; it is read here, before the
        // request is built, so user_type carries the value that was stored before this call.
        String is_has_reg_user = SpUtils.getString(context, "sp_is_has_reg_user", "0");
        String url = "api/game/listGameRoom";
        String params;
        // gid takes precedence over cid, and exactly one of the two is sent: for gid "0" and cid
        // "3" the request carries page, cid=3 and user_type, while for gid "7" it carries gid=7
        // and no cid at all.
        if(!TextUtils.isEmpty(gid) && !TextUtils.equals("0", gid))
            params = ApiConfig.buildParams(Pair.create("page", page), Pair.create("gid", gid), Pair.create("user_type", is_has_reg_user));
        else
            params = ApiConfig.buildParams(Pair.create("page", page), Pair.create("cid", cid), Pair.create("user_type", is_has_reg_user));
        ApiClient.requestApi(context, url, params, callback);
        // The flag is reset as soon as the request is issued, not in the callback, so only the
        // first room listing after it was set sends its stored value; later listings send "0" even
        // if that first request failed.
        SpUtils.putString(context, "sp_is_has_reg_user", "0");//是否是刚注册的用户
    }

    //房间详情
    public static void getRoomDetail(Context context, String rid, String invented_rid, ApiCallback<HouseDetailEntity> callback) {
        String url = "api/game/infoGameRoom";
        String params = ApiConfig.buildParams(Pair.create("rid", rid), Pair.create("invented_rid", invented_rid));
        ApiClient.requestApi(context, url, params, callback);
    }

    //申诉下拉选项列表
    public static void getAppealOptions(Context context, ApiCallback<List<String>> callback) {
        String url = "api/GrapInfo/appealOption";
        // An empty string is passed as params when the endpoint takes no arguments; the other
        // parameterless requests in this class follow the same convention.
        ApiClient.requestApi(context, url, "", callback);
    }

    //抓取记录-创建申诉
    public static void createAppeal(Context context, String goods_name, String grap_info_id,
                                    String appeal_info, String goods_id, String room_id, String machine_id, String video_url,
                                    String code_num, ApiCallback<List<String>> callback) {
        String url = "api/GrapInfo/createAppeal";
        // The pairs are listed in a different order from the method signature (code_num comes
        // before machine_id), so callers must still pass arguments in signature order, not in this
        // order.
        String params = ApiConfig.buildParams(Pair.create("goods_name", goods_name),
                Pair.create("grap_info_id", grap_info_id),
                Pair.create("appeal_info", appeal_info),
                Pair.create("goods_id", goods_id),
                Pair.create("room_id", room_id),
                Pair.create("code_num", code_num),
                Pair.create("machine_id", machine_id),
                Pair.create("video_url", video_url));
        ApiClient.requestApi(context, url, params, callback);
    }

    //抓取记录列表
    public static void getGrabInfoList(Context context, String status, String is_send,
                                       String page, String limit, ApiCallback<GameRecordBaseEntity> callback) {
        String url = "api/GrapInfo/grapInfoList";
        // All four values are sent as strings exactly as given; nothing here checks or defaults
        // them, so page and limit bounds are left to the caller and the server.
        String params = ApiConfig.buildParams(Pair.create("status", status),
                Pair.create("is_send", is_send),
                Pair.create("page", page),
                Pair.create("limit", limit));
        ApiClient.requestApi(context, url, params, callback);
    }

    //抓取记录-详情
    public static void getGrapDetails(Context context, String code_num, ApiCallback<GrapDetailsEntity> callback) {
        String url = "api/GrapInfo/grapDetails";
        String params = ApiConfig.buildParams(Pair.create("code_num", code_num));
        ApiClient.requestApi(context, url, params, callback);
    }

    //兑换
    public static void exchangeCoin(Context context, String id, String num, String code_num, ApiCallback<String> callback) {
        String url = "api/funds/exchange";
        String params = ApiConfig.buildParams(Pair.create("id", id), Pair.create("num", num),
                Pair.create("code_num", code_num));
        ApiClient.requestApi(context, url, params, callback);
    }

    //娃币明细
    public static void getCoinDetailList(Context context, String page, String count, ApiCallback<List<MyDollCoinDetailEntity>> callback) {
        String url = "api/funds/getlist";
        String params = ApiConfig.buildParams(Pair.create("page", page), Pair.create("count", count));
        // This request and getRechargeMoneyList go through ApiClient.requestPay instead of
        // requestApi; keep that entry point if either call is moved or copied.
        ApiClient.requestPay(context, url, params, callback);
    }

    //充值列表
    public static void getRechargeMoneyList(Context context, ApiCallback<RechargeMoneyBean> callback) {
        String url = "api/recharge/moneyList";
        ApiClient.requestPay(context, url, "", callback);
    }

    //创建订单，md5_str由code_num中去掉逗号的各段拼接加盐后生成
    public static void createOrder(Context context, String grap_info_id, String address_id,
                                   String send_addres, String mobile, String addre_name, String remark,
                                   String goods_name, String goods_id, String room_id, String machine_id, String thumb,
                                   String code_num, String create_time, String express_money,
                                   ApiCallback<List<CreateOrderEntity>> callback) {
        String url = "api/Order/createOrder";
        String num = "";
        // The commas are removed by splitting and rejoining. For example, "12,34,56" gives num
        // "123456", and an empty segment adds nothing, so "12,,34" gives "1234"; a null or empty
        // code_num skips the loop and leaves num empty.
        if (!TextUtils.isEmpty(code_num)) {
            String[] str_num = code_num.split(",");
            for (int i = 0; i < str_num.length; i++) {
                num += str_num[i];
            }
        }
        // The signature is the MD5 of the joined digits followed by the fixed salt string;
        // code_num itself is still sent unchanged below, so the raw list and its hash travel
        // together, and any change to the joining rule or the salt changes every md5_str.
        String md5_str = Md5Util.md5(num + "YOUR_SIGN_SALT");
        // md5_str is added last; every other field is passed through as given, and parameter keys
        // such as send_addres and addre_name must keep their exact spelling.
        String params = ApiConfig.buildParams(Pair.create("grap_info_id", grap_info_id),
                Pair.create("address_id", address_id),
                Pair.create("send_addres", send_addres),
                Pair.create("mobile", mobile),
                Pair.create("addre_name", addre_name),
                Pair.create("remark", remark),
                Pair.create("goods_name", goods_name),
                Pair.create("goods_id", goods_id),
                Pair.create("room_id", room_id),
                Pair.create("machine_id", machine_id),
                Pair.create("thumb", thumb),
                Pair.create("code_num", code_num),
                Pair.create("create_time", create_time),
                Pair.create("express_money", express_money),
                Pair.create("md5_str", md5_str));

        ApiClient.requestApi(context, url, params, callback);
    }

    //编辑收货地址
    public static void editUserAddress(Context context, String id, String truename, String mobile,
                                       String province, String city, String county, String address, String code, String status,
                                       ApiCallback<String> callback) {
        String url = "api/user/editUserAddress";
        String params = ApiConfig.buildParams(Pair.create("id", id),
                Pair.create("truename", truename),
                Pair.create("mobile", mobile),
                Pair.create("province", province),
                Pair.create("city", city),
                Pair.create("county", county),
                Pair.create("address", address),
                Pair.create("code", code),
                Pair.create("status", status));
        // Editing and listing addresses go through ApiClient.requestLogin rather than requestApi;
        // keep that entry point when changing either call.
        ApiClient.requestLogin(context, url, params, callback);
    }

    /**
     * 获取用户地址列表
     *
     * @param context
     * @param callback
     */
    public static void listUserAddress(Context context, ApiCallback<List<UserAddressListEntity>> callback) {
        String url = "api/user/listUserAddress";
        ApiClient.requestLogin(context, url, "", callback);
    }

    //上报抓娃娃信息
    public static void createGrabInfo(Context context, String machine_id, String room_id, String goods_id, String money, String big_power, ApiCallback<JSONObject> callback) {
        String url = "api/GrapInfo/createInfo";
        // A new record always starts with an empty video_url and status "0"; both values are
        // filled in later through the updateInfo endpoint by updateGrabInfoStatus and
        // updateGrabInfoVideo, each identified by code_num.
        String params = ApiConfig.buildParams(Pair.create("machine_id", machine_id),
                Pair.create("room_id", room_id),
                Pair.create("goods_id", goods_id),
                Pair.create("video_url", ""),
                Pair.create("status", "0"),
                Pair.create("money", money),
                Pair.create("big_power", big_power));
        ApiClient.requestApi(context, url, params, callback);
    }


    //更新抓取状态
    public static void updateGrabInfoStatus(Context context, String code_num, String status,
                                            ApiCallback<JSONObject> callback) {
        String url = "api/GrapInfo/updateInfo";
        // The status change is signed as the MD5 of code_num, then status, then the salt, joined
        // with no separator; for example, code_num "A1" with status "2" hashes "A12" followed by
        // the salt.
        String md5_str = Md5Util.md5(code_num + status + "YOUR_SIGN_SALT");
        String params = ApiConfig.buildParams(Pair.create("code_num", code_num),
                Pair.create("status", status),
                Pair.create("md5_str", md5_str));
        ApiClient.requestApi(context, url, params, callback);
    }

    //更新视频
    public static void updateGrabInfoVideo(Context context, String code_num, String video_url,
                                           ApiCallback<JSONObject> callback) {
        String url = "api/GrapInfo/updateInfo";
        // This uses the same updateInfo endpoint as updateGrabInfoStatus but sends only code_num
        // and video_url, with no md5_str.
        String params = ApiConfig.buildParams(Pair.create("code_num", code_num),
                Pair.create("video_url", video_url));
        ApiClient.requestApi(context, url, params, callback);
    }

    //弹窗列表
    public static void fetchPopWindows(final Context context) {
        String url = "api/pop_window/pop_window";
        // The "is_need_dialog" value, "0" when unset, is forwarded as is_app_start; this method
        // only reads the flag and never resets it.
        String is_app_start = SpUtils.getString(context, "is_need_dialog", "0");
        String params = ApiConfig.buildParams(Pair.create("is_app_start", is_app_start));
        ApiClient.requestApi(context, url, params, new ApiCallback<List<PopWindowEntity>>() {
            @Override
            public void onSuccess(Context context, List<PopWindowEntity> data) {
                // Dialogs are shown only for a non-null, non-empty list; an empty result does
                // nothing.
                if (data != null && data.size() > 0) {
                    DollDialogs.showPopWindow(context, data);
                }
            }

            // Finish and error are both ignored, so a failed fetch is silent and the caller, which
            // gets no callback, receives no signal either way.
            @Override
            public void onFinish(Context context) {

            }

            @Override
            public void onError(Context context, String errCode, String errMsg) {

            }
        });
    }

    //根据房间ID获取抓取信息
    public static void getGrabInfoByRoom(Context context, String room_id, ApiCallback<List<GrabInfoEntity>> callback) {
        String url = "api/GrapInfo/getGrapInfoByRoom";
        String params = ApiConfig.buildParams(Pair.create("room_id", room_id));
        ApiClient.requestApi(context, url, params, callback);
    }

    //是否提交过邀请码
    public static void checkInviteSubmitted(Context context, ApiCallback<IsSubmitEntity> callback) {
        String url = "api/Invite/isSubmit";
        ApiClient.requestApi(context, url, "", callback);
    }

    //处理邀请码
    public static void handleInviteCode(Context context, String code, String source, ApiCallback<IsSubmitEntity> callback) {
        String url = "api/Invite/handleInviteCode";
        String params = ApiConfig.buildParams(Pair.create("code", code), Pair.create("source", source));
        ApiClient.requestApi(context, url, params, callback);
    }

    //获取邀请码列表
    public static void getInviteCodes(Context context, String page, String limit, ApiCallback<InviteCodeEntity> callback) {
        String url = "api/Invite/getInviteCode";
        String params = ApiConfig.buildParams(Pair.create("page", page), Pair.create("limit", limit));
        ApiClient.requestApi(context, url, params, callback);
    }

    //邀请分享
    public static void getInviteShare(Context context, String code, ApiCallback<InviteShareEntity> callback) {
        String url = "api/Invite/inviteShare";
        String params = ApiConfig.buildParams(Pair.create("code", code));
        ApiClient.requestApi(context, url, params, callback);
    }

    //分享成功
    public static void shareReward(Context context, String status, ApiCallback<String> callback) {
        String url = "api/funds/shareReward";
        String params = ApiConfig.buildParams(Pair.create("status", status));
        ApiClient.requestApi(context, url, params, callback);
    }

    public static void sendBarrage(Context context, final String room_id, final String text, BarrageListener listener) {
        //发送弹幕
        String url = "api/Barrage/sendBarrage";
        // room_id and text are final because the anonymous callback below captures them to relay
        // the message after the server replies.
        String params = ApiConfig.buildParams(Pair.create("room_id", room_id), Pair.create("content", text));
        // The listener is told before the request is sent, so the text can appear locally at once.
        // It is notified even if the server later rejects the message, and it is skipped for a
        // null context or empty text, although the request is still sent in that case.
        if (listener != null && context != null && !TextUtils.isEmpty(text)) {
            listener.onBarrageSent(context, text);
        }
        ApiClient.requestApi(context, url, params, new ApiCallback2<JSONObject>() {
            @Override
            public void onSuccess(Context context, JSONObject data) {
                // The ApiCallback2 base handling runs first, before the relay below.
                super.onSuccess(context, data);
                // The same text reaches the room through RoomCommands.sendRoomBarrage only after
                // the server accepts it, so a rejected message is never relayed.
                RoomCommands.sendRoomBarrage(room_id, text);
            }

            @Override
            public void onError(Context context, String errCode, String errMsg) {
                // On error only the base ApiCallback2 handling runs; nothing is relayed and the
                // listener, which was already called, is not told.
                super.onError(context, errCode, errMsg);
            }
        });
    }

    //绑定手机号
    public static void bindMobile(Context context, String mobile, String code, String time, String state, ApiCallback<String> callback) {
        String url = "api/mobile/bindingMobile";
        // time and state are sent together with mobile and code.
        String params = ApiConfig.buildParams(Pair.create("mobile", mobile), Pair.create("code", code),
                Pair.create("time", time), Pair.create("state", state));
        ApiClient.requestApi(context, url, params, callback);
    }

    //更换手机号
    public static void changeMobile(Context context, String mobile, String code, String time, String state, ApiCallback<String> callback) {
        String url = "api/mobile/changeMobile";
        String params = ApiConfig.buildParams(Pair.create("mobile", mobile), Pair.create("code", code));
        ApiClient.requestApi(context, url, params, callback);
    }

    //发送手机验证码
    public static void getMobileCode(Context context, String mobile, String time, String state, ApiCallback<String> callback) {
        String url = "api/mobile/getcode";
        String params = ApiConfig.buildParams(Pair.create("mobile", mobile), Pair.create("time", time),
                Pair.create("state", state));
        ApiClient.requestApi(context, url, params, callback);
    }

    //获取用户订单数量
    public static void getUserOrderCount(Context context, ApiCallback<String> callback) {
        String url = "api/Order/userOrderCount";
        ApiClient.requestApi(context, url, "", callback);
    }


    //物流查询 id:订单ID
    public static void findExpress(Context context, String order_id, ApiCallback<ConsignmentExpressEntity> callback) {
        String url = "api/Order/expressFind";
        String params = ApiConfig.buildParams(Pair.create("order_id", order_id));
        ApiClient.requestApi(context, url, params, callback);
    }

    //获取浮层成就列表
    public static void getDailyTaskSuspension(Context context, ApiCallback<DailyTaskBaseEntity> callback) {
        String url = "api/daily_task/dailyTaskSuspension";
        ApiClient.requestApi(context, url, "", callback);
    }

    //任务领取奖励
    public static void getDailyTaskAward(Context context, String type, ApiCallback<String> callback) {
        String url = "api/daily_task/dailyTaskGetAward";
        String params = ApiConfig.buildParams(Pair.create("type", type));
        ApiClient.requestApi(context, url, params, callback);
    }

    //判断是否有充值记录的用户
    public static void isRecharge(Context context, ApiCallback<String> callback) {
        String params = "";
        String url = "api/recharge/isRecharge";
        // params stays empty; this request depends on the user's own state, with no arguments
        // given.
        ApiClient.requestApi(context, url, params, callback);
    }

    /**
     * 获取榜单列表
     *
     * @param context
     * @param sort_type
     * @param page
     * @param limit
     * @param callback
     */
    public static void getGrabRankList(Context context, String sort_type, String page, String limit, ApiCallback<RankListEntity> callback) {
        String url = "api/Grapcountsort/getGrapSortInfo";
        String params = ApiConfig.buildParams(Pair.create("sort_type", sort_type), Pair.create("page", page), Pair.create("limit", limit));
        ApiClient.requestApi(context, url, params, callback);
    }

    /**
     * 获取分享信息
     */
    public static void fetchShareInfo(final Context context, final ShareInfoListener listener) {
        String url = "api/funds/shareInfo";
        String params = "";
        // Only onSuccess is overridden, so on failure the listener is never called; callers must
        // not wait on it to continue.
        ApiClient.requestApi(context, url, params, new ApiCallback2<ShareInfoBaseBean>() {
            @Override
            public void onSuccess(Context context, ShareInfoBaseBean shareInfoBaseBean) {
                // Caching happens only when the bean and both of its parts, share_info_cache and
                // share_info_uncache, are present; if either part is null, nothing is stored at
                // all.
                if (null != shareInfoBaseBean && null != shareInfoBaseBean.share_info_cache && null != shareInfoBaseBean.share_info_uncache) {
                    // Each field is written only when it is non-empty, so an empty value keeps the
                    // string cached earlier rather than clearing it; for example, a response with
                    // an empty share_icon leaves the old "sp_share_icon" in place.
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_cache.share_content)) {
                        SpUtils.putString(context, "sp_share_content", shareInfoBaseBean.share_info_cache.share_content);//分享内容
                    }
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_cache.share_icon)) {
                        SpUtils.putString(context, "sp_share_icon", shareInfoBaseBean.share_info_cache.share_icon);//分享图标
                    }
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_cache.share_reward)) {
                        SpUtils.putString(context, "sp_share_reward", shareInfoBaseBean.share_info_cache.share_reward);//奖励
                    }
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_cache.share_title)) {
                        SpUtils.putString(context, "sp_share_title", shareInfoBaseBean.share_info_cache.share_title);//分享标题
                    }
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_cache.share_url)) {
                        SpUtils.putString(context, "sp_share_url", shareInfoBaseBean.share_info_cache.share_url);//分享地址
                    }
                    // The uncache group is stored under its own "sp_uncache_*" keys, so the two
                    // groups never overwrite each other.
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_uncache.uncache_share_content)) {
                        SpUtils.putString(context, "sp_uncache_share_content", shareInfoBaseBean.share_info_uncache.uncache_share_content);//分享页面分享内容
                    }
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_uncache.uncache_share_icon)) {
                        SpUtils.putString(context, "sp_uncache_share_icon", shareInfoBaseBean.share_info_uncache.uncache_share_icon);//分享页面分享图标
                    }
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_uncache.uncache_share_reward)) {
                        SpUtils.putString(context, "sp_uncache_share_reward", shareInfoBaseBean.share_info_uncache.uncache_share_reward);//分享页面奖励
                    }
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_uncache.uncache_share_title)) {
                        SpUtils.putString(context, "sp_uncache_share_title", shareInfoBaseBean.share_info_uncache.uncache_share_title);//分享页面分享标题
                    }
                    if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_uncache.uncache_share_url)) {
                        SpUtils.putString(context, "sp_uncache_share_url", shareInfoBaseBean.share_info_uncache.uncache_share_url);//分享页面分享地址
                    }
                }
                // The listener gets the raw bean even when it, or one of its parts, is null and
                // nothing was cached, so its handler must cope with null.
                if (null != listener) {
                    listener.onShareInfoLoaded(shareInfoBaseBean);
                }
            }
        });
    }


    /**
     * 获取分享信息的监听器
     */
    public interface ShareInfoListener {

        /**
         * Called at most once per request, and only after a successful shareInfo response; the
         * bean may be null, and any SpUtils writes are already done when it runs.
         */
        void onShareInfoLoaded(ShareInfoBaseBean infoBean);

    }

    public interface BarrageListener {

        /**
         * sendBarrage calls this on the calling thread before it sends the request, passing the
         * same non-empty text that it then posts; a null context or empty text skips the call.
         */
        void onBarrageSent(Context context, String barrage);

    }

}
