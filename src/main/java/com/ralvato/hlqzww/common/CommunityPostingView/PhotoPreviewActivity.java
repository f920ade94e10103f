/*
 * Pages through a list of image paths and can delete the current one, returning what is left.
 * onContentReady copies the EXTRA_PHOTOS list, shows the delete button only when EXTRA_SHOW_DELETE
 * is set, and starts at EXTRA_CURRENT_ITEM. Deleting removes the current page's path and rebuilds
 * the pager. Back, or deleting the last image, always finishes with RESULT_OK and the remaining
 * list under KEY_SELECTED_PHOTOS.
 */
package com.ralvato.hlqzww.common.CommunityPostingView;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.listener.SafeClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览：左右翻看所选图片，可删除当前图片；返回时以 SELECTED_PHOTOS 带回剩下的图片
 */
public class PhotoPreviewActivity extends BaseActivity {

    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_SHOW_DELETE = "show_delete";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private ArrayList<String> photos = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indexView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onContentReady() {
        Object list = getIntent().getSerializableExtra(EXTRA_PHOTOS);
        if (list instanceof ArrayList) {
            // The list is copied, so deletions never change the caller's list. A missing or
            // non-ArrayList extra leaves an empty list.
            photos = new ArrayList<>((ArrayList<String>) list);
        }
        indexView = (TextView) findViewById(R.id.tv_index);
        View deleteView = findViewById(R.id.tv_delete);
        deleteView.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_DELETE, false) ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                deleteCurrent();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.vp_photos);
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0), false);
        updateIndex();
    }

    private void updateIndex() {
        // Example: the second of three pages shows "2/3". With no photos the text is "1/0".
        indexView.setText((viewPager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private void deleteCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        // The path at the pager's current position is removed. Because photos and the adapter
        // share the list, the pager must be told before it draws again.
        photos.remove(viewPager.getCurrentItem());
        if (photos.isEmpty()) {
            // Deleting the last photo closes the screen and returns an empty list.
            onBackPressed();
            return;
        }
        // The pager rebuilds its pages, which is possible because getItemPosition returns
        // POSITION_NONE. The index text is then refreshed from the pager's new current item.
        viewPager.getAdapter().notifyDataSetChanged();
        updateIndex();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The result is RESULT_OK even when nothing was deleted. The caller always gets the full
        // remaining list.
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            Glide.with(container.getContext()).load(new File(photos.get(position)))
                    .placeholder(R.drawable.default_image).fitCenter().into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so pages after a deleted one show the right images.
            return POSITION_NONE;
        }
    }
}
