package com.cytavel.middleware.tablibrary.core;

import com.cytavel.middleware.tablibrary.core.model.TabConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The tabs of the home tab bar, by index. Pages add their config, then set their provider on
 * their tab.
 */
public class TabManager {
    private static final TabManager INSTANCE = new TabManager();
    private final TreeMap<Integer, TabItem> tabs = new TreeMap<>();

    public static TabManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTabConfig(TabConfig config) {
        getTab(config.getIndex()).setTabConfig(config);
    }

    public synchronized TabItem getTab(int index) {
        TabItem tab = tabs.get(index);
        if (tab == null) {
            tab = new TabItem();
            tabs.put(index, tab);
        }
        return tab;
    }

    /** The tabs that have a config, in index order. */
    public synchronized List<TabItem> getTabs() {
        List<TabItem> list = new ArrayList<>();
        for (TabItem tab : tabs.values()) {
            if (tab.getTabConfig() != null) {
                list.add(tab);
            }
        }
        return list;
    }
}
