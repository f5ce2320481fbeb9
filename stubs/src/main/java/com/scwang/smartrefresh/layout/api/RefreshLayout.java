// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the members this project calls.
package com.scwang.smartrefresh.layout.api;

/** What the refresh and load-more listeners are handed. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
