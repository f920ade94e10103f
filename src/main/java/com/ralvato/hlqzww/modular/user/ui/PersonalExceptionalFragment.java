/*
 * Hosts two tabs, received and sent rewards, each backed by a child fragment that CommonTabLayout
 * swaps into the activity's container. setUserId and setTabIndex must be called before
 * onCreateView, because initViews reads both only once, when the view is first inflated.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.widget.tablayout.CommonTabLayout;
import com.ralvato.hlqzww.common.widget.tablayout.entity.ITabEntity;
import com.ralvato.hlqzww.common.widget.tablayout.entity.SimpleTabEntity;

import java.util.ArrayList;

/**
 * 我的打赏数据
 */
public class PersonalExceptionalFragment extends BaseFragment{

    private View rootView;
    private String tabIndex;
    private String userId;
    private CommonTabLayout tabLayout;

    /**
     * Empty values are ignored, keeping any earlier index; the index is 1-based, as initViews
     * reads it.
     */
    public void setTabIndex(String index) {
        if(!TextUtils.isEmpty(index)) {
           this.tabIndex = index;
        }
    }
    /**
     * Like setTabIndex, empty ids are ignored; an id set here reaches both child fragments only if
     * it is set before the view is built.
     */
    public void setUserId(String mUserId) {
        if(!TextUtils.isEmpty(mUserId)) {
            this.userId = mUserId;
        }
    }

    /**
     * Filled once in initViews, first the received tab and then the sent tab, matching the order
     * of the tab titles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_exceptional, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void initViews() {
        tabLayout = (CommonTabLayout) rootView.findViewById(R.id.home_common_tab_layout);
        ArrayList<ITabEntity> tabEntityList = new ArrayList<>();
        tabEntityList.add(new SimpleTabEntity("收到"));
        tabEntityList.add(new SimpleTabEntity("送出"));
        ExceptionalToMineFragment exceptionalToMineFragment = new ExceptionalToMineFragment();
        if(!TextUtils.isEmpty(userId)) {
            exceptionalToMineFragment.setUserId(userId);
        }
        fragments.add(exceptionalToMineFragment);

        ExceptionalToOtherFragment exceptionalToOtherFragment = new ExceptionalToOtherFragment();
        if(!TextUtils.isEmpty(userId)) {
            exceptionalToOtherFragment.setUserId(userId);
        }
        fragments.add(exceptionalToOtherFragment);

        // Centers a 222dp tab strip: if 111dp converts to 333px on a 1080px-wide screen, each side
        // gets 540 - 333 = 207px.
        int padding = ScreenUtils.getScreenWidth(getContext()) / 2 - ScreenUtils.dp2px(getContext(), 111f);
        tabLayout.setPadding(padding, 0, padding, 0);
        tabLayout.setTabData(tabEntityList, getActivity(), R.id.fragment__personal_container_id, fragments);
        if(!TextUtils.isEmpty(tabIndex)){
            // A tabIndex of "1" or "2" selects the first or second tab; other numbers, and text
            // that fails to parse, leave the current tab unchanged.
            try {
                int index = Integer.parseInt(tabIndex);
                if(index > 0 && index <= 2){
                    tabLayout.setCurrentTab(index - 1);
                }
            } catch (Exception ignore) {
            }
        }
    }

}
