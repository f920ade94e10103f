/*
 * Lets the user write a post, pick images (the picker is asked for at most nine) and publish them.
 * The publish button runs publish, which checks the text, opens a loading dialog and then either
 * submits at once or starts a chain: uploadNextImage reads or compresses the next picked file on a
 * worker thread, uploadImage sends it from the main thread, and each success stores the returned
 * URL and calls uploadNextImage again until every picked image has one. submitPost then sends the
 * text, the URL list and location values read from UserPrefs, and on success closes the screen.
 * selectedImagePaths, uploadedImageUrls and currentImageIndex are shared by all these steps, so
 * the chain must handle one image at a time.
 */
package com.ralvato.hlqzww.modular.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.udesk.config.UDialogUtils;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.CommunityPostingView.ImagesSelectorActivity;
import com.ralvato.hlqzww.common.CommunityPostingView.PhotoPreviewActivity;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.upload.FileUploader;
import com.ralvato.hlqzww.common.upload.ProgressListener;
import com.ralvato.hlqzww.common.d.LocationHelper;
import com.ralvato.hlqzww.common.d.TextFilterUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.titlebar.TitleBar;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.adapter.ImageGridAdapter;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.PublishSuccessEventEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Notes:  发帖界面
 */
public class CommunityPostingActivity extends BaseActivity {

    private GridView imageGridView;
    /**
     * Adapter receives selectedImagePaths through setImages; onActivityResult calls setImages
     * again after it replaces the list.
     */
    private ImageGridAdapter imageAdapter;
    private TextView publishButton;
    private EditText contentEditText;
    /**
     * Created anew by each publish call and dismissed on the upload failure paths and in
     * submitPost's onFinish.
     */
    private Dialog loadingDialog;

    /**
     * Request codes that let onActivityResult tell a picker result from a preview result.
     */
    public static final int REQUEST_SELECT_IMAGE = 1;
    public static final int REQUEST_PREVIEW_IMAGE = 2;

    /**
     * Local paths in the order picked; uploads walk it by index, and it is also sent as the
     * picker's initial selection and as the preview's photo list.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();// 选择图片的list
    /**
     * Its size is both how many images are done and the index of the next path to upload: after
     * two successes, size 2 points at selectedImagePaths.get(2).
     */
    private ArrayList<String> uploadedImageUrls = new ArrayList<>();// 上传图片url的集合
    /**
     * 1-based number shown in the upload dialog; publish resets it to 1 and each successful upload
     * adds one.
     */
    private int currentImageIndex = 1;// 当前要上传的第几张图片
    /**
     * Created while the activity is built on the main thread, so its posts run there; the worker
     * thread uses it to get back to the UI.
     */
    private Handler handler = new Handler();// 切回主线程上传图片

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; view lookups and listeners are set up in onContentReady.
        setContentView(R.layout.activity_community_posting);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // 设置返回按钮监听
        ((TitleBar) findViewById(R.id.title_bar)).setOnTitleLeftActionClickListener(new TitleBar.OnTitleLeftClickListener() {
            @Override
            public void onTitleLeftClick(View v) {
                // Passes page, element and key labels to ApiClient.noOp; onKeyDown makes the same
                // call for the hardware back key.
                ApiClient.noOp(v.getContext(), "发帖", "返回按钮", "fatie_fanhui");
            }
        });
        /******************** 初始化定位 ********************/
        LocationHelper.getInstance().startLocation(this);

        /******************** 业务处理 ********************/
        // 发表按钮
        publishButton = (TextView) findViewById(R.id.tv_publish);
        contentEditText = (EditText) findViewById(R.id.editText_content);
        // 初始化输入提示信息
        TextFilterUtils.installEmojiFilter(contentEditText);
        // 对文本输入框添加监听事件
        contentEditText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View view) {
                ApiClient.noOp(view.getContext(), "发帖", "输入框", "fatie_shuru");
            }
        });
        // 文本输入框-发表按钮监听
        publishButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View view) {
                // 发表帖子
                publish();
                ApiClient.noOp(view.getContext(), "发帖", "发表按钮", "fatie_fabiao");
            }
        });

        // 发布图片的展示区域
        imageGridView = (GridView) findViewById(R.id.publish_gridView);
        imageAdapter = new ImageGridAdapter();
        // 设置数据项选择监听
        imageAdapter.setListener(createAdapterListener());
        imageAdapter.setImages(selectedImagePaths);
        imageGridView.setAdapter(imageAdapter);
    }

    /**
     * 校验内容，显示进度框后上传图片或直接提交
     */
    private void publish() {
        // Whitespace-only input trims to length 0, so it only shows the toast and nothing is
        // uploaded or sent.
        String contentString = contentEditText.getText().toString().trim();
        if (contentString.length() == 0) {
            ToastUtils.showSimpleToast("说点什么吧");
        } else {
            // Without images a plain loading dialog is enough. With images, the dialog shows which
            // picture is being sent and its progress.
            // Reset so a retry after a failed upload starts again from the first image instead of
            // continuing a partial list.
            uploadedImageUrls.clear();
            currentImageIndex = 1;
            if (selectedImagePaths.size() == 0) {
                loadingDialog = UDialogUtils.buildLoadingDialog(this);
            } else {
                loadingDialog = DollDialogs.createImageUploadDialog(this, "正在发表第" + currentImageIndex + "张图片", 0);
            }
            loadingDialog.show();

            // The dialog is shown before either path starts, so each failure branch below has a
            // dialog to dismiss.
            if (selectedImagePaths.size() == 0) {
                submitPost();
            } else {
                // Only the first image is started here; later ones are chained from uploadImage's
                // success callback.
                uploadNextImage();
            }
        }
    }

    /**
     * 用户选择图片后的监听接口-适配器回调
     * @return ImageGridAdapter.OnImageActionListener
     */
    private ImageGridAdapter.OnImageActionListener createAdapterListener() {
        return new ImageGridAdapter.OnImageActionListener() {

            @Override
            public void onAddClick() {
                Intent intent = new Intent(CommunityPostingActivity.this, ImagesSelectorActivity.class);
                // The picker gets a maximum of 9, a minimum size value of 100 * 1000, the camera
                // option and the current selection as its starting list.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100 * 1000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", selectedImagePaths);
                startActivityForResult(intent, REQUEST_SELECT_IMAGE);
            }

            @Override
            public void onImageClick(int position) {
                Intent intent =
                    new Intent(CommunityPostingActivity.this, PhotoPreviewActivity.class);
                // Preview opens at the tapped position with deletion enabled; its list comes back
                // under REQUEST_PREVIEW_IMAGE.
                intent.putExtra("current_item", position);
                intent.putExtra("photos", selectedImagePaths);
                intent.putExtra("show_delete", true);
                startActivityForResult(intent, REQUEST_PREVIEW_IMAGE);
            }
        };
    }
    /**
     * 上传图片前照片预处理
     */
    private void uploadNextImage() {
        // File size checks and compression run off the main thread; the upload itself is posted
        // back through handler in uploadImage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The next path is chosen by uploadedImageUrls.size(), so that list must grow
                    // by exactly one per finished image; publish clears it so the first call reads
                    // index 0.
                    File file = new File(selectedImagePaths.get(uploadedImageUrls.size()));
                    long length = file.length();
                    // Size in KB: 150,000 bytes gives about 146.5, under 200, so that file is
                    // uploaded unchanged without being decoded.
                    float lengthKb = ((float) length) / 1024F;
                    if (lengthKb < 200F) {
                        uploadImage(file);
                        return;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inJustDecodeBounds reads only the header, so outMimeType is filled without
                    // allocating pixels and decodeFile returns null here.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selectedImagePaths.get(uploadedImageUrls.size()), options);
                    String outMimeType = options.outMimeType;
                    // 不超过1.5M的gif不压缩，保留动图
                    if (!TextUtils.isEmpty(outMimeType) && TextUtils.equals(outMimeType, "image/gif")) {
                        // 3 * 512 = 1536 KB: a 1,200,000-byte GIF (about 1172 KB) is sent as is,
                        // while a larger GIF falls through to compression.
                        if (lengthKb <= (3F * 512F)) {
                            uploadImage(file);
                            return;
                        }
                    }

                    // Files that reach this point are compressed with Luban's THIRD_GEAR and the
                    // compressed file is uploaded; a compression error ends the chain with a
                    // toast.
                    Luban.get(CommunityPostingActivity.this)
                            .load(new File(selectedImagePaths.get(uploadedImageUrls.size())))
                            .putGear(Luban.THIRD_GEAR)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    uploadImage(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showSimpleToast("图片上传失败！");
                                    loadingDialog.dismiss();
                                }
                            }).launch();
                } catch (Exception e) {
                    // On the worker thread: the failure is shown from the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showSimpleToast("图片上传失败！");
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 上传图片（文件）
     */
    private void uploadImage(final File file) {
        // Starts the upload from the main thread via handler, whichever thread called this: the
        // worker thread or Luban's success callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String path = "http://topic.example/topic/topic/uploadPicture";
                FileUploader.uploadFile(path, file, new ProgressListener() {
                    @Override
                    public void onProgress(long currentLength) {
                        int progress = (int) currentLength;

                        // The reported length is cast to int and shown against the current 1-based
                        // image number.
                        DollDialogs.updateUploadProgress(progress, currentImageIndex);
                    }

                    @Override
                    public void onSuccess(byte[] data) {
                        try {
                            currentImageIndex++;
                            // The response body must be JSON with a string "result"; any parse
                            // error lands in the catch below and ends the chain with a toast.
                            JSONObject jsonObject = new JSONObject(new String(data));
                            String result = jsonObject.getString("result");
                            // With three images, the third success makes both sizes 3 and
                            // submitPost runs; before that, each success starts uploadNextImage
                            // for the next path.
                            uploadedImageUrls.add(result);

                            // 所有图片上传完成
                            if (uploadedImageUrls.size() == selectedImagePaths.size()) {
                                submitPost(); // 提交动态到服务器
                            } else {
                                // 继续上传下一张图片
                                uploadNextImage();
                            }
                        } catch (Exception e) {
                            ToastUtils.showSimpleToast("图片上传失败！");
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showSimpleToast("图片上传失败！");
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 最后提交动态
     */
    private void submitPost() {
        // 获取动态内容
        String content = contentEditText.getText().toString().trim();
        // 获取位置信息
        String provinceName = UserPrefs.getProvince(CommunityPostingActivity.this);
        String cityName = UserPrefs.getCity(CommunityPostingActivity.this);
        String countyName = UserPrefs.getDistrict(CommunityPostingActivity.this);
        // Latitude and longitude are passed on as the stored strings, longitude before latitude in
        // the saveTopic call.
        String lat = UserPrefs.getLatitude(CommunityPostingActivity.this);
        String lon = UserPrefs.getLongitude(CommunityPostingActivity.this);
        // Parts are joined with two spaces and trimmed: a province with empty city and district
        // gives just the province name, and all three empty give "".
        String locationName = provinceName + "  " + cityName + "  " + countyName;
        locationName = locationName.trim();
        if (StringUtils.isEmpty(locationName)) {
            locationName = "";
        }
        // 发送动态
        CommunityApi.saveTopic(this, content, uploadedImageUrls, locationName, lon, lat, new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String data) {
                // A PublishSuccessEventEntity is posted on the default EventBus so subscribers
                // elsewhere can react, then the screen closes.
                ToastUtils.showSimpleToast("帖子发表成功！");
                // 发布帖子成功-发送事件bean
                EventBus.getDefault().post(new PublishSuccessEventEntity());
                // 发送成功，返回上一页
                finish();
            }

            @Override
            public void onFailure(Context context, String errorCode, String errorMessage) {
                // The text and images stay, so tapping publish again clears the stored URLs and
                // re-uploads every image.
                ToastUtils.showSimpleToast(errorMessage);
            }

            @Override
            public void onFinish(Context context) {
                // The dialog is closed here, not in onSuccess or onFailure.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 图片选择后返回界面
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches replace the list object; clearing first empties the old list the adapter
        // was given, and a null data intent leaves that emptied list as the selection.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_IMAGE) {
            selectedImagePaths.clear();
            if (data != null) {
                // The field now points at the picker's list, so setImages below hands that list to
                // the adapter.
                selectedImagePaths = data.getStringArrayListExtra("selector_results");
            }

            assert selectedImagePaths != null;
            imageAdapter.setImages(selectedImagePaths);
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW_IMAGE) {
            selectedImagePaths.clear();
            if (data != null) {
                // The preview returns its list under SELECTED_PHOTOS, a different key from the one
                // the picker uses.
                selectedImagePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }

            assert selectedImagePaths != null;
            imageAdapter.setImages(selectedImagePaths);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the same labels as the title-bar back action, then returns super's result so
        // default back handling still runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ApiClient.noOp(this, "发帖", "返回按钮", "fatie_fanhui");
        }
        return super.onKeyDown(keyCode, event);
    }

}
