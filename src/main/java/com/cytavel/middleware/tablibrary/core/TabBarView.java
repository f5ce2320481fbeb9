package com.cytavel.middleware.tablibrary.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.middleware.tablibrary.core.model.TabStyle;
import com.cytavel.middleware.tablibrary.listener.TabInfoProvider;

import java.util.List;

/**
 * The tab bar drawn from {@link TabManager}: one item per tab; selecting a tab tells the old
 * tab's provider it is unselected and the new one's it is selected, and draws the styles they
 * return.
 */
public class TabBarView extends LinearLayout {
    private List<TabItem> tabs;
    private int containerId;
    private int selected = -1;

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Draws the registered tabs; their pages go into the view {@code containerId}. */
    public void setup(int containerId) {
        this.containerId = containerId;
        tabs = TabManager.getInstance().getTabs();
        removeAllViews();
        selected = -1;
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> select(position));
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            draw(position, tabs.get(i).getTabConfig().getUnselectedStyle());
        }
    }

    /** Selects the tab at {@code position} of the bar. */
    public void select(int position) {
        if (position == selected) {
            return;
        }
        if (selected >= 0) {
            TabInfoProvider old = tabs.get(selected).getTabInfoProvider();
            draw(selected, old == null ? tabs.get(selected).getTabConfig().getUnselectedStyle() : old.onTabUnselected(getContext(), containerId));
        }
        selected = position;
        TabInfoProvider provider = tabs.get(position).getTabInfoProvider();
        draw(position, provider == null ? tabs.get(position).getTabConfig().getSelectedStyle() : provider.onTabSelected(getContext(), containerId));
    }

    /** The bar position of the tab with this tag, or -1. */
    public int positionOf(String tag) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tag.equals(tabs.get(i).getTabConfig().getTag())) {
                return i;
            }
        }
        return -1;
    }

    private void draw(int position, TabStyle style) {
        TextView item = (TextView) getChildAt(position);
        item.setText(style.getTitle());
        item.setTextColor(style.getTextColor());
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
        item.setCompoundDrawablesWithIntrinsicBounds(0, style.getIconRes(), 0, 0);
    }
}
