/*
 * Keeps the title given at construction and returns it unchanged, null included, as the tab text.
 */
package com.ralvato.hlqzww.common.widget.tablayout.entity;

/**
 * A tab showing only a title.
 */
public class SimpleTabEntity implements ITabEntity {

    private final String title;

    public SimpleTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
