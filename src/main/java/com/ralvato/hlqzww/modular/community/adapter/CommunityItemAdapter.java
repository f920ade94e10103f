/*
 * Feeds a ListView with a mixed community feed held as one list of entries, where each entry's
 * integer type picks a row layout: a section title, a hot-topic card, a grey divider, a horizontal
 * strip of pretty topics, a new-topic card, a reward row or a blank row. getView dispatches on
 * that type to a per-type builder that inflates a row or reuses one and binds it, mostly through a
 * holder kept in the view's tag. After each row is built, getView checks how close the list's last
 * visible row is to the end and may call the load-more listener, so callers feed pages in through
 * setItems and appendItems. New-topic cards wire up praise, reward, reply, profile and long-press
 * delete actions; praise success and delete change the shared item list in place.
 */
package com.ralvato.hlqzww.modular.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.c.CenteredImageSpan;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.gridimage.GridImageAdapter;
import com.ralvato.hlqzww.common.gridimage.GridImageUtils;
import com.ralvato.hlqzww.common.gridimage.NineGridImageView;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.CommunityItemEntity;
import com.ralvato.hlqzww.modular.community.bean.SecondCommentItemEntity;
import com.ralvato.hlqzww.modular.community.ui.TopicDetailActivity;
import com.ralvato.hlqzww.modular.community.utils.TopicLongPressHelper;
import com.ralvato.hlqzww.modular.community.widget.WrapContentViewPager;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * getItemViewType returns each entry's type field unchanged, so every type stored in an entry must
 * lie in 0..getViewTypeCount()-1, which is 0..7 here. Adding a type means raising that count too.
 */
public class CommunityItemAdapter extends BaseAdapter {

    /**
     * Backing list owned by the adapter. setItems and appendItems copy into it, getItems hands it
     * out live, and the long-press delete callback removes from it directly.
     */
    private List<CommunityItemEntity> items = new ArrayList<>();
    /**
     * Paging only runs when both this listener and scrollListView are set, which setScrollListener
     * does together.
     */
    private OnLoadMoreListener loadMoreListener;
    private ListView scrollListView;

    /**
     * When true, the reward button on every new-topic card is hidden. It is only set through the
     * constructor.
     */
    private boolean hideReward = false;

    /**
     * View-type codes read from CommunityItemEntity.type. ListView only passes a recycled view of
     * the same code back to getView, which is why each builder can cast the tag to its own holder.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_HOT_TOPIC = 2;
    public static final int TYPE_DIVIDER = 3;
    public static final int TYPE_PRETTY = 4;
    public static final int TYPE_NEW_TOPIC = 5;
    public static final int TYPE_REWARD = 6;
    public static final int TYPE_EXTRA = 7;

    /**
     * Values of CommunityItemEntity.title_type. TitleViewHolder has branches only for TITLE_HOT,
     * TITLE_NEW and TITLE_SHOW.
     */
    public static final int TITLE_HOT = 101;
    public static final int TITLE_NEW = 102;
    public static final int TITLE_SHOW = 103;
    public static final int TITLE_EXTRA_1 = 104;
    public static final int TITLE_EXTRA_2 = 105;

    public CommunityItemAdapter() {
    }

    /**
     * Use true to build cards without the reward button, for example where rewarding makes no
     * sense.
     */
    public CommunityItemAdapter(boolean hideReward) {
        this.hideReward = hideReward;
    }

    private Activity activity;

    /**
     * The reward dialog needs this Activity. If it is never set, tapping reward on another user's
     * topic does nothing.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers the list whose last visible position is measured in getView, together with the
     * callback to fire when that position nears the end.
     */
    public void setScrollListener(ListView listView, OnLoadMoreListener listener) {
        scrollListView = listView;
        loadMoreListener = listener;
    }

    /**
     * Replaces the contents only when the new list is non-empty. A null or empty list leaves the
     * old items on screen, so this cannot be used to clear the feed.
     */
    public void setItems(List<CommunityItemEntity> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one page to the end. As in setItems, null or empty input is ignored and no refresh
     * happens.
     */
    public void appendItems(List<CommunityItemEntity> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it need notifyDataSetChanged
     * to show.
     */
    public List<CommunityItemEntity> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getCommunityItem(position);
    }

    /**
     * Indexes the list directly, so a position outside 0..getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public CommunityItemEntity getCommunityItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the eight codes TYPE_NONE through TYPE_EXTRA, 0 to 7.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        return getCommunityItem(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        View view = convertView;
        switch (itemType) {
            case TYPE_TITLE:
                view = getTitleView(position, view, parent);
                break;
            case TYPE_HOT_TOPIC:
                view = getHotTopicView(position, view, parent);
                break;
            case TYPE_DIVIDER:
                // A divider is a bare View, 10dp high with a fixed background colour, built only
                // when nothing is recycled. A recycled divider needs no binding.
                if (convertView == null) {
                    view = new View(parent.getContext());
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(parent.getContext(), 10.0f)));
                    view.setBackgroundColor(parent.getContext().getResources().getColor(R.color.color_F0F3F4));
                }
                break;
            case TYPE_PRETTY:
                view = getPrettyView(position, view, parent);
                break;
            case TYPE_NEW_TOPIC:
                view = getNewTopicView(position, view, parent);
                break;
            case TYPE_REWARD:
                view = getRewardView(position, view, parent);
                break;
            case TYPE_EXTRA:
                // The extra type has no layout of its own and shows as an empty row.
                if (convertView == null) {
                    view = new View(parent.getContext());
                }
                break;
        }
        // 加载更多
        if (scrollListView != null && loadMoreListener != null) {
            // Worked example: with 30 items and a last visible position of 22, the test is 20 <=
            // 22 <= 30, so onLoadMore fires. Every getView call while the user stays in that range
            // fires it again, so the listener must ignore repeats itself.
            int last = scrollListView.getLastVisiblePosition();
            if (getCount() - 10 <= last && last <= getCount()) {
                loadMoreListener.onLoadMore();
            }
        }
        return view;
    }

    /**
     * The row is inflated against parent without attaching it, so the layout's own root parameters
     * apply. Recycled rows reuse the holder from the tag.
     */
    private View getNewTopicView(final int position, View convertView, ViewGroup parent) {
        View view;
        TopicNewViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_topic_new, parent, false);
            holder = new TopicNewViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TopicNewViewHolder) view.getTag();
        }
        holder.bind(getCommunityItem(position), position);
        return view;
    }

    /**
     * Looks up the card's views once. Because a holder moves between positions as rows are
     * recycled, bind sets every listener and every visible field again on each call.
     */
    class TopicNewViewHolder {

        private View itemView;
        private CircleImageView avatarView;
        private ImageView sexIcon;
        private TextView nameText;
        private TextView addressText;
        private TextView titleText;
        private TextView contentText;
        private TextView commentText;
        private TextView praiseText;
        private TextView praiseDoneText;
        private ImageView praiseIcon;
        private LinearLayout praiseLayout;
        private ImageView officialIcon;
        private ImageView levelIcon;
        private NineGridImageView imageGrid;
        private LinearLayout rewardLayout;
        private LinearLayout replyLayout;
        private LinearLayout replyDetailLayout;

        public TopicNewViewHolder(View view) {
            this.itemView = view;
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_head);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            praiseText = (TextView) itemView.findViewById(R.id.tv_praise);
            praiseDoneText = (TextView) itemView.findViewById(R.id.tv_praise_isdone);
            praiseIcon = (ImageView)itemView.findViewById(R.id.iv_praise_isdone);
            praiseLayout = (LinearLayout)itemView.findViewById(R.id.ll_prise_isdone);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_user_level);
            officialIcon = (ImageView) itemView.findViewById(R.id.iv_official_id);
            imageGrid = (NineGridImageView) itemView.findViewById(R.id.ly_multi_img);
            rewardLayout = (LinearLayout)itemView.findViewById(R.id.ll_exceptional);
            replyLayout = (LinearLayout)itemView.findViewById(R.id.ll_reply);
            replyDetailLayout = (LinearLayout)itemView.findViewById(R.id.ll_reply_detail);
        }

        public void bind(final CommunityItemEntity item,final int position) {

            // Done before the null check, so a recycled row always reflects hideReward even when
            // its new item has no topic.
            ViewUtils.setVisible(rewardLayout, !hideReward);

            // An empty entry returns early and keeps whatever the recycled row last showed,
            // including its listeners.
            if (item == null || item.new_topic == null) {
                return;
            }

            rewardLayout.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(final View view) {
                    String userId = UserPrefs.getUserId(view.getContext());
                    // The dialog opens only when both the author uid and the topic id are
                    // non-empty. If either is empty, the tap is silently ignored.
                    if (item.new_topic.uid != null && !TextUtils.isEmpty(item.new_topic.uid) &&
                            item.new_topic.topic_id != null && !TextUtils.isEmpty(item.new_topic.topic_id)) {
                        // Compares the signed-in user's id from UserPrefs with the author, so
                        // users cannot reward their own topics.
                        if (TextUtils.equals(userId, item.new_topic.uid)) {
                            ToastUtils.showSimpleToast("不能打赏给自己哦！");
                        } else {
                            if(activity != null){
                                DollDialogs.createExceptionalDialog(activity,view.getContext(),item.new_topic.uid,item.new_topic.topic_id).show();
                            }
                        }
                    }
                }
            });

            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Same detail screen as a tap on the card, but extra_is_reply set to true
                    // tells it the user came to reply.
                    Intent intent = new Intent(v.getContext(), TopicDetailActivity.class);
                    intent.putExtra("extra_topic_id", item.new_topic.topic_id);
                    intent.putExtra("extra_is_reply", true);
                    v.getContext().startActivity(intent);
                    //打点
                    ApiClient.noOp(v.getContext(), "帖子", "评论", "tiezi_pinglun");
                }
            });

            //帖子详情页
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(final View view) {
                    Intent intent = new Intent(view.getContext(), TopicDetailActivity.class);
                    intent.putExtra("extra_topic_id", item.new_topic.topic_id);
                    view.getContext().startActivity(intent);
                    //打点
                    ApiClient.noOp(view.getContext(), "帖子", "详情", "tiezi_xiangqing");
                }
            });

            // The callback captures the position at bind time. It removes a directly following
            // divider first, at position + 1, so that index position still points at the topic
            // when the topic is removed. For a topic at 4 and a divider at 5, index 5 goes, then
            // index 4.
            TopicLongPressHelper.bindDeleteTopicOnLongPress(itemView.getContext(), item.new_topic.topic_id, itemView, new TopicLongPressHelper.ActionCallback() {
                @Override
                public void onAction() {
                    //移除该条目，若后面紧跟分割线则一并移除
                    if (items.size() > position + 1) {
                        CommunityItemEntity nextItem = items.get(position + 1);
                        if (nextItem.type == TYPE_DIVIDER) {
                            items.remove(position + 1);
                        }
                    }
                    items.remove(position);
                    notifyDataSetChanged();
                }
            });

            //点击头像访问个人主页
            avatarView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(final View view) {
                    // Guards again inside the listener, and also skips opening the profile when
                    // the uid is null.
                    if(item == null || item.new_topic == null || item.new_topic.uid == null){
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("mUid", item.new_topic.uid);
                    intent.setClass(view.getContext(), PersonalDetailsActivity.class);
                    view.getContext().startActivity(intent);
                }
            });

            String isPraise = item.new_topic.attitude;
            // Disabling the praise layout when the topic is already praised prevents a second
            // praise request from the same card.
            if (TextUtils.equals("1",isPraise)){//是否点赞过,如果等于1,则显示点赞过的样式
                praiseIcon.setImageResource(R.drawable.iv_praise_done);
                ViewUtils.setText(praiseDoneText,"已赞");
                praiseLayout.setEnabled(false);
            }else {
                praiseIcon.setImageResource(R.drawable.iv_praise_undone);
                ViewUtils.setText(praiseDoneText,"赞一个");
                praiseLayout.setEnabled(true);
            }

            String userType = item.new_topic.user_type;//等于2为官方用户,显示官方认证,等于3为专业用户,显示专业用户认证
            // Any user_type other than "2" or "3", including null, hides the badge.
            if (TextUtils.equals(userType,"2")){
                officialIcon.setImageResource(R.drawable.iv_official_id);
                officialIcon.setVisibility(View.VISIBLE);
            }else if(TextUtils.equals(userType,"3")){
                officialIcon.setImageResource(R.drawable.iv_sign_expert);
                officialIcon.setVisibility(View.VISIBLE);
            }else {
                officialIcon.setVisibility(View.GONE);
            }

            //用户等级
            UserInfoHelper.showVipIcon(levelIcon.getContext(), levelIcon, item.new_topic.level_name);

            //点赞
            praiseLayout.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(final View view) {
                    // On success, the praise icon, label and enabled state change, and the
                    // entity's attitude becomes "1", so a later rebind shows the praised style
                    // too.
                    CommunityApi.praiseTopic(view.getContext(), item.new_topic.topic_id, new ApiCallback<JSONObject>() {
                        @Override
                        public void onFinish(Context context) {
                        }

                        @Override
                        public void onSuccess(Context context, JSONObject info) {
                            praiseIcon.setImageResource(R.drawable.iv_praise_done);
                            ViewUtils.setText(praiseDoneText,"已赞");
                            praiseLayout.setEnabled(false);
                            item.new_topic.attitude = "1";

                            try {
                                // support_num is a string. "12" becomes "13" and the label reads
                                // "点赞 13". A null or non-numeric value throws, the exception is
                                // swallowed, and the count text stays as it was while the icon
                                // still changes.
                                int num = Integer.valueOf(item.new_topic.support_num);
                                item.new_topic.support_num = String.valueOf(num + 1) ;
                                ViewUtils.setText(praiseText, "点赞 " + item.new_topic.support_num);
                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onError(Context context, String code, String message) {
                            // The server's message is shown as is, and the card keeps its
                            // unpraised style.
                            ToastUtils.showSimpleToast(message);
                        }
                    });
                    //打点
                    ApiClient.noOp(view.getContext(), "帖子", "赞", "tiezi_zan");
                }
            });

            ViewUtils.setText(nameText, item.new_topic.user_name);//用户名
            //帖子标题
            ViewUtils.setText(titleText, item.new_topic.title);
            // With no topic type, the content is set as plain text with no HTML handling.
            // Otherwise it goes through the HTML path below.
            if (TextUtils.isEmpty(item.new_topic.topic_type)){
                ViewUtils.setText(contentText, item.new_topic.show_content);
            }else {
                String theRealText = formatContent(item.new_topic.show_content);
                // The topic type is shown in front as a pink "#type#" tag. The content goes
                // through formatContent so it is escaped and its line breaks survive HTML parsing.
                contentText.setText(Html.fromHtml("<font color='#FF76AA'>#" + TextUtils.htmlEncode(item.new_topic.topic_type) + "# </font><font color='#8F9BA4'>" + theRealText + "</font>"));
            }

            ViewUtils.setText(commentText, "评论 " + item.new_topic.reply_num);
            ViewUtils.setText(praiseText, "点赞 " + item.new_topic.support_num);
            // Joined with a dash, so a null time or location appears as the text "null" in the
            // string.
            ViewUtils.setText(addressText, item.new_topic.create_time + "-" + item.new_topic.location);

            ViewUtils.loadImage(item.new_topic.head_img, avatarView, R.drawable.iv_porirait_default);

            // sex "1" shows the boy icon and "2" the girl icon. Any other value, including null,
            // hides the icon.
            if (TextUtils.equals("1", item.new_topic.sex)) {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.drawable.iv_boy);
            } else if (TextUtils.equals("2", item.new_topic.sex)) {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.drawable.iv_girl);
            } else {
                sexIcon.setVisibility(View.GONE);
            }

            //话题图片
            if (item.new_topic.images != null && item.new_topic.images.size() > 0) {
                imageGrid.setVisibility(View.VISIBLE);
                // A fresh grid adapter is set on every bind. It loads through Glide with a
                // placeholder, full disk caching and no fade, and a tapped cell opens the image
                // browser at that cell's index over the whole list.
                imageGrid.setAdapter(new GridImageAdapter<String>(){
                    @Override
                    protected void loadImage(Context context, ImageView imageView, String image) {
                        Glide.with(context).load(image)
                                .placeholder(R.drawable.default_image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .into(imageView);
                    }

                    @Override
                    protected void onItemClick(View view, int index, List infoList) {
                        super.onItemClick(view, index, infoList);
                        GridImageUtils.openImageBrowserAt(view.getContext(), view, index, (ArrayList) infoList);
                    }
                });

                //适配单张图片比较长或者宽的情况
                if (item.new_topic.images.size() == 1) {
                    Context context = imageGrid.getContext();
                    int picWidth = 0;
                    int picHeight = 0;
                    try {
                        // The single image must fit in a 200dp by 165dp box, converted to pixels.
                        // Worked example at 2x density (400 by 330 px): an 800 by 300 image is
                        // only too wide, so it becomes 400 by 150. A 600 by 900 image is too big
                        // both ways; 600/400 = 1.5 is less than 900/330 ≈ 2.73, so the last branch
                        // gives 330 high and 330/900*600 = 220 wide.
                        double realMaxW = ScreenUtils.dip2px(context, 200.0f);
                        double realMaxH = ScreenUtils.dip2px(context, 165.0f);
                        // width and height arrive as strings. A null or non-numeric value throws,
                        // and the catch turns both sizes to 0 so the square fallback below is
                        // used.
                        double w = Double.valueOf(item.new_topic.width);
                        double h = Double.valueOf(item.new_topic.height);
                        if (w <= realMaxW && h <= realMaxH) {
                            picHeight = (int) h;
                            picWidth = (int) w;
                        } else if (w > realMaxW && h < realMaxH) {
                            picHeight = (int) (realMaxW / w * h);
                            picWidth = (int) realMaxW;
                        } else if (w < realMaxW && h > realMaxH) {
                            picHeight = (int)realMaxH;
                            picWidth = (int) (realMaxH / h * w);
                        }else if (w / realMaxW > h / realMaxH) {
                            picWidth = (int) realMaxW;
                            picHeight = (int) (realMaxW / w * h);
                        } else {
                            picHeight = (int)realMaxH;
                            picWidth = (int) (realMaxH / h * w);
                        }
                    } catch (Exception e) {
                        picWidth = 0;
                        picHeight = 0;
                    }
                    // Cell side: the screen width minus 54dp, split three ways.
                    int gridWidth = (ScreenUtils.getScreenWidth(imageGrid.getContext()) - ScreenUtils.dip2px(imageGrid.getContext(), 54.0f)) / 3;

                    // A zero side, from a parse failure or a result that truncates to 0, falls
                    // back to a square cell that is centre-cropped. Otherwise FIT_XY is used,
                    // because the computed size already keeps the image's aspect ratio.
                    if (picHeight == 0 || picWidth == 0){
                        picWidth = picHeight = gridWidth;
                        imageGrid.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageGrid.setImageScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    imageGrid.setSingleImageSize(picWidth, picHeight);
                }else {
                    // With several images, every cell is centre-cropped to the grid's own size.
                    imageGrid.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageGrid.setImagesData(item.new_topic.images);
            } else {
                imageGrid.setVisibility(View.GONE);
            }

            if (item.new_topic.reply_list != null && item.new_topic.reply_list.size() > 0){
                replyDetailLayout.setVisibility(View.VISIBLE);
            }else {
                replyDetailLayout.setVisibility(View.GONE);
            }

            if (item.new_topic.reply_list != null){
                // Cleared first because the holder is reused. Without this, replies from earlier
                // bindings would pile up in the layout.
                replyDetailLayout.removeAllViews();
                // Shows at most the first three replies. A reply is marked as the author's when
                // its uid equals the topic author's uid.
                for(int i = 0;i < (item.new_topic.reply_list.size() > 3? 3:item.new_topic.reply_list.size());i++){
                    SecondCommentItemEntity secondComment = item.new_topic.reply_list.get(i);
                    TextView commentView = new TextView(replyDetailLayout.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    commentView.setLayoutParams(params);
                    commentView.setTextSize(14.0f);
                    commentView.setTextColor(commentView.getContext().getResources().getColor(R.color.color_74797E));
                    replyDetailLayout.addView(commentView);
                    bindReplyText(commentView, TextUtils.equals(item.new_topic.uid,secondComment.uid),secondComment.user_name,secondComment.reply_user_name,secondComment.content);
                }
                int replyNum = 0;
                try{
                    // A null or non-numeric reply_num leaves replyNum at 0, which suppresses the
                    // more-comments line.
                    replyNum = Integer.valueOf(item.new_topic.reply_num);
                }catch (Exception e){

                }
                // Worked example: three replies in the list with reply_num "5" adds the line, but
                // reply_num "3" does not. The added line has no click listener of its own.
                if (item.new_topic.reply_list.size() >= 3 && replyNum > 3){//评论的数量大于3才出现'查看更多评论'的提示
                    TextView moreView = new TextView(replyDetailLayout.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    moreView.setLayoutParams(params);
                    moreView.setText("查看更多评论");
                    moreView.setTextSize(14.0f);
                    moreView.setTextColor(moreView.getResources().getColor(R.color.color_3A3C3E));
                    replyDetailLayout.addView(moreView);
                }

            }

        }
    }

    /**
     * The reply line is built as name, optional badge, ':' and content, with a separate span for
     * each part. For userName "A" with isAuthor true, the text is "A 楼主:hi". Colour spans cover 0-2
     * and 4-5, the image span covers 2-4, and the grey content span covers 5-7. With isAuthor false
     * the text is "A:hi", with no space and no badge.
     */
    public static void bindReplyText(TextView replyTextView,boolean isAuthor,String userName,String toUserName,String content){
        // The trailing space exists only for the author, so the badge image sits one space after
        // the name. A null userName or content is joined as the text "null".
        String name = userName + (isAuthor?" " : "");
        String authorLabel = "楼主";

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String badge = (isAuthor)? authorLabel : "";
        builder.append(name + badge + ":" + content);
        builder.setSpan(
                new ForegroundColorSpan(replyTextView.getContext().getResources().getColor(R.color.color_3A3C3E)),
                0,
                name.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (isAuthor){
            Drawable drawable = replyTextView.getContext().getResources().getDrawable(R.drawable.iv_floor);
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
            // The image span covers the characters of the label, so the iv_floor drawable is
            // drawn in place of them. Its bounds must be set first or it draws with zero size.
            builder.setSpan(
                    new CenteredImageSpan(drawable),
                    name.length(),
                    (name + badge).length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // The colon gets the same dark colour as the name. Its range starts after the badge, so
        // the offsets stay correct with or without it.
        builder.setSpan(
                new ForegroundColorSpan(replyTextView.getContext().getResources().getColor(R.color.color_3A3C3E)),
                (name + badge).length(),
                (name + badge + ":").length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The content runs from just after the colon to the end of the text, in the lighter grey.
        builder.setSpan(
                new ForegroundColorSpan(replyTextView.getContext().getResources().getColor(R.color.color_74797E)),
                (name + badge +":").length(),
                (name + badge + ":" + content).length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        replyTextView.setText(builder);
    }

    /**
     * Follows the same inflate-or-reuse pattern as the other builders, keeping a RewardViewHolder
     * in the tag.
     */
    private View getRewardView(final int position, View convertView, ViewGroup parent) {
        View view;
        RewardViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_reward, parent, false);
            holder = new RewardViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RewardViewHolder) view.getTag();
        }
        holder.bind(getCommunityItem(position));
        return view;
    }

    /**
     * Holds the pager found in the reward layout.
     */
    class RewardViewHolder {
        private WrapContentViewPager viewPager;

        public RewardViewHolder(View view) {
            viewPager = (WrapContentViewPager) view.findViewById(R.id.view_pager);
        }

        public void bind(CommunityItemEntity item) {

        }
    }

    /**
     * No holder is kept. Each call creates a new PrettyTopicAdapter and sets it on the horizontal
     * list, so the strip is rebuilt on every bind. A null entry leaves the new adapter empty.
     */
    private View getPrettyView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_preety, parent, false);
        } else {
            view = convertView;
        }
        HListView listView = (HListView) view.findViewById(R.id.hlv_preety);
        PrettyTopicAdapter adapter = new PrettyTopicAdapter();
        listView.setAdapter(adapter);
        if (getCommunityItem(position) != null) {
            adapter.replaceItems(getCommunityItem(position).pretty_list);
        }
        return view;
    }

    /**
     * Inflated with a null parent, so the layout's root parameters are not applied and the
     * ListView supplies its own defaults.
     */
    private View getHotTopicView(final int position, View convertView, ViewGroup parent) {
        View view;
        HotTopicViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_topic_hot, null);
            holder = new HotTopicViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HotTopicViewHolder) view.getTag();
        }
        holder.bind(getCommunityItem(position));
        return view;
    }

    /**
     * A lighter card than the new-topic card. Tapping it opens the detail screen, and there are no
     * avatar, praise, reward or reply actions. A single picture uses its own ImageView instead of
     * the grid.
     */
    class HotTopicViewHolder {

        private View itemView;
        private TextView nameText;
        private TextView titleText;
        private TextView contentText;
        private ImageView singleImage;
        private TextView timeText;
        private TextView commentText;
        private TextView praiseText;
        private ImageView officialIcon;
        private NineGridImageView imageGrid;

        public HotTopicViewHolder(View view) {
            this.itemView = view;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            singleImage = (ImageView) itemView.findViewById(R.id.iv_single);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            commentText = (TextView) itemView.findViewById(R.id.tv_comment);
            praiseText = (TextView) itemView.findViewById(R.id.tv_praise);
            officialIcon = (ImageView) itemView.findViewById(R.id.iv_official_id);
            imageGrid = (NineGridImageView) itemView.findViewById(R.id.ly_multi_img);
        }

        public void bind(final CommunityItemEntity item) {
            // A null entry returns early and leaves the recycled row's previous content and click
            // listener in place.
            if (item == null || item.hot_topic == null) {
                return;
            }
            //帖子详情页
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(final View view) {
                    Intent intent = new Intent(view.getContext(), TopicDetailActivity.class);
                    intent.putExtra("extra_topic_id", item.hot_topic.topic_id);
                    view.getContext().startActivity(intent);
                    //打点
                    ApiClient.noOp(view.getContext(), "帖子", "详情", "tiezi_xiangqing");
                }
            });
            ViewUtils.setText(nameText, item.hot_topic.user_name);//用户名
            if (TextUtils.isEmpty(item.hot_topic.topic_type)){
                ViewUtils.setText(contentText, item.hot_topic.show_content);
            }else {
                // Same tag formatting as the new-topic card: the type in pink between '#' marks,
                // then the escaped content with its line breaks kept.
                String theRealText = formatContent(item.hot_topic.show_content);
                contentText.setText(Html.fromHtml("<font color='#FF76AA'>#" + TextUtils.htmlEncode(item.hot_topic.topic_type) + "# </font><font color='#8F9BA4'>" + theRealText + "</font>"));
            }

            String userType = item.hot_topic.user_type;//等于2为官方用户,显示官方认证,等于3为专业用户,显示专业用户认证
            if (TextUtils.equals(userType, "2")) {
                officialIcon.setImageResource(R.drawable.iv_official_id);
                officialIcon.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(userType, "3")) {
                officialIcon.setImageResource(R.drawable.iv_sign_expert);
                officialIcon.setVisibility(View.VISIBLE);
            } else {
                officialIcon.setVisibility(View.GONE);
            }

            ViewUtils.setText(titleText, item.hot_topic.title);
            ViewUtils.setText(timeText, item.hot_topic.create_time);
            ViewUtils.setText(commentText, "评论 " + item.hot_topic.reply_num);
            ViewUtils.setText(praiseText, "点赞 " + item.hot_topic.support_num);

            //话题图片
            if (item.hot_topic.images != null && item.hot_topic.images.size() > 0) {
                //只有一张图的时候直接显示单张图片
                if (item.hot_topic.images.size() == 1) {
                    // A single picture is centre-cropped into a fixed 110dp square, and the grid
                    // is hidden.
                    Context context = singleImage.getContext();
                    singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    int imageSize = ScreenUtils.dip2px(context, 110.0f);
                    GridImageUtils.loadGridImage(context, item.hot_topic.images.get(0), R.drawable.default_image, singleImage, imageSize, imageSize);

                    singleImage.setVisibility(View.VISIBLE);
                    imageGrid.setVisibility(View.GONE);
                } else {
                    // With two or more pictures, the grid is used with the same Glide loading and
                    // image-browser tap behaviour as the new-topic card.
                    imageGrid.setAdapter(new GridImageAdapter<String>(){
                        @Override
                        protected void loadImage(Context context, ImageView imageView, String image) {
                            Glide.with(context).load(image)
                                    .placeholder(R.drawable.default_image)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                                    .into(imageView);
                        }

                        @Override
                        protected void onItemClick(View view, int index, List infoList) {
                            super.onItemClick(view, index, infoList);
                            GridImageUtils.openImageBrowserAt(view.getContext(), view, index, (ArrayList)infoList);
                        }
                    });
                    imageGrid.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (item.hot_topic != null && item.hot_topic.images != null) {
                        imageGrid.setImagesData(item.hot_topic.images);
                    }
                    singleImage.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.VISIBLE);
                }
            } else {
                // With no pictures, both image views are hidden so a recycled row shows none of
                // its old pictures.
                imageGrid.setVisibility(View.GONE);
                singleImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflated with a null parent, like the hot-topic row, and bound through a TitleViewHolder
     * kept in the tag.
     */
    private View getTitleView(final int position, View convertView, ViewGroup parent) {
        View view;
        TitleViewHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_title, null);
            holder = new TitleViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TitleViewHolder) view.getTag();
        }
        holder.bind(getCommunityItem(position));
        return view;
    }

    /**
     * Null or empty content gives "". The text is HTML-escaped, so Html.fromHtml shows it as
     * written, and each newline becomes a <br></br> so the line breaks are kept.
     */
    public static String formatContent(String content){
        if (TextUtils.isEmpty(content))return "";
        // Worked example: "a<b\nc" becomes "a&lt;b<br></br>c", which Html.fromHtml shows as "a<b"
        // and "c" on two lines.
        return TextUtils.htmlEncode(content).replace("\n","<br></br>");
    }

    /**
     * Shows a section heading as an icon plus a fixed label, chosen by the entry's title_type.
     */
    class TitleViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public TitleViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_title);
            titleView = (TextView) view.findViewById(R.id.tv_title);
        }

        public void bind(CommunityItemEntity item) {
            // A title_type with no matching case sets nothing, so the row keeps whatever icon and
            // text it had before.
            switch (item.title_type) {
                case TITLE_HOT:
                    iconView.setImageResource(R.drawable.iv_topic_hot);
                    titleView.setText("热门帖");
                    break;
                case TITLE_NEW:
                    iconView.setImageResource(R.drawable.iv_topic_new);
                    titleView.setText("最新帖");
                    break;
                case TITLE_SHOW:
                    iconView.setImageResource(R.drawable.iv_topic_show);
                    titleView.setText("精华帖");
                    break;
            }
        }
    }

    /**
     * Stored by setListView. The load-more check in getView reads scrollListView, not this field.
     */
    private ListView listView;

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Called from getView on the thread that lays out the list, possibly many times in a row while
     * the end stays in view.
     */
    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

}
