/*
 * Hosts the app's bottom tabs and switches the fragment shown above them. buildTabs fills three
 * parallel lists (texts, images, types) whose positions match the tab views in tabsLayout.
 * selectTab uses those positions to highlight a tab and to hide the previous fragment and show or
 * lazily add the new one, keyed by tab type. The "index" intent extra picks the first tab, both at
 * creation and on a new intent, before SchemeRouter handles the rest of the intent.
 */
package com.ralvato.hlqzww;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.modular.community.CommunityHomeFragment;
import com.ralvato.hlqzww.modular.grabdoll.GrabHomeFragment;
import com.ralvato.hlqzww.modular.redenvelope.RedEnvelopeFragment;
import com.ralvato.hlqzww.modular.system.bean.BottomTabConfig;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.user.ui.MineFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tabs the start (SplashActivity) opens: a bottom tab bar built from the app-start config
 * (SystemConfig.getBottomTabs), or a default set when the config has none, hosting one fragment
 * per tab.
 */
public class MainTabActivity extends BaseActivity {

    private LinearLayout tabsLayout;
    private final List<TextView> tabTexts = new ArrayList<>();
    private final List<ImageView> tabImages = new ArrayList<>();
    private final List<String> tabTypes = new ArrayList<>();
    /**
     * Holds one fragment per tab type, created on first selection. Switching tabs hides and shows
     * these fragments and never removes them, so each tab keeps its state.
     */
    private final Map<String, Fragment> fragments = new HashMap<>();
    /**
     * Null until the first selectTab, so the first call never takes the same-type early return.
     */
    private String currentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        tabsLayout = (LinearLayout) findViewById(R.id.ll_dynamic_tabs);
        buildTabs();
        // Tabs must be built first, because tabIndexOf checks the position against
        // tabTypes.size().
        selectTab(tabIndexOf(getIntent().getStringExtra("index")));
        SchemeRouter.dispatchIntent(this, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A scheme intent without "index" leaves the shown tab as it is.
        if (intent.hasExtra("index")) {
            selectTab(tabIndexOf(intent.getStringExtra("index")));
        }
        SchemeRouter.dispatchIntent(this, intent);
    }

    /**
     * Rebuilds the tab bar from the newest app-start config, keeping the shown tab when it is still there.
     */
    public void refreshTheme() {
        String shown = currentType;
        buildTabs();
        // Example: with "community" shown and now third in the rebuilt bar, index is 2. If that
        // type is gone, indexOf gives -1 and the first tab is selected.
        int index = tabTypes.indexOf(shown);
        // Clearing currentType stops selectTab from returning early on the same type, so the
        // transaction runs again against the rebuilt tabs.
        currentType = null;
        selectTab(index < 0 ? 0 : index);
    }

    /**
     * Sets the window colour directly. Any later BaseActivity status-bar call replaces it with its
     * own colour.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public boolean isRedEnvelopeTabSelected() {
        // TextUtils.equals accepts null, so this is false before any tab is selected.
        return TextUtils.equals(SystemConfig.TAB_TYPE_RED_ENVELOPE, currentType);
    }

    private void buildTabs() {
        // All four structures are reset together, which keeps list positions aligned with child
        // positions in tabsLayout.
        tabsLayout.removeAllViews();
        tabTexts.clear();
        tabImages.clear();
        tabTypes.clear();
        List<BottomTabConfig> configs = SystemConfig.getBottomTabs();
        // An empty config list falls back to the fixed four tabs with no image URL, so addTabItem
        // gets an empty img and the default drawable.
        if (configs.isEmpty()) {
            addTab(SystemConfig.TAB_TYPE_HOME, getString(R.string.tab_home), "");
            addTab(SystemConfig.TAB_TYPE_COMMUNITY, getString(R.string.tab_community), "");
            addTab(SystemConfig.TAB_TYPE_RED_ENVELOPE, getString(R.string.tab_red_envelope), "");
            addTab(SystemConfig.TAB_TYPE_MINE, getString(R.string.tab_mine), "");
        } else {
            for (BottomTabConfig config : configs) {
                addTab(config.type, config.name, config.img);
            }
        }
    }

    private void addTab(String type, String name, String img) {
        // The new tab's position is read before the add. It serves as its slot in tabTypes and as
        // the child index the click listener is set on.
        final int index = tabTypes.size();
        tabTypes.add(type);
        SystemConfig.addTabItem(tabsLayout, tabTexts, tabImages, name, img, R.drawable.ic_tab_default);
        tabsLayout.getChildAt(index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
    }

    /** The "index" extra is the 1-based tab position that SystemConfig.getTabIndex gives. */
    private int tabIndexOf(String index) {
        try {
            // Example with four tabs: "2" gives 1, while "0" or "9" fall back to 0. A null or
            // non-numeric extra throws NumberFormatException and also gives 0.
            int i = Integer.parseInt(index) - 1;
            return i >= 0 && i < tabTypes.size() ? i : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void selectTab(int index) {
        // A position with no tab changes nothing, including the highlight.
        if (index >= tabTypes.size()) {
            return;
        }
        String type = tabTypes.get(index);
        for (int i = 0; i < tabTexts.size(); i++) {
            // Highlights are refreshed even when the type is unchanged, which refreshTheme and
            // reselection rely on.
            tabTexts.get(i).setSelected(i == index);
            tabImages.get(i).setSelected(i == index);
        }
        // Selecting the tab that is already shown only updates the highlight, with no fragment
        // transaction.
        if (TextUtils.equals(type, currentType)) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment shown = fragments.get(currentType);
        if (shown != null) {
            transaction.hide(shown);
        }
        Fragment fragment = fragments.get(type);
        if (fragment == null) {
            fragment = createFragment(type);
            // A type createFragment does not know gives no fragment. currentType still moves to
            // it, so the old fragment is hidden and the container shows nothing for that tab.
            if (fragment != null) {
                fragments.put(type, fragment);
                transaction.add(R.id.main_tab_container, fragment, type);
            }
        } else {
            transaction.show(fragment);
        }
        currentType = type;
        // commitAllowingStateLoss lets the switch happen after the activity state is saved, for
        // example from onNewIntent, at the cost that this change may be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    private Fragment createFragment(String type) {
        if (SystemConfig.TAB_TYPE_HOME.equals(type)) {
            Fragment home = new GrabHomeFragment();
            // Tells the home tab whether the start (SplashActivity) has loaded the app-start config.
            home.setArguments(getIntent().getExtras());
            return home;
        } else if (SystemConfig.TAB_TYPE_COMMUNITY.equals(type)) {
            return new CommunityHomeFragment();
        } else if (SystemConfig.TAB_TYPE_RED_ENVELOPE.equals(type)) {
            return new RedEnvelopeFragment();
        } else if (SystemConfig.TAB_TYPE_MINE.equals(type)) {
            return new MineFragment();
        }
        return null;
    }
}
