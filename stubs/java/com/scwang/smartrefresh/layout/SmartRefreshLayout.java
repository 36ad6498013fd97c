/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a
 * container around one content view. Pulling the content down at its top refreshes, pulling it up
 * at its end (or scrolling a list to its end, with auto load-more) loads more; the listeners run
 * until finishRefresh / finishLoadMore. Usable from XML. Written from this app's callers; only the
 * members they use.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mBarHeight;
    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private int mState = NONE;
    /** How far the content is moved: down (header shown) when > 0, up (footer shown) when < 0. */
    private int mOffset;
    private float mDownX, mDownY;
    private RecyclerView mHookedList;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No srl attributes are read from XML, so settings given in a layout are ignored; the library
     * reads them.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBarHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
    }

    // ---- settings ----

    public void setRefreshHeader(@NonNull ClassicsHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header);
    }

    public void setRefreshFooter(@NonNull ClassicsFooter footer) {
        if (mFooter != null) {
            removeView(mFooter);
        }
        mFooter = footer;
        addView(footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Setters here return nothing; the library's return the layout so that calls can be chained.
     */
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /** Whether scrolling a list to its end starts loading more without a pull. */
    public void setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
    }

    // ---- refresh / load more ----

    /** Shows the refreshing header and calls the refresh listener (on the next main-loop turn). */
    public boolean autoRefresh() {
        if (mState != NONE || !mEnableRefresh || mRefreshListener == null) {
            return false;
        }
        mState = REFRESHING;
        header().update(true, false);
        setOffset(mBarHeight);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == REFRESHING && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    /**
     * Closes at once, with no finished state shown; the library shows the header's finished state
     * briefly before it closes.
     */
    public void finishRefresh() {
        if (mState == REFRESHING) {
            reset();
        }
    }

    public void finishLoadMore() {
        if (mState == LOADING) {
            reset();
        }
    }

    private void startRefresh() {
        mState = REFRESHING;
        header().update(true, false);
        setOffset(mBarHeight);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mState = LOADING;
        footer().update(true, false);
        setOffset(-mBarHeight);
        mLoadMoreListener.onLoadMore(this);
    }

    private void reset() {
        mState = NONE;
        if (mHeader != null) {
            mHeader.update(false, false);
        }
        if (mFooter != null) {
            mFooter.update(false, false);
        }
        setOffset(0);
    }

    private boolean canPullDown() {
        return mEnableRefresh && mRefreshListener != null && !scrollTarget().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mEnableLoadMore && mLoadMoreListener != null && !scrollTarget().canScrollVertically(1);
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pulls start only from touches intercepted here; the library also acts as a nested
        // scrolling parent, which this stub does not.
        return startDragIfPulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDragIfPulled(ev);
            return true;
        }
        if (mState != PULL_DOWN && mState != PULL_UP) {
            return startDragIfPulled(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = Math.round((ev.getY() - mDownY) / 2);
                if (mState == PULL_DOWN) {
                    setOffset(Math.max(0, Math.min(offset, 2 * mBarHeight)));
                    header().update(false, mOffset >= mBarHeight);
                } else {
                    setOffset(Math.min(0, Math.max(offset, -2 * mBarHeight)));
                    footer().update(false, -mOffset >= mBarHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULL_DOWN && mOffset >= mBarHeight) {
                    startRefresh();
                } else if (mState == PULL_UP && -mOffset >= mBarHeight) {
                    startLoadMore();
                } else {
                    reset();
                }
                return true;
        }
        return true;
    }

    /** Remembers the touch-down point; turns a mainly vertical move into a pull when allowed. */
    private boolean startDragIfPulled(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mState != NONE) {
                    return mState == PULL_DOWN || mState == PULL_UP;
                }
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) {
                    return false;
                }
                if (dy > 0 && canPullDown()) {
                    mState = PULL_DOWN;
                } else if (dy < 0 && canPullUp()) {
                    mState = PULL_UP;
                } else {
                    return false;
                }
                mDownY += dy > 0 ? mTouchSlop : -mTouchSlop;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
        }
        return false;
    }

    // ---- layout ----

    private ClassicsHeader header() {
        if (mHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        return mHeader;
    }

    private ClassicsFooter footer() {
        if (mFooter == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        return mFooter;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    /** The first list / scroll view in the content (or the content itself). */
    private View scrollTarget() {
        View content = content();
        if (content == null) {
            return this;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof ScrollingView || view instanceof AbsListView
                    || view instanceof ScrollView || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return content;
    }

    /**
     * The content, header and footer jump straight to the new offset; the library animates them
     * into place and back.
     */
    private void setOffset(int offset) {
        if (mOffset != offset) {
            mOffset = offset;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = 0, height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int barWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY);
        if (mHeader != null) {
            mHeader.measure(barWidth, barHeight);
        }
        if (mFooter != null) {
            mFooter.measure(barWidth, barHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, mOffset, content.getMeasuredWidth(), mOffset + content.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.layout(0, mOffset - mBarHeight, width, mOffset);
        }
        if (mFooter != null) {
            mFooter.layout(0, height + mOffset, width, height + mOffset + mBarHeight);
        }
        hookAutoLoadMore();
    }

    /** With auto load-more, a list scrolled to its end starts loading more. */
    private void hookAutoLoadMore() {
        View target = scrollTarget();
        if (!(target instanceof RecyclerView) || target == mHookedList) {
            return;
        }
        mHookedList = (RecyclerView) target;
        mHookedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && mEnableAutoLoadMore && mState == NONE && recyclerView == mHookedList
                        && canPullUp()) {
                    startLoadMore();
                }
            }
        });
    }
}
