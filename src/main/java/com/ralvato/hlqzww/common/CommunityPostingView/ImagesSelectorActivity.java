/*
 * Lets the user pick up to maxImageNumber device images from a grid, with an optional camera cell
 * first, and returns the chosen paths in KEY_RESULTS. The limits and the selection live in static
 * SelectorConfig fields. onContentReady overwrites those fields from the intent, and toggle, the
 * adapter and finishWithResults all read and change them. ImagePicker fills the grid, and a camera
 * shot is saved to the cache directory, added to the selection and returned at once.
 */
package com.ralvato.hlqzww.common.CommunityPostingView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：设备图片网格（可选拍照格），点选/取消，完成后以 selector_results 返回所选路径
 */
public class ImagesSelectorActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;

    private SelectorAdapter adapter;
    private TextView confirmView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_selector);
    }

    @Override
    protected void onContentReady() {
        Intent intent = getIntent();
        // Each missing extra keeps the previous static value, so settings from an earlier launch
        // in the same process carry over.
        SelectorConfig.maxImageNumber = intent.getIntExtra(SelectorConfig.KEY_MAX_IMAGE_NUMBER, SelectorConfig.maxImageNumber);
        SelectorConfig.minImageSize = intent.getIntExtra(SelectorConfig.KEY_MIN_IMAGE_SIZE, SelectorConfig.minImageSize);
        SelectorConfig.showCamera = intent.getBooleanExtra(SelectorConfig.KEY_SHOW_CAMERA, SelectorConfig.showCamera);
        // The selection is cleared and then seeded from the caller's list, so paths from an
        // earlier session do not leak in.
        SelectorConfig.selectedImages.clear();
        ArrayList<String> initial = intent.getStringArrayListExtra(SelectorConfig.KEY_INITIAL_SELECTED_LIST);
        if (initial != null) {
            SelectorConfig.selectedImages.addAll(initial);
        }
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                finishWithResults();
            }
        });
        adapter = new SelectorAdapter();
        ((GridView) findViewById(R.id.gv_images)).setAdapter(adapter);
        // The label is set before the grid loads, e.g. "(2/9)" after the done text when two paths
        // were passed in and the limit is nine.
        updateConfirm();
        ImagePicker.load(new ImageSelectionState(this, new ImagePicker.Listener() {
            @Override
            public void onImagesLoaded(List<ImageItem> images) {
                List<ImageItem> items = new ArrayList<>();
                if (SelectorConfig.showCamera) {
                    // The camera cell is a fake item whose path is the CAMERA_PATH marker.
                    // bindItem compares paths against that marker to tell it apart from real
                    // images.
                    items.add(new ImageItem(SelectorConfig.CAMERA_PATH, 0));
                }
                items.addAll(images);
                adapter.replaceItems(items);
            }
        }), SelectorConfig.minImageSize);
    }

    private void updateConfirm() {
        confirmView.setText(getString(R.string.selector_done) + "(" + SelectorConfig.selectedImages.size()
                + "/" + SelectorConfig.maxImageNumber + ")");
    }

    private void toggle(String path) {
        // Example with a limit of 9 and 9 selected: tapping a selected image removes it, while
        // tapping a new one shows the toast and returns without a refresh.
        if (SelectorConfig.selectedImages.contains(path)) {
            SelectorConfig.selectedImages.remove(path);
        } else if (SelectorConfig.selectedImages.size() >= SelectorConfig.maxImageNumber) {
            ToastUtils.showSimpleToast("最多选择" + SelectorConfig.maxImageNumber + "张图片");
            return;
        } else {
            SelectorConfig.selectedImages.add(path);
        }
        updateConfirm();
        adapter.notifyDataSetChanged();
    }

    private void finishWithResults() {
        Intent data = new Intent();
        // A copy is sent, so later changes to the shared static list do not reach the returned
        // intent.
        data.putStringArrayListExtra(SelectorConfig.KEY_RESULTS, new ArrayList<>(SelectorConfig.selectedImages));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result carrying a Bitmap in the "data" extra is used.
        // ACTION_IMAGE_CAPTURE without an output URI returns such a thumbnail.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null
                || !(data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)) {
            return;
        }
        // 拍照结果存成文件后加入所选列表
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            return;
        }
        // When the limit is already reached, the photo is still written to the cache but not
        // added, and the existing selection is returned.
        if (SelectorConfig.selectedImages.size() < SelectorConfig.maxImageNumber) {
            SelectorConfig.selectedImages.add(file.getPath());
        }
        // One camera shot ends the screen at once, together with whatever was already selected.
        finishWithResults();
    }

    private class SelectorAdapter extends BaseListAdapter<ImageItem> {
        @Override
        protected int getLayoutId() {
            return R.layout.item_images_selector;
        }

        @Override
        protected void bindItem(ViewHolder holder, int position, Context context) {
            View view = holder.getRootView();
            final ImageItem item = getItem(position);
            // The camera cell shows its label and hides the check mark. Real images do the
            // reverse.
            final boolean camera = SelectorConfig.CAMERA_PATH.equals(item.path);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
            ImageView checkView = (ImageView) view.findViewById(R.id.iv_check);
            view.findViewById(R.id.tv_camera).setVisibility(camera ? View.VISIBLE : View.GONE);
            checkView.setVisibility(camera ? View.GONE : View.VISIBLE);
            if (camera) {
                // The recycled row's image is cleared, so an old thumbnail does not show behind
                // the camera label.
                imageView.setImageDrawable(null);
            } else {
                Glide.with(context).load(new File(item.path)).placeholder(R.drawable.default_image)
                        .centerCrop().into(imageView);
                // The check mark is read from the shared selection on every bind, which is why
                // toggle only needs notifyDataSetChanged.
                checkView.setImageResource(SelectorConfig.selectedImages.contains(item.path)
                        ? R.drawable.iv_image_checked : R.drawable.iv_image_unchecked);
            }
            view.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (camera) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                    } else {
                        toggle(item.path);
                    }
                }
            });
        }
    }
}
