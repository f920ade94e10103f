/*
 * Follows a tap from a NineGridImageView cell to the image browser. The adapter's onItemClick
 * opens MNImageBrowserActivity through GridImageUtils, and the test builds that activity from the
 * recorded intent to check which page it shows first. loadImage is empty, so no image is ever
 * fetched.
 */
package com.ralvato.hlqzww.common.gridimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ralvato.hlqzww.testsupport.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {

    @Test
    public void tappingAGridImageOpensTheViewerAtThatImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NineGridImageView<String> grid = new NineGridImageView<>(activity);
        grid.setAdapter(new GridImageAdapter<String>() {
            @Override
            protected void loadImage(Context context, ImageView imageView, String item) {
            }

            @Override
            protected void onItemClick(View view, int index, List<String> data) {
                // The data list arrives typed as List, and the browser call takes an ArrayList,
                // which is what setImagesData was given, hence the cast.
                GridImageUtils.openImageBrowserAt(view.getContext(), view, index, (ArrayList<String>) data);
            }
        });
        // The three loopback URLs are never requested because loadImage does nothing, and the grid
        // makes one child view per item.
        grid.setImagesData(new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/c.png")));
        assertEquals(3, grid.getChildCount());

        // Tapping the third cell, index 2, must open the browser holding all three images and
        // starting at page 2.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity viewer = Robolectric.buildActivity(MNImageBrowserActivity.class, started).setup().get();
        MNViewPager pager = Views.find(viewer.getWindow().getDecorView(), MNViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
