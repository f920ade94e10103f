/*
 * Builds the pager's pages from a list of category keys. Page i is a new RoomClassifyFragment
 * whose arguments carry the key at i and the index i, and the same key is the tab title.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralvato.hlqzww.modular.grabdoll.ui.RoomClassifyFragment;

import java.util.ArrayList;

/**
 * One RoomClassifyFragment a room category; the title of a page is its category key.
 */
public class RoomClassifyFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<String> titles;

    public RoomClassifyFragmentAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        // The list is stored as given, so later changes to it alter the page count and titles.
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        RoomClassifyFragment fragment = new RoomClassifyFragment();
        Bundle args = new Bundle();
        // The arguments are attached before the fragment is returned, so the fragment can read its
        // category key and its position from them.
        args.putString(RoomClassifyFragment.ARG_ROOM_CLASSIFY_TYPE, titles.get(position));
        args.putInt(RoomClassifyFragment.ARG_ROOM_CLASSIFY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
