/*
 * Contract for one tab: it supplies only the title text that the tab shows.
 */
package com.ralvato.hlqzww.common.widget.tablayout.entity;

/**
 * One tab of a CommonTabLayout.
 */
public interface ITabEntity {
    String getTabTitle();
}
