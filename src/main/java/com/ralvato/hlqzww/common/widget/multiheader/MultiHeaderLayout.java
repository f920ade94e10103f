/*
 * Shows a row of overlapping avatars for a list of users, plus a "more" icon when there are more
 * than four, and reports the user count over EventBus. A user is a Pair whose first is compared as
 * its identity and whose second is passed to ViewUtils.loadImage as the image source. Every add or
 * remove rebuilds all child views from users in refreshAvatars, which then posts a
 * NoticeMessageEvent carrying the count, or "---" when the list is empty. Iterating the
 * CopyOnWriteArrayList walks a snapshot, so removing entries inside the loop in removeUser does
 * not throw.
 */
package com.ralvato.hlqzww.common.widget.multiheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.modular.grabdoll.event.NoticeMessageEvent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiHeaderLayout extends RelativeLayout {

  private static int moreMarginDp = 5;
  private static int maxVisibleCount = 4;

  /**
   * Horizontal step between avatars; at 22dp it is less than the 35dp avatarSize, so neighbouring
   * avatars overlap.
   */
  private int avatarOffset;
  private int avatarSize;

  private CopyOnWriteArrayList<Pair<String, String>> users = new CopyOnWriteArrayList<Pair<String, String>>();

  public MultiHeaderLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDimens(context);
  }

  private void initDimens(Context context) {
    avatarOffset = ScreenUtils.dip2px(context, 22);
    avatarSize = ScreenUtils.dip2px(context, 35);
  }

  public void addUser(Pair<String, String> user) {
    try {
      boolean isExist = false;
      for (Pair<String, String> p : users) {
        // TextUtils.equals also treats two null ids as equal.
        if (TextUtils.equals(user.first, p.first)) {
          isExist = true;
          break;
        }
      }
      if (!isExist) {
        // New users go to index 0, which addAvatars draws leftmost and on top of the others.
        users.add(0, user);
        refreshAvatars(getContext());
      }
    } catch (Exception e) {
      LogUtil.error(e.getMessage());
    }
  }

  public synchronized void removeUser(Pair<String, String> user) {
    try {
      if (users.size() > 0) {
        // Removes every entry with a matching id, not just the first one.
        for (Pair<String, String> pair : users) {
          if (TextUtils.equals(user.first, pair.first)) {
            users.remove(pair);
          }
        }
        refreshAvatars(getContext());
      }
    } catch (Exception e) {
      LogUtil.error(e.getMessage());
    }
  }

  public void addUsers(List<Pair<String, String>> list) {
    if (list != null && list.size() > 0) {
      // Appended at the end as given, without the id check that addUser performs.
      users.addAll(list);
    }
    // Runs even for a null or empty list, so the count event is still posted.
    refreshAvatars(getContext());
  }

  private synchronized void refreshAvatars(Context context) {
    removeAllViews();
    if (users != null && users.size() > 0) {
      int size = users.size();
      // With six users, four avatars are drawn at 0, 22, 44 and 66dp, and the more icon goes at 35
      // + 5 + 66 = 106dp, which is 5dp past the last avatar's right edge.
      if (size <= maxVisibleCount) {
        addAvatars(size, users);
      } else {
        addAvatars(maxVisibleCount, users);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.iv_more);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = avatarSize + ScreenUtils.dip2px(context, moreMarginDp) + avatarOffset
            * (maxVisibleCount - 1);
        imageView.setLayoutParams(params);
        addView(imageView);
      }
    }

    // Posted on every refresh, including when nothing changed.
    EventBus.getDefault().post(
        new NoticeMessageEvent(NoticeMessageEvent.EventType.ROOM_USER_COUNT, users.size() == 0 ? "---" : (users.size() + "")));
  }

  private void addAvatars(int count, List<Pair<String, String>> users) {
    Context context = getContext();
    // Adds from the last visible index down to 0, so users.get(0) is added last, sits at margin 0
    // and is drawn above the rest; index i-1 lands at avatarOffset * (i-1).
    for (int i = count; i >= 1; i--) {
      CircleImageView avatar = new CircleImageView(context);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
      params.addRule(CENTER_VERTICAL);
      params.leftMargin = avatarOffset * (i > 0 ? i - 1 : 0);
      avatar.setLayoutParams(params);
      ViewUtils.loadImage(users.get(i - 1).second, avatar, R.drawable.iv_porirait_default);
      addView(avatar);
    }
  }

}
