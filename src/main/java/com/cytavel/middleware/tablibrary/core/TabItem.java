/*
 * Pairs one tab's TabConfig with an optional TabInfoProvider. Only code in this package can set
 * the config, while pages set the provider; with no provider, TabBarView draws the config's own
 * styles.
 */
package com.cytavel.middleware.tablibrary.core;

import com.cytavel.middleware.tablibrary.core.model.TabConfig;
import com.cytavel.middleware.tablibrary.listener.TabInfoProvider;

public class TabItem {
    private TabConfig tabConfig;
    private TabInfoProvider tabInfoProvider;

    public TabConfig getTabConfig() {
        return tabConfig;
    }

    void setTabConfig(TabConfig tabConfig) {
        this.tabConfig = tabConfig;
    }

    public TabInfoProvider getTabInfoProvider() {
        return tabInfoProvider;
    }

    public void setTabInfoProvider(TabInfoProvider tabInfoProvider) {
        this.tabInfoProvider = tabInfoProvider;
    }
}
