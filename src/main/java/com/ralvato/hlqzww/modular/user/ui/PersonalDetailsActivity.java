/*
 * Shows a user's profile page and, when the shown uid matches the logged-in user, lets that user
 * replace their avatar. Setup reads the uid and optional tab indexes from the intent, builds four
 * tab fragments and shows or hides the follow and reward controls depending on whose page it is.
 * Each resume reloads the profile through CommunityApi, binds it to the header views and keeps it
 * in userInfo, which the follow toggle, getPostNum and getUserInfo read. The avatar flow runs in
 * order: dialog, then camera or gallery, then onActivityResult, then Luban compression, then file
 * upload, then updateUserInfo, with a loading dialog spanning the network steps.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.config.UDialogUtils;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.gridimage.GridImageUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.upload.FileUploader;
import com.ralvato.hlqzww.common.upload.ProgressListener;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.tablayout.CommonTabLayout;
import com.ralvato.hlqzww.common.widget.tablayout.entity.ITabEntity;
import com.ralvato.hlqzww.common.widget.tablayout.listener.OnTabSelectListener;
import com.ralvato.hlqzww.common.widget.tablayout.entity.SimpleTabEntity;
import com.ralvato.hlqzww.common.widget.titlebar.TitleBar;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.user.bean.SQUserInfo;
import com.ralvato.hlqzww.modular.user.bean.SQUserInfoBase;
import com.ralvato.hlqzww.modular.user.utils.PathUtils;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 他的主页
 */
public class PersonalDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Primary intent extra holding the profile uid; onContentReady falls back to the "uid" bundle
     * key only when this one is empty.
     */
    public static final String UID_EXTRA_KEY = "mUid";
    //从相册中选择图片
    public static final int REQUEST_PICK_IMAGE = 0x2710;
    // 拍照
    public static final int REQUEST_CAPTURE_IMAGE = 0x2711;
    private Dialog dialog;
    /**
     * Uid sent to getUserInfo: empty for the logged-in user's own page, otherwise the same as uid.
     */
    private String requestUid;
    private String uid;
    private TextView nicknameText;
    private TextView addressText;
    private ImageView circlePicIcon;
    private TextView attentionButton;
    private ImageView sexIcon;
    /**
     * Action sent with the last follow request, "1" to follow and "2" to unfollow; the success
     * callback reads this field to decide which button state to draw.
     */
    private String attentionAction;
    /**
     * is_attention as the server returned it on the last load; the follow callback uses it to
     * decide whether the loaded fans_num already counts the current user.
     */
    private String originalAttention;
    private SQUserInfo userInfo;
    private CommonTabLayout tabLayout;
    /**
     * Fragments in tab order (home, posts, following, rewards); tab listeners and upload callbacks
     * cast by index, so the order here must match the order of the tab entities.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private LinearLayout exceptionalLayout;
    private TextView signInText;
    private ImageView officialIcon;
    private RelativeLayout circlePicLayout;
    private TextView rewardNumText;
    private TextView fansNumText;
    private ImageView vipLevelIcon;
    /**
     * Comma-separated list of uploaded image results, extended in multi-image mode before it is
     * sent to updateUserInfo.
     */
    private String imagePaths;
    /**
     * Boxed flag set by showAvatarDialog; uploadImage unboxes it, so it must be set before an
     * upload runs, and the dialog is the only shown route to the camera or gallery.
     */
    private Boolean multiImage;
    /**
     * One-based tab number from the "personal_tab_index" extra; onContentReady selects tab index
     * minus one for values 1 to 4.
     */
    private String personalTabIndex;
    //打赏tab下标的参数
    private String exceptionalTabIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        try {
            uid = getIntent().getStringExtra(UID_EXTRA_KEY);
        } catch (Exception e) {

        }
        try {
            // The tab index extras are read only on this fallback path, so they apply only when
            // the uid did not come in under UID_EXTRA_KEY.
            if (TextUtils.isEmpty(uid)) {
                uid = getIntent().getExtras().getString("uid");
                personalTabIndex = getIntent().getExtras().getString("personal_tab_index");
                exceptionalTabIndex = getIntent().getExtras().getString("exceptional_tab_index");
            }

        } catch (Exception e) {

        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleLeftActionClickListener(new TitleBar.OnTitleLeftClickListener() {
            @Override
            public void onTitleLeftClick(View view) {
                // Passes the page label (own page or someone else's), the button label and a key
                // to ApiClient.noOp; the same call is repeated in onKeyDown for the hardware back
                // key.
                ApiClient.noOp(view.getContext(), isOwnPage() ? "个人中心" : "他的主页", "返回按钮", isOwnPage() ? "gerenzhuye_fanhui" : "tadezhuye_fanhui");
            }
        });
        signInText = (TextView) findViewById(R.id.tv_sign_in);
        officialIcon = (ImageView) findViewById(R.id.iv_official);
        fansNumText = (TextView) findViewById(R.id.tv_fans_num);
        rewardNumText = (TextView) findViewById(R.id.tv_reward_num);
        vipLevelIcon = (ImageView) findViewById(R.id.iv_vip_level);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        addressText = (TextView) findViewById(R.id.tv_address);
        attentionButton = (TextView) findViewById(R.id.tv_attention);
        exceptionalLayout = (LinearLayout) findViewById(R.id.ll_exceptional);
        circlePicIcon = (ImageView) findViewById(R.id.iv_circle_pic);
        circlePicLayout = (RelativeLayout) findViewById(R.id.rl_circle_pic);
        circlePicLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        exceptionalLayout.setOnClickListener(this);
        tabLayout = (CommonTabLayout) findViewById(R.id.home_common_tab_layout);
        // The indicator width is the screen width run through ScreenUtils.dpFromPx, times 0.07,
        // then truncated; for example 360 becomes 25.2 and then 25.
        float dp = ScreenUtils.dpFromPx(this, ScreenUtils.getScreenWidth(this));
        int width = (int) (dp * 0.07f);
        tabLayout.setIndicatorWidth(width);
        ArrayList<ITabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new SimpleTabEntity("主页"));
        tabEntities.add(new SimpleTabEntity("帖子"));
        tabEntities.add(new SimpleTabEntity("关注"));
        tabEntities.add(new SimpleTabEntity("打赏"));

        fragments.add(new PersonalHomePageFragment());
        fragments.add(new PersonalPostFragment());
        fragments.add(new PersonalAttentionFragment());
        // The rewards fragment is the only one given the uid and the optional reward tab index
        // before it is attached.
        PersonalExceptionalFragment personalExceptionalFragment = new PersonalExceptionalFragment();

        if (!TextUtils.isEmpty(exceptionalTabIndex)) {
            personalExceptionalFragment.setTabIndex(exceptionalTabIndex);
        }
        if (!TextUtils.isEmpty(uid)) {
            personalExceptionalFragment.setUserId(uid);
        }
        fragments.add(personalExceptionalFragment);
        // Attaches the four fragments to the container in the same order as the four tab titles.
        tabLayout.setTabData(tabEntities, this, R.id.fragment_container_id, fragments);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab makes that tab's fragment reload; the home tab asks for user
                // info again, and the posts and following tabs call loadData(true). The rewards
                // tab at position 3 triggers nothing here.
                super.onTabSelect(position);
                try {
                    if (position == 0) {
                        ((PersonalHomePageFragment) fragments.get(0)).requestUserInfo();
                        ApiClient.noOp(PersonalDetailsActivity.this, isOwnPage() ? "个人中心" : "他的主页", "主页", isOwnPage() ? "gerenzhuye_zhuye" : "tadezhuye_zhuye");
                    } else if (position == 1) {
                        ((PersonalPostFragment) fragments.get(1)).loadData(true);
                        ApiClient.noOp(PersonalDetailsActivity.this, isOwnPage() ? "个人中心" : "他的主页", "帖子", isOwnPage() ? "gerenzhongxin_tiezi" : "tadezhuye_tiezi");
                    } else if (position == 2) {
                        ((PersonalAttentionFragment) fragments.get(2)).loadData(true);
                        ApiClient.noOp(PersonalDetailsActivity.this, isOwnPage() ? "个人中心" : "他的主页", "关注", isOwnPage() ? "gerenzhuye_guanzhu" : "tadezhuye_guanzhu");
                    } else if (position != 3) {
                        ((PersonalHomePageFragment) fragments.get(0)).requestUserInfo();
                    }
                } catch (Exception e) {

                }
            }
        });
        if (!TextUtils.isEmpty(personalTabIndex)) {
            try {
                // A non-numeric value throws and is swallowed, and values outside 1 to 4 are
                // ignored, so the default tab stays selected in both cases.
                int index = Integer.parseInt(personalTabIndex);
                if (index > 0 && index <= 4) {
                    tabLayout.setCurrentTab(index - 1);
                }
            } catch (Exception e) {

            }
        }
        // The follow and reward controls are hidden on the user's own page and shown on anyone
        // else's.
        if (TextUtils.equals(uid, UserPrefs.getUserId(this))) {
            ViewUtils.setVisible(attentionButton, false);
            ViewUtils.setVisible(exceptionalLayout, false);
        } else {
            ViewUtils.setVisible(attentionButton, true);
            ViewUtils.setVisible(exceptionalLayout, true);
        }
    }

    /*是否为当前登录用户自己的主页*/
    public boolean isOwnPage() {
        // Compares the page uid with the stored login id; TextUtils.equals also treats two nulls
        // as equal.
        return TextUtils.equals(uid, UserPrefs.getUserId(this));
    }

    public String getUid() {
        return uid;
    }

    public String getPostNum() {
        // Falls back to "0" both before the profile has loaded and when the server leaves post_num
        // out.
        return userInfo != null && userInfo.post_num != null ? userInfo.post_num : "0";
    }

    private void loadUserInfo() {
        // The own profile is requested with an empty uid. For anyone else, an empty uid stops the
        // call so that no request is made for a blank user.
        if (TextUtils.equals(uid, UserPrefs.getUserId(this))) {
            requestUid = "";
        } else {
            if (StringUtils.isEmpty(uid)) {
                return;
            }
            requestUid = uid;
        }
        CommunityApi.getUserInfo(this, requestUid, new ApiCallback2<SQUserInfoBase>() {

            @Override
            public void onSuccess(Context context, SQUserInfoBase sqUserInfoBase) {
                // A response with no user_info is ignored, which leaves userInfo and the header as
                // they were.
                if (sqUserInfoBase != null && sqUserInfoBase.user_info != null) {
                    userInfo = sqUserInfoBase.user_info;
                    originalAttention = sqUserInfoBase.user_info.is_attention;
                    bindUserInfo(sqUserInfoBase.user_info);

                }
            }
        });
    }

    private void bindUserInfo(SQUserInfo data) {
        // Each field is applied only when it is non-empty, so a missing value keeps whatever the
        // layout or an earlier bind already showed.
        if (!StringUtils.isEmpty(data.head_img)) {
            ViewUtils.loadImage(data.head_img, circlePicIcon, R.drawable.iv_porirait_default);
        }
        if (!StringUtils.isEmpty(data.sex)) {
            ViewUtils.setVisible(sexIcon, true);
            // sex "1" shows the boy icon and "2" the girl icon; any other non-empty value hides
            // the icon, and an empty value leaves it untouched.
            if (TextUtils.equals(data.sex, "1")) {
                sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.iv_boy));
            } else if (TextUtils.equals(data.sex, "2")) {
                sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.iv_girl));
            } else {
                ViewUtils.setVisible(sexIcon, false);
            }
        }
        if (!StringUtils.isEmpty(data.user_name)) {
            nicknameText.setText(data.user_name);
        }
        if (!StringUtils.isEmpty(data.is_attention)) {
            // is_attention "1" draws the grey followed state; any other non-empty value draws the
            // yellow follow state.
            if (TextUtils.equals(data.is_attention, "1")) {
                try {
                    attentionButton.setText("已关注");
                    attentionButton.setTextColor(getResources().getColor(R.color.color_C6C8CB));
                    attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_radius_45dp_c7c8cb));
                } catch (Exception e) {

                }
            } else {
                try {
                    attentionButton.setText("关注");
                    attentionButton.setTextColor(getResources().getColor(R.color.color_3A3C3E));
                    attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_radius_45dp_ffd74d));
                } catch (Exception e) {

                }
            }
        }
        // When UserPrefs.getBlankValue returns "7", the server address is shown for every page,
        // including the user's own. Otherwise the own page uses the locally saved region.
        if (TextUtils.equals("7", UserPrefs.getBlankValue(PersonalDetailsActivity.this))) {
            if (!StringUtils.isEmpty(data.address)) {
                addressText.setText(data.address);
                ViewUtils.setVisible(addressText, true);
            } else {
                ViewUtils.setVisible(addressText, false);
            }
        } else {
            if (TextUtils.equals(uid, UserPrefs.getUserId(this))) {
                // The region is read 300 ms later on the view's queue and joined with two spaces;
                // trim removes only the outer spaces, so all three parts empty gives an empty
                // string and hides the view, while a lone city "X" displays as "X".
                addressText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //自己的主页显示本地保存的省市区
                        String address = UserPrefs.getProvince(PersonalDetailsActivity.this) + "  " + UserPrefs.getCity(PersonalDetailsActivity.this) + "  " + UserPrefs.getDistrict(PersonalDetailsActivity.this);
                        if (!StringUtils.isEmpty(address.trim())) {
                            addressText.setText(address.trim());
                            ViewUtils.setVisible(addressText, true);
                        } else {
                            ViewUtils.setVisible(addressText, false);
                        }
                    }
                }, 300);
            } else {
                //如果是别人的详情页地址要显示后台给的地址，为空地址控件不显示
                if (!StringUtils.isEmpty(data.address)) {
                    addressText.setText(data.address);
                    ViewUtils.setVisible(addressText, true);
                } else {
                    ViewUtils.setVisible(addressText, false);
                }
            }

        }

        if (!StringUtils.isEmpty(data.reward_num)) {
            rewardNumText.setText(data.reward_num);
        }
        if (!StringUtils.isEmpty(data.fans_num)) {
            fansNumText.setText(data.fans_num);
        }
        // type "2" shows the official badge and "3" shows the expert badge; any other value hides
        // the badge.
        if (TextUtils.equals(data.type, "2")) {
            officialIcon.setImageResource(R.drawable.iv_official_id);
            officialIcon.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(data.type, "3")) {
            officialIcon.setImageResource(R.drawable.iv_sign_expert);
            officialIcon.setVisibility(View.VISIBLE);
        }else {
            officialIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.coming_days)) {
            signInText.setText("已来到快抓" + data.coming_days + "天");
        }
        // The VIP icon is always delegated to UserInfoHelper, including when level_name is empty.
        UserInfoHelper.showVipIcon(this, vipLevelIcon, data.level_name);
    }

    private void toggleAttention() {
        // Does nothing until the profile has loaded, because the target uid and the current follow
        // state both come from userInfo.
        if (userInfo != null) {
            String toTargetId = userInfo.uid;
            // Flips the current state: a followed user gets action "2" (unfollow), and anything
            // else gets action "1" (follow).
            if (TextUtils.equals(userInfo.is_attention, "1")) {
                attentionAction = "2";
            } else {
                attentionAction = "1";
            }
            CommunityApi.attentionUser(this, toTargetId, attentionAction, new ApiCallback<String>() {
                @Override
                public void onSuccess(Context context, String data) {
                    if (TextUtils.equals(attentionAction, "1")) {
                        try {
                            attentionButton.setText("已关注");
                            attentionButton.setTextColor(getResources().getColor(R.color.color_C6C8CB));
                            attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_radius_45dp_c7c8cb));
                        } catch (Exception e) {

                        }
                        // Keeps userInfo in step with the server so that the next tap sends the
                        // opposite action.
                        userInfo.is_attention = "1";
                        if (userInfo.fans_num != null && !TextUtils.isEmpty(userInfo.fans_num)) {
                            // fans_num stays as loaded and only the display moves. With
                            // originalAttention "0" and fans_num "10", following shows 11; if the
                            // server already counted this user ("1"), following shows 10 again.
                            if (TextUtils.equals(originalAttention, "1")) {
                                fansNumText.setText(userInfo.fans_num);
                            } else {
                                fansNumText.setText(Integer.valueOf(userInfo.fans_num) + 1 + "");
                            }
                        }

                    } else {
                        try {
                            attentionButton.setText("关注");
                            attentionButton.setTextColor(getResources().getColor(R.color.color_3A3C3E));
                            attentionButton.setBackground(getResources().getDrawable(R.drawable.bg_radius_45dp_ffd74d));
                        } catch (Exception e) {

                        }
                        userInfo.is_attention = "0";
                        if (userInfo.fans_num != null && !TextUtils.isEmpty(userInfo.fans_num)) {
                            if (TextUtils.equals(originalAttention, "1")) {
                                // Mirrors the follow branch: with originalAttention "1" and
                                // fans_num "10", unfollowing shows 9; if the load did not count
                                // this user, the loaded 10 is shown.
                                fansNumText.setText(Integer.valueOf(userInfo.fans_num) - 1 + "");
                            } else {
                                fansNumText.setText(userInfo.fans_num);
                            }
                        }
                    }
                }

                @Override
                public void onFinish(Context context) {

                }

                @Override
                public void onFailure(Context context, String errCode, String errMsg) {
                    // On failure the button and the count keep their previous state and only the
                    // server message is shown.
                    ToastUtils.showSimpleToast(errMsg);
                }
            });
        }
    }

    public void showAvatarDialog(boolean isMultiImage, String imagePath) {
        // These two values are stored for uploadImage, which runs later from onActivityResult and
        // reads them to choose single-image or multi-image handling.
        multiImage = isMultiImage;
        imagePaths = imagePath;
        dialog = DollDialogs.createModifyPictureDialog(this);
        TextView camera = (TextView) dialog.findViewById(R.id.popupwindows_camera);
        TextView photo = (TextView) dialog.findViewById(R.id.popupwindows_Photo);
        LinearLayout llCancel = (LinearLayout) dialog.findViewById(R.id.popupwindows_cancel);
        camera.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Each choice launches its picker first and then dismisses the dialog; cancel only
                // dismisses it.
                PersonalDetailsActivity.this.openCamera(PersonalDetailsActivity.this);
                dialog.dismiss();
            }
        });
        photo.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                PersonalDetailsActivity.this.openGallery(PersonalDetailsActivity.this);
                dialog.dismiss();
            }
        });
        llCancel.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openGallery(Activity activity) {
        // The gallery intent is started right after this check, without waiting for the permission
        // answer.
        checkStoragePermission();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT with an image MIME type returns the chosen item's Uri in the result
        // intent's data.
        intent.setType("image/*"); // 从相片中选择
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public boolean checkStoragePermission() {
        boolean result = true;
        // Runtime permissions exist only from API 23, so earlier versions always report true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                result = false;
            }
        }
        return result;
    }

    private void openCamera(Activity activity) {
        // 检查权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0x155);
        } else {
            //已经获得授权，可以打开相机
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                } catch (Throwable t) {
                    ToastUtils.showSimpleToast("未找到相机应用");
                }
            } else {
                ToastUtils.showSimpleToast("SD卡不可用");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a cancelled pick usually returns null data, which both cases
        // skip.
        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:
                if (data != null) {
                    // The camera result is turned into a file path from the returned intent, and
                    // the gallery result from its Uri; an empty path ends the flow silently.
                    String photoPath = PathUtils.getPathFromIntent(this, data);
                    if (!TextUtils.isEmpty(photoPath)) {
                        uploadImage(this, photoPath);
                    }
                }
                break;

            case REQUEST_PICK_IMAGE:
                if (data != null) {
                    Uri uri = data.getData();
                    String photoPath = PathUtils.getPathFromUri(this, uri);
                    if (!TextUtils.isEmpty(photoPath)) {
                        uploadImage(this, photoPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compresses the image at path, uploads the compressed file and saves the returned result
     * through updateUserInfo, choosing single-image or multi-image mode from the multiImage field.
     */
    private void uploadImage(final Context context, final String path) {
        // The loading dialog is shown before compression starts. Each publish callback, the
        // parse-failure catch, the upload failure and a failed compression close it, each guarded
        // by isShowing.
        final Dialog loadingDialog = UDialogUtils.buildLoadingDialog(PersonalDetailsActivity.this);
        loadingDialog.show();
        // Luban compresses at THIRD_GEAR and reports back through the listener; only after
        // onSuccess is the compressed file, not the original, uploaded.
        Luban.get(PersonalDetailsActivity.this).load(new File(path))
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(final File file) {
                        final String url = "https://topic.service.example/topic/topic/uploadPicture";
                        FileUploader.uploadFileAsync(url, file, new ProgressListener() {
                            @Override
                            public void onProgress(long progress) {

                            }

                            @Override
                            public void onSuccess(byte[] data) {
                                try {
                                    // The upload response must be a JSON object with a string
                                    // "result"; any parse error or missing key lands in the catch
                                    // below.
                                    String result = new JSONObject(new String(data)).getString("result");
                                    //多图时拼接图片地址后发布
                                    if (multiImage) {
                                        if (null != imagePaths && !StringUtils.isEmpty(imagePaths)) {
                                            imagePaths = imagePaths + "," + result;
                                        } else {
                                            imagePaths = result;
                                        }
                                        // Multi-image mode: the uploaded result is appended to the
                                        // comma-separated imagePaths and the whole list goes in
                                        // the tenth updateUserInfo argument. For example "a,b" plus
                                        // "c" sends "a,b,c"; with an empty list only "c" is sent.
                                        CommunityApi.updateUserInfo(context, "", "", "", "", "", "", "", "", "", imagePaths, new ApiCallback<String>() {
                                            @Override
                                            public void onSuccess(Context context, String response) {
                                                // The dialog closes and the home tab refreshes 300
                                                // ms after the save succeeds, and that refresh goes
                                                // through the home fragment rather than through
                                                // loadUserInfo.
                                                nicknameText.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                                            loadingDialog.dismiss();
                                                        }
                                                        ((PersonalHomePageFragment) fragments.get(0)).requestUserInfo();

                                                    }
                                                }, 300);
                                            }

                                            @Override
                                            public void onFailure(Context context, String errCode, String errMsg) {
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                                ToastUtils.showSimpleToast(errMsg);
                                            }

                                            @Override
                                            public void onFinish(Context context) {

                                            }
                                        });

                                    } else {
                                        // Single-image mode: the uploaded result goes in the first
                                        // updateUserInfo argument. On success the avatar is redrawn
                                        // from the local file path rather than the uploaded
                                        // result.
                                        CommunityApi.updateUserInfo(context, result, "", "", "", "", "", "", "", "", "", new ApiCallback<String>() {
                                            @Override
                                            public void onSuccess(Context context, String response) {
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                                Glide.with(PersonalDetailsActivity.this).load(path).into(circlePicIcon);
                                            }

                                            @Override
                                            public void onFailure(Context context, String errCode, String errMsg) {
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                                ToastUtils.showSimpleToast(errMsg);
                                            }

                                            @Override
                                            public void onFinish(Context context) {

                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    // This catch also covers errors thrown while building either
                                    // updateUserInfo request.
                                    ToastUtils.showSimpleToast("上传失败");
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }

                            }


                            @Override
                            public void onFailure() {
                                // Here the toast is shown only when the dialog was still showing,
                                // unlike the other failure paths, which always show one.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    ToastUtils.showSimpleToast("上传失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression closes the dialog and skips the upload.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showSimpleToast("上传失败");
                    }
                }).launch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0x155:
                // The results arrive in request order, storage then camera, and both must be
                // granted; a denial or an empty result array does nothing.
                if (grantResults.length == 2
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    //已经获得授权，可以打开相机了
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(cameraIntent, REQUEST_CAPTURE_IMAGE);
                        } catch (Throwable t) {
                            ToastUtils.showSimpleToast("未找到相机应用");
                        }
                    } else {
                        ToastUtils.showSimpleToast("SD卡不可用");
                    }
                }
                break;
        }
    }

    /**
     * Saves an already uploaded image list through the tenth updateUserInfo argument, with no
     * compression, upload or loading dialog, then refreshes the home tab after 300 ms.
     */
    public void publishImage(final String path) {
        CommunityApi.updateUserInfo(this, "", "", "", "", "", "", "", "", "", path, new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String response) {
                nicknameText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((PersonalHomePageFragment) fragments.get(0)).requestUserInfo();
                    }
                }, 300);
            }


            @Override
            public void onFailure(Context context, String errCode, String errMsg) {
                // On failure only the server message is shown; nothing is refreshed.
                ToastUtils.showSimpleToast(errMsg);
            }

            @Override
            public void onFinish(Context context) {

            }
        });
    }

    public SQUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attention:
                toggleAttention();
                ApiClient.noOp(v.getContext(), "他的主页", "关注", "tadezhuye_tab");
                break;
            case R.id.rl_circle_pic:
                // Only the own page offers a new avatar, in single-image mode with an empty path
                // list; on other pages the avatar opens in the image browser, and only when a
                // head_img has loaded.
                if (TextUtils.equals(uid, UserPrefs.getUserId(this))) {
                    showAvatarDialog(false, "");
                    ApiClient.noOp(v.getContext(), "个人中心", "头像", "tadezhuye_touxiang");
                } else {
                    circlePicIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userInfo != null) {
                                if (!TextUtils.isEmpty(userInfo.head_img)) {
                                    GridImageUtils.openImageBrowser(v.getContext(), v, userInfo.head_img);
                                }
                            }

                        }
                    });
                    // The listener takes later taps on the picture; this tap opens the browser now.
                    circlePicIcon.performClick();
                    ApiClient.noOp(v.getContext(), "他的主页", "头像", "gerenzhuye_touxiang");
                }
                break;
            case R.id.ll_exceptional:
                // Opens the reward dialog for this page's uid with an empty last argument.
                DollDialogs.createExceptionalDialog(this, v.getContext(), uid, "").show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key makes the same ApiClient.noOp call as the title bar's back button; super
        // still runs, so normal back handling is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ApiClient.noOp(PersonalDetailsActivity.this, isOwnPage() ? "个人中心" : "他的主页", "返回按钮", isOwnPage() ? "gerenzhuye_fanhui" : "tadezhuye_fanhui");
        }
        return super.onKeyDown(keyCode, event);
    }


}
