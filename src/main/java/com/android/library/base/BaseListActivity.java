/*
 * Base list screen on NormalActivity that inflates the shared list layout into the content area
 * and sets up a vertical RecyclerView with dividers. It builds an AbsBaseAdapter whose overrides
 * call back into this activity. Subclasses supply the item layout, row binding, request URL,
 * parameters and response parsing, and the adapter pulls these through its overrides. Hooks for
 * item clicks, empty data, refresh state and creation end default to doing nothing.
 */
package com.android.library.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.R;
import com.android.library.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseListActivity<T> extends NormalActivity{

    public RecyclerView mRecyclerView;
    public SmartRefreshLayout mRefreshView;
    protected AbsBaseAdapter<T> mAdapter;
    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        // addView inflates activity_list into the base content frame; the findViewById calls below
        // depend on it running first.
        addView(R.layout.activity_list);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRefreshView = findViewById(R.id.refresh_view);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager( manager );
        // 分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        // The anonymous adapter reads this activity's methods and fields each time it calls a
        // hook, so subclasses override the activity methods, not the adapter. getRecyclerView and
        // getRefreshView return whatever the fields hold at call time.
        mAdapter = new AbsBaseAdapter<T>(mContext,getItemLayout()) {
            @Override
            public String getUrl() {
                return BaseListActivity.this.getRequestUrl();
            }

            @Override
            public RecyclerView getRecyclerView() {
                return BaseListActivity.this.mRecyclerView;
            }

            @Override
            protected void convert(BaseViewHolder helper, T item) {
                BaseListActivity.this.getHolderView(helper,item);
            }

            @Override
            public SmartRefreshLayout getRefreshView() {
                return BaseListActivity.this.mRefreshView;
            }

            @Override
            public List<T> onSuccess(String data, JSONObject response) {
                return BaseListActivity.this.onReponseSuccess(data,response);
            }

            @Override
            public RequestParams getParams() {
                return BaseListActivity.this.getRequestParam();
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item at the clicked position is cast unchecked to T before it reaches
                // onItemClickListener.
                BaseListActivity.this.onItemClickListener(position,(T)adapter.getItem(position));
            }

            @Override
            public void onDataEmpty() {
                BaseListActivity.this.onDataEmpty();
            }

            @Override
            public int getRefreshState() {
                return BaseListActivity.this.getRefreshState();
            }
        };

        mRecyclerView.setAdapter(mAdapter);

        // Called last, after the adapter is attached, so subclass code here can use mRecyclerView
        // and mAdapter.
        onCreateViewSuccess();
    }

    /**
     * Default 0, handed to the adapter through its getRefreshState override; subclasses override
     * this to pick another state.
     */
    public int getRefreshState() {
        return 0;
    };

    public View getHeader() {
        return null;
    }

    public void onDataEmpty() {};

    /**
     * item布局
     * @return
     */
    public abstract int getItemLayout();
    /**
     * 子项布局
     * @param helper
     * @param data
     */
    public abstract void getHolderView(BaseViewHolder helper, T data);

    /**
     * 获取数据链接
     * @return
     */
    public abstract String getRequestUrl();
    /**
     * 获取请求参数
     * @return
     */
    public abstract RequestParams getRequestParam();
    /**
     * 处理结果
     * @param result
     * @param json
     * @return
     */
    public abstract List<T> onReponseSuccess(String result, JSONObject json);

    /**
     * 子项点击事件
     * @param pos
     * @param data
     */
    public void onItemClickListener(int pos, T data) {};
    /**
     * 创建完成
     */
    public void onCreateViewSuccess() {};
}
