/*
 * Mutable values for one tab state, read by TabBarView when it draws an item: the title, a colour
 * int for the text, a text size in sp, and a drawable resource id placed above the title, where 0
 * shows no icon.
 */
package com.cytavel.middleware.tablibrary.core.model;

/**
 * How a tab looks in one state: title, text colour and size (sp), icon.
 */
public class TabStyle {
    private String title;
    private int textColor;
    private int textSize;
    private int iconRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
