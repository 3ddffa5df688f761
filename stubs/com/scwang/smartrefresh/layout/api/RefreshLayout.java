// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry): the layout handed to listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
