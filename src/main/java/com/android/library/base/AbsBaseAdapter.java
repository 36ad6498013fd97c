/*
 * Binds a paged list loaded by HTTP POST to a RecyclerView, with SmartRefreshLayout gestures
 * driving the requests. The constructor reads the subclass hooks once, fixes the pull mode, wires
 * the listeners and starts the first load. Each request sends limit and offset. The response's
 * data.list is handed to the subclass onSuccess for parsing. Pages are then replaced or appended,
 * and load-more is switched off when a page is short or the server total is reached. mCurrentIndex
 * is the count of items loaded so far. It serves both as the next offset and, at 0, as the sign
 * that nothing is loaded, which picks the empty and failed views.
 */
package com.android.library.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.R;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.http.RequestParams;
import com.android.library.util.ToastUtil;
import com.android.library.util.TokenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public abstract class AbsBaseAdapter<D> extends BaseQuickAdapter<D, BaseViewHolder> {
    Context mContext;
    private View noMoreView;
    private boolean showMoreView = false;
    RecyclerView recyclerView;
    SmartRefreshLayout mRefreshLayout;
    RequestParams params;
    String requestUrl;
    final int START_PAGE = 0;
    final String PAGE_KEY = "offset";
    final int PAGE_SIZE = 20;
    final String SIZE_KEY = "limit";
    int mCurrentIndex = 0;
    int mTotal = 0;
    View mEmptyView, mFailedView;
    String emptyTips;

    /**
     * Every hook used by initAdapter is called from this constructor, before a subclass
     * constructor body runs, so overrides must not depend on subclass fields assigned there.
     */
    public AbsBaseAdapter(Context context, int layoutResId) {
        super(layoutResId);
        mContext = context;
        initAdapter();
    }

    public AbsBaseAdapter(Context context, int layoutResId, @Nullable List<D> data) {
        super(layoutResId, data);
        mContext = context;
        initAdapter();
    }

    /**
     * Order matters here: params must exist before the URL and listeners are set up, and
     * mRefreshLayout must be assigned by setViewState before autoRefresh is called.
     */
    private void initAdapter() {
        params = getParams();
        initRequestParams();

        recyclerView = getRecyclerView();
        if (recyclerView == null) {
            throw new RuntimeException("view is null, please override getRecyclerView()");
        }

        requestUrl = getUrl();

        setViewState();
        setHeaderAndFooter();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Subtracts the header count so the subclass receives an index into its data; with
                // one header, a tap reported at position 3 arrives as 2.
                int clickPos = position;
                if (getHeaderLayoutCount() > 0) {
                    clickPos = position - getHeaderLayoutCount();
                }
                AbsBaseAdapter.this.onItemClick(adapter, view, clickPos);
            }
        });
        setPreLoadNumber(0);
        // The first page is loaded through the refresh listener registered in setViewState(), or
        // directly where the mode has no pull-to-refresh (2 and 4).
        if (!mRefreshLayout.autoRefresh()) {
            request(false);
        }
    }

    /**
     * Pull mode: 1 refresh only, 2 load-more only, 3 both, 4 neither. It defaults to 3 when
     * getRefreshState returns 0 or less.
     */
    int pullState = 3;

    // 设置状态
    private void setViewState() {
        int state = getRefreshState();
        if (state > 0) {
            pullState = state;
        }

        mRefreshLayout = getRefreshView();
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
            // Both gestures are disabled first, so a mode outside 1 to 4 leaves the layout inert
            // rather than half-enabled.
            mRefreshLayout.setEnableAutoLoadMore(false);

            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        } else if (pullState != 4) {
            throw new RuntimeException("view is null, please override getRefreshView()");
        } else {
            // Mode 4 needs no gestures: a layout that is never shown takes the refresh calls.
            mRefreshLayout = new SmartRefreshLayout(mContext);
        }

        switch (pullState) {
            case 1:
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.setEnableLoadMore(false);
                setRefreshListener();
                break;
            case 2:
                mRefreshLayout.setEnableRefresh(false);
                mRefreshLayout.setEnableLoadMore(true);
                setLoadMoreListener();
                break;
            case 3:
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.setEnableLoadMore(true);
                setRefreshListener();
                setLoadMoreListener();
                break;
            case 4:
                mRefreshLayout.setEnableRefresh(false);
                mRefreshLayout.setEnableLoadMore(false);
                break;
        }
    }

    private void setRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                setLoadViewVisibility(false);
                // Resets the offset so any later load-more continues from the fresh first page,
                // not from the old item count.
                mCurrentIndex = START_PAGE;
                request(false);
                if (pullState == 3 || pullState == 2) {
                    mRefreshLayout.setEnableLoadMore(true);
                }
            }
        });
    }

    private void setLoadMoreListener() {
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                request(true);
            }
        });
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mRefreshLayout.setEnableLoadMore(enable);
    }

    private void setHeaderAndFooter() {
        View headerView = getHeader();
        if (headerView != null) {
            addHeaderView(headerView);
        }
        View footerView = getFooter();
        if (footerView != null) {
            addFooterView(footerView);
        }
    }

    /**
     * The offset counts items, not pages: after two full pages of 20, a load-more sends offset 40.
     * A null or empty URL makes this a silent no-op.
     */
    private void request(final boolean isLoadMore) {
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }

        params.setUrl(requestUrl);
        if (isLoadMore) {
            params.put(PAGE_KEY, mCurrentIndex);
        } else {
            params.put(PAGE_KEY, START_PAGE);
        }
        HttpUtil.post(mContext, params, new RequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both animations are finished whichever gesture started the request, since only
                // one is running at a time.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();

                // Comes from the top level of the response; when it is absent it is 0, which makes
                // setEnd skip the total check.
                mTotal = response.optInt("total");
                if (response != null && response.optJSONObject("data") != null && response.optJSONObject("data").optJSONArray("list") != null) {
                    // A null list from the subclass parser is handled the same as an empty page.
                    List<D> list = AbsBaseAdapter.this.onSuccess(response.optJSONObject("data").optJSONArray("list").toString(), response);
                    if (list != null && list.size() != 0) {
                        if (isLoadMore) {
                            mCurrentIndex += list.size();
                            addData(list);
                        } else {
                            mCurrentIndex = list.size();
                            setNewData(list);
                        }
                        // A short page marks the end: with 13 items, load-more is disabled and the
                        // no-more footer is shown. A page of exactly 20 keeps paging enabled, and
                        // the next empty reply ends it through the branch below.
                        if (list.size() < PAGE_SIZE) {
                            mRefreshLayout.setEnableLoadMore(false);
                            setLoadViewVisibility(true);
                        } else {
                            mRefreshLayout.setEnableLoadMore(true);
                        }
                        notifyDataSetChanged();
                    } else {
                        // With nothing loaded yet, the list is cleared and the empty view takes
                        // its place. Otherwise, an empty page after earlier pages just means the
                        // end was reached.
                        if (mCurrentIndex == 0) {
                            mData.clear();
                            notifyDataSetChanged();
                            setEmptyView(getEmptyView());
                        } else {
                            onDataEmpty();
                            setLoadViewVisibility(true);
                            mRefreshLayout.setEnableLoadMore(false);
                            ToastUtil.show(mContext, "没有更多数据");
                        }
                    }
                } else {
                    if (mCurrentIndex == 0) {
                        mData.clear();
                        notifyDataSetChanged();
                        setEmptyView(getEmptyView());
                    } else {
                        onDataEmpty();
                        setLoadViewVisibility(true);
                        mRefreshLayout.setEnableLoadMore(false);
                        ToastUtil.show(mContext, "没有更多数据");
                    }
                }
            }

            @Override
            public void onError(JSONObject error) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // A failure before any data shows the failed view, whose tap retries page one.
                // Once items are shown, they stay and only a toast reports the error.
                if (mCurrentIndex == 0) {
                    setEmptyView(getFailedView());
                } else {
                    ToastUtil.show(mContext, "数据加载失败");
                }
            }
        });
    }

    public void setShowMoreView(boolean isShow) {
        showMoreView = isShow;
    }

    /**
     * Does nothing unless setShowMoreView(true) was called. The footer view is inflated once,
     * against the RecyclerView's parent for layout params only. Passing false never removes a
     * footer that is already set.
     */
    private void setLoadViewVisibility(boolean visible) {
        if (showMoreView) {
            if (noMoreView == null) {
                noMoreView = LayoutInflater.from(mContext).inflate(R.layout.nomore, (ViewGroup) getRecyclerView().getParent(), false);
            }
            if (visible) {
                setFooterView(noMoreView);
            }
        }
    }

    /**
     * Loads through autoRefresh, so the request comes from the refresh listener, which exists only
     * in modes 1 and 3. setRequestRequestParams below requests directly instead.
     */
    protected final void setRequestRefreshParams(RequestParams params) {
        this.params = params;
        initRequestParams();
        mRefreshLayout.autoRefresh();
    }

    public final void setRequestRequestParams(RequestParams params) {
        this.params = params;
        initRequestParams();
        request(false);
    }

    /**
     * Only params created here get the token; params supplied by getParams or the setters are used
     * as given. Every call resets paging to offset 0 with limit 20.
     */
    private void initRequestParams() {
        if (params == null) {
            params = new RequestParams();//必须实例化
            params.setTokenid(TokenUtil.getToken(mContext));//添加身份验证
        }
        mCurrentIndex = START_PAGE;
        params.put(SIZE_KEY, PAGE_SIZE);
        params.put(PAGE_KEY, START_PAGE);
    }

    @Override
    public View getEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = View.inflate(mContext, R.layout.layout_empty_view, null);
            TextView title = mEmptyView.findViewById(R.id.empty_title);
            if (!TextUtils.isEmpty(emptyTips)) {
                title.setText(emptyTips);
            }
        }
        return mEmptyView;
    }

    public void setEmptyTips(String emptyTips) {
        this.emptyTips = emptyTips;
    }

    public View getFailedView() {
        if (mFailedView == null) {
            mFailedView = View.inflate(mContext, R.layout.layout_failed_view, null);
            mFailedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    request(false);
                }
            });
        }
        return mFailedView;
    }

    @Override
    public void setNewData(@Nullable List<D> data) {
        super.setNewData(data);
        // Shows the empty view whenever the replacement data is null or empty, whichever path
        // supplied it.
        if (mData == null || mData.size() == 0) {
            setEmptyView(getEmptyView());
        }
        setEnd();
    }

    @Override
    public void addData(@NonNull Collection<? extends D> newData) {
        super.addData(newData);
        setEnd();
    }

    private void setEnd() {
        // In paging modes, stops load-more once the loaded count reaches a known total: with total
        // 45, pages of 20, 20 and 5 disable it after the third.
        if (pullState == 3 || pullState == 2) {
            if (mTotal > 0 && mData.size() >= mTotal) {
                mRefreshLayout.setEnableLoadMore(false);
            }
        }
    }

    /**
     * Parses the JSON text of data.list into items. The default returns null, which makes every
     * response count as empty.
     */
    public List<D> onSuccess(String data, JSONObject response) {
        return null;
    }

    /**
     * Called only when a load-more returns no items after earlier pages were shown.
     */
    public void onDataEmpty() {

    }

    @Override
    public abstract RecyclerView getRecyclerView();

    public int getRefreshState() {
        return 0;
    }

    /**
     * May return null only when getRefreshState returns 4; in any other mode the constructor
     * throws.
     */
    public SmartRefreshLayout getRefreshView() {
        return null;
    }

    public RequestParams getParams() {
        return null;
    }

    /**
     * Read once in the constructor, so changing the URL later has no effect.
     */
    public String getUrl() {
        return null;
    }

    public View getHeader() {
        return null;
    }

    public View getFooter() {
        return null;
    }

    /**
     * The position has already had the header count removed.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
