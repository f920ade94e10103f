/*
 * Detail panel for a room that inflates its own layout and fills three areas: product name and
 * description text, a horizontal strip of doll pictures, and a list of catch records. Callers
 * drive it through two methods. loadDetail fetches room details and fills the text and pictures;
 * loadCatchRecords fetches the room's grab records. Each method issues its own request and touches
 * its own views.
 */
package com.ralvato.hlqzww.modular.grabdoll.viewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.web.api.ResultCode;
import com.ralvato.hlqzww.common.widget.listview.AllListView;
import com.ralvato.hlqzww.modular.grabdoll.adapter.CatchRecordAdapter;
import com.ralvato.hlqzww.modular.grabdoll.adapter.DollPicAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.GrabInfoEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;

import java.util.List;

public class IntroduceView extends LinearLayout {
    private TextView productNameView, productDescView;
    private TextView catchRecordLabel;                  //抓取记录 - 标题
    private AllListView catchRecordList;                //抓取记录 - 列表
    private HListView dollPicList;                      //娃娃图列表
    private DollPicAdapter dollPicAdapter;              //娃娃图列表适配器
    private CatchRecordAdapter catchRecordAdapter;      //抓取记录列表适配器

    public IntroduceView(Context context) {
        this(context, null);
    }

    public IntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        // Inflating with this as root adds the layout's views as children of this LinearLayout, so
        // the findViewById calls below resolve within it.
        LayoutInflater.from(context).inflate(R.layout.grab_detail_doll_introduce,this);
        catchRecordLabel = (TextView) findViewById(R.id.tv_catch_record_label);
        catchRecordList = (AllListView) findViewById(R.id.lv_catch_record);
        dollPicList = (HListView) findViewById(R.id.hlv_doll_pic);

        //娃娃图高度
        int padding = ScreenUtils.dp2px(context,36);
        // Picture height is derived from screen width: 2.5 items fill the width after 36dp of
        // padding, each with a 130:150 width-to-height shape, plus 8dp of spacing. If dp2px gives
        // 108 and 24 on a 1080px screen, the content width is 972, the child width 388, the child
        // height 447 and the list height 471.
        int contentWidth = ScreenUtils.getScreenWidth(context) - padding;
        int childWidth = (int) (contentWidth / 2.5f);
        int childHeight = (int) (childWidth * 150.0f / 130.0f);

        int spaceWidth = ScreenUtils.dp2px(context, 8);
        int listHeight = childHeight + spaceWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listHeight);
        dollPicList.setLayoutParams(params);

        productNameView = (TextView) findViewById(R.id.product_name_tv);
        productDescView = (TextView) findViewById(R.id.product_desc_tv);

        catchRecordAdapter = new CatchRecordAdapter();
        catchRecordList.setAdapter(catchRecordAdapter);
        catchRecordList.setFocusable(false);

        dollPicAdapter = new DollPicAdapter();
        dollPicList.setAdapter(dollPicAdapter);
        dollPicList.setFocusable(false);
    }

    //加载抓取记录
    public void loadCatchRecords(HouseEntity houseEntity) {
        if (houseEntity == null) {
            return;
        }
        // An invented_rid of "0" means the real rid is used; any other value, including null, is
        // sent as is. Example: rid "5" with invented_rid "0" sends "5", while invented_rid "9"
        // sends "9".
        String roomId = TextUtils.equals("0", houseEntity.invented_rid) ? houseEntity.rid : houseEntity.invented_rid;
        GrabDollApi.getGrabInfoByRoom(getContext(), roomId, new ApiCallback<List<GrabInfoEntity>>(){

            @Override
            public void onSuccess(Context context, List<GrabInfoEntity> data) {
                if (data != null && data.size() > 0) {
                    catchRecordAdapter.addData(data);
                } else {
                    // A null or empty list is routed to onFailure with NO_DATA, which does nothing
                    // here, so the adapter keeps whatever it already held.
                    onFailure(context, ResultCode.NO_DATA.code,ResultCode.NO_DATA.msg);
                }
            }

            @Override
            public void onFailure(Context context, String result, String desc) {

            }

            @Override
            public void onFinish(Context context) {
                // Runs after success or failure; the label and list are shown only while the
                // adapter holds at least one record.
                ViewUtils.setVisible(catchRecordLabel, catchRecordAdapter.getCount() != 0);
                ViewUtils.setVisible(catchRecordList, catchRecordAdapter.getCount() != 0);
            }
        });
    }

    //加载详情，如商品名，商品说明等
    public void loadDetail(HouseEntity houseEntity, final DetailCallback callback) {
        if (houseEntity == null) {
            return;
        }

        ApiCallback2<HouseDetailEntity> callbackDetail = new ApiCallback2<HouseDetailEntity>(){
            @Override
            public void onSuccess(Context context, HouseDetailEntity detail) {
                super.onSuccess(context, detail);
                if (detail != null) {
                    if (callback != null) {
                        // The caller's onDetailLoaded runs before the text and pictures are
                        // filled, and only for a non-null detail.
                        callback.onDetailLoaded(detail);
                    }
                    ViewUtils.setText(productNameView, detail.name, true);
                    ViewUtils.setText(productDescView, detail.introduction, true);
                    if (detail.images != null && detail.images.size() > 0) {
                        // Pictures are added only when the list is non-empty; a detail with none
                        // leaves the strip's current contents.
                        dollPicAdapter.addData(detail.images);
                    }
                }
            }
            @Override
            public void onFinish(Context context) {
                super.onFinish(context);
                // Called from onFinish, after success or failure, so a caller can end a loading
                // state even when onDetailLoaded never ran.
                if (callback != null) {
                    callback.onDetailFinished();
                }
            }
        };
        // Both rid and invented_rid are sent, unlike loadCatchRecords, which picks one of them.
        GrabDollApi.getRoomDetail(getContext(), houseEntity.rid, houseEntity.invented_rid, callbackDetail);
    }

    /**
     * Optional hooks for loadDetail; a null callback is accepted and skipped.
     */
    public interface DetailCallback {
        void onDetailLoaded(HouseDetailEntity entity);
        void onDetailFinished();
    }

}
