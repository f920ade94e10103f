/*
 * Registers each screen in ActivityStack for its lifetime and drives status-bar styling from two
 * fields and usesCompatStatusBar. Only the setContentView(int) overload applies the bar and calls
 * onContentReady. The two setters store their field and reapply at once.
 */
package com.ralvato.hlqzww.common.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ActivityStack;

/**
 * Base of the app's screens. After setContentView it colours the status bar (when
 * {@link #usesCompatStatusBar()}) and calls {@link #onContentReady()}, where subclasses look up
 * their views. Screens that draw their own top block under the status bar return false from
 * usesCompatStatusBar or hide the bar with setStatusBarVisibility(View.GONE): the bar is then
 * transparent and the content is laid out under it.
 */
public class BaseActivity extends FragmentActivity {
    private int statusBarVisibility = View.VISIBLE;
    private boolean statusBarDarkMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens on create and removal in onDestroy before super, so the stack holds
        // every live BaseActivity.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyStatusBar();
        // onContentReady runs after the bar is styled, during the subclass's setContentView call
        // inside its onCreate.
        onContentReady();
    }

    /** Called once the content view is set. */
    protected void onContentReady() {
    }

    /** True: the status bar gets the app colour; false: it is transparent over the content. */
    public boolean usesCompatStatusBar() {
        return true;
    }

    public void setStatusBarVisibility(int visibility) {
        statusBarVisibility = visibility;
        applyStatusBar();
    }

    /** Dark mode: dark status bar icons, for a light bar. */
    public void setStatusBarDarkMode(boolean darkMode) {
        statusBarDarkMode = darkMode;
        applyStatusBar();
    }

    /**
     * Below Lollipop nothing is styled, since setStatusBarColor does not exist there.
     */
    private void applyStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        // The bar is coloured only when the screen opts in and the bar is not hidden. Either
        // condition failing lays the content out under a transparent bar.
        boolean shown = usesCompatStatusBar() && statusBarVisibility == View.VISIBLE;
        int flags = 0;
        if (!shown) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (statusBarDarkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The whole flag set is replaced each call, so any flag set elsewhere on the decor view is
        // cleared. Dark icons need API 23.
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(shown ? ContextCompat.getColor(this, R.color.color_FFD300) : 0);
    }
}
