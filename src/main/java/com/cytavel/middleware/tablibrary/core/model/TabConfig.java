/*
 * Mutable description of one home tab. TabManager keys and orders tabs by index, so a second
 * config with the same index replaces the first, and TabBarView.positionOf finds a tab by its tag.
 */
package com.cytavel.middleware.tablibrary.core.model;

/**
 * One tab of the home tab bar: its position, tag and the styles of both states.
 */
public class TabConfig {
    private int index;
    private String tag;
    private TabStyle selectedStyle;
    private TabStyle unselectedStyle;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public TabStyle getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedStyle(TabStyle selectedStyle) {
        this.selectedStyle = selectedStyle;
    }

    public TabStyle getUnselectedStyle() {
        return unselectedStyle;
    }

    public void setUnselectedStyle(TabStyle unselectedStyle) {
        this.unselectedStyle = unselectedStyle;
    }
}
