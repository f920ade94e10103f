/*
 * Backs a grid of picked image file paths and adds one trailing add cell while fewer than
 * MAX_IMAGES are held. getView works out whether each position is an image or the add cell, loads
 * images from local files with Glide and routes taps to the listener.
 */
package com.ralvato.hlqzww.modular.community.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.listener.SafeClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖图片网格：已选图片，未满 9 张时末尾是添加格
 */
public class ImageGridAdapter extends BaseAdapter {

    public static final int MAX_IMAGES = 9;

    /**
     * Never null, because setImages swaps in an empty list for null.
     */
    private List<String> images = new ArrayList<>();
    private OnImageActionListener listener;

    public interface OnImageActionListener {
        void onAddClick();

        void onImageClick(int position);
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    public void setImages(ArrayList<String> images) {
        // Keeps the caller's list object itself, so later edits to it appear after the next
        // notifyDataSetChanged.
        this.images = images != null ? images : new ArrayList<String>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 4 images there are 5 cells, the last being the add cell; with 9 there are exactly 9
        // cells and no add cell.
        return images.size() < MAX_IMAGES ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // Null marks the add cell.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_image, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        // Any position past the last image is the add cell, and getCount allows at most one.
        final boolean addSlot = position >= images.size();
        view.findViewById(R.id.tv_add).setVisibility(addSlot ? View.VISIBLE : View.GONE);
        if (addSlot) {
            // Clears a picture left on a recycled cell, since convertView may have shown an image
            // before.
            imageView.setImageDrawable(null);
        } else {
            Glide.with(parent.getContext()).load(new File(images.get(position)))
                    .placeholder(R.drawable.default_image).centerCrop().into(imageView);
        }
        // A new listener on every bind captures this position and cell kind, so a recycled view
        // never reports its old slot.
        view.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (listener == null) {
                    return;
                }
                if (addSlot) {
                    listener.onAddClick();
                } else {
                    listener.onImageClick(position);
                }
            }
        });
        return view;
    }
}
