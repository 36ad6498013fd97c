/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.header.ClassicsHeader):
 * the text line shown above the content while it is pulled down or refreshing. Built in code.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Only a TextView here; the library's header also shows arrow and progress icons.
 */
public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
        update(false, false);
    }

    /** Called by SmartRefreshLayout: refreshing, or pulled far enough to refresh on release. */
    public void update(boolean refreshing, boolean releaseToRefresh) {
        setText(refreshing ? "正在刷新..." : releaseToRefresh ? "释放立即刷新" : "下拉可以刷新");
    }
}
