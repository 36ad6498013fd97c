/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter):
 * the text line shown below the content while it is pulled up or loading more. Built in code.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Only a TextView here; the library's footer also shows arrow and progress icons.
 */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
        update(false, false);
    }

    /** Called by SmartRefreshLayout: loading, or pulled far enough to load on release. */
    public void update(boolean loading, boolean releaseToLoad) {
        setText(loading ? "正在加载..." : releaseToLoad ? "释放立即加载" : "上拉加载更多");
    }
}
