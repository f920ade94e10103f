/*
 * Receives the selected tab's position; the default body does nothing, so overriding is optional.
 */
package com.ralvato.hlqzww.common.widget.tablayout.listener;

/**
 * Told which tab was selected. A class, so that overriders may call super.
 */
public class OnTabSelectListener {

    public void onTabSelect(int position) {
    }
}
