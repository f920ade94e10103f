/*
 * Binds a list of picture URLs in which the literal item "empty" marks the add cell. That cell
 * shows a fixed add icon and, for the owner only, opens the avatar dialog with the other pictures.
 * Every other cell loads its URL and opens the image browser when tapped.
 */
package com.ralvato.hlqzww.modular.user.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.gridimage.GridImageUtils;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;

import java.util.List;

/**
 * 个人主页相册: one picture a cell; the owner's "empty" cell adds a picture.
 */
public class AlbumAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Only installs the click listener; photos is captured rather than copied, so it is read at
     * click time and later changes to it show up in the joined album.
     */
    public void setup(final List<String> photos, final Boolean isSelf, final PersonalDetailsActivity activity) {
        setOnItemClickListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(String item, View itemView, int position) {
                if (TextUtils.equals("empty", item)) {
                    // isSelf is a Boolean, so null counts as not the owner, and the tap then does
                    // nothing.
                    if (isSelf != null && isSelf && activity != null) {
                        // The pictures already there, without the add cell, as the album list.
                        StringBuilder album = new StringBuilder();
                        for (String photo : photos) {
                            if (!TextUtils.equals("empty", photo)) {
                                // Joins with commas and no trailing comma; for example [a, empty,
                                // b] gives "a,b".
                                album.append(album.length() > 0 ? "," : "").append(photo);
                            }
                        }
                        activity.showAvatarDialog(true, album.toString());
                    }
                } else {
                    GridImageUtils.openImageBrowser(itemView.getContext(), itemView, item);
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_album;
    }

    @Override
    protected void bindItem(int position, View itemView, String item) {
        ImageView picture = (ImageView) itemView.findViewById(R.id.iv_album);
        if (TextUtils.equals("empty", item)) {
            picture.setImageResource(R.drawable.iv_album_add);
        } else {
            ViewUtils.loadImage(item, picture, R.drawable.iv_doll_default);
        }
    }
}
