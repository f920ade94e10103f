/*
 * Full-screen, black-background image browser built in code, with no layout file. It reads a url
 * list and a start index from its intent, pages through the images with a pager adapter that makes
 * one ImageView per page, and keeps a "n/total" counter at the bottom. The counter hides while a
 * vertical swipe is in progress and returns if the swipe is cancelled. A dismissing swipe or a tap
 * on any image closes the screen with no exit animation.
 */
package com.ralvato.hlqzww.common.gridimage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;

import java.util.ArrayList;

/**
 * Full-screen image viewer that GridImageUtils starts: opens at IntentKey_CurrentPosition of
 * IntentKey_ImageList, swipes sideways between the images, and closes on a tap or a swipe down.
 */
public class MNImageBrowserActivity extends Activity {

    private ArrayList<String> imageList;
    private MNViewPager viewPager;
    private TextView numberView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing list becomes empty, which gives a pager with no pages and a blank counter.
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("IntentKey_ImageList");
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("IntentKey_CurrentPosition", 0);

        MNGestureView gestureView = new MNGestureView(this);
        gestureView.setBackgroundColor(Color.BLACK);
        viewPager = new MNViewPager(this);
        gestureView.addView(viewPager, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        numberView = new TextView(this);
        numberView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numberParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        numberParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 30dp bottom margin is converted to pixels by hand with the display density.
        numberParams.bottomMargin = (int) (30 * getResources().getDisplayMetrics().density);
        gestureView.addView(numberView, numberParams);
        setContentView(gestureView);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
        // ViewPager clamps an out-of-range index to the last page. Reading getCurrentItem back
        // keeps the counter in line with that: a start index of 7 over 3 images shows "3/3".
        viewPager.setCurrentItem(position, false);
        showNumber(viewPager.getCurrentItem());

        gestureView.setOnSwipeListener(new MNGestureView.OnSwipeListener() {
            @Override
            public void onSwipeDismiss() {
                finishBrowser();
            }

            @Override
            public void onSwipeCancel() {
                // A cancelled swipe restores the counter that onSwiping hid.
                numberView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwiping(float deltaY) {
                numberView.setVisibility(View.GONE);
            }
        });
    }

    private void showNumber(int position) {
        // Positions are 0-based and the counter is 1-based: page 0 of 5 shows "1/5".
        numberView.setText(imageList.isEmpty() ? "" : (position + 1) + "/" + imageList.size());
    }

    private void finishBrowser() {
        finish();
        // Called right after finish, overridePendingTransition(0, 0) removes the exit animation,
        // so the dismissed screen does not animate a second time.
        overridePendingTransition(0, 0);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loading with the Activity ties the request to its lifecycle, so requests stop when
            // the browser closes.
            Glide.with(MNImageBrowserActivity.this).load(imageList.get(position))
                    .placeholder(R.drawable.default_image).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishBrowser();
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so removing it undoes the
            // earlier addView.
            container.removeView((View) object);
        }
    }
}
