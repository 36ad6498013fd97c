/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the
 * layout handed to the refresh / load-more listeners. SmartRefreshLayout implements it; the app
 * calls nothing through it.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library's interface declares finishRefresh, finishLoadMore and more.
 */
public interface RefreshLayout {
}
