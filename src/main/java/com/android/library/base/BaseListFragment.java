/*
 * Fragment version of the base list screen. onCreateView inflates the shared list layout, sets a
 * linear RecyclerView and builds an AbsBaseAdapter whose overrides all call back into this
 * fragment. Subclasses give the item layout, row binding, request URL, parameters and response
 * parsing, while the click, empty-data, refresh-state and creation-end hooks do nothing by
 * default. Unlike the activity version it adds no divider decoration.
 */
package com.android.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.R;
import com.android.library.http.RequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseListFragment<T> extends BaseFragment {

    public RecyclerView mRecyclerView;
    public SmartRefreshLayout mRefreshView;

    protected AbsBaseAdapter<T> mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here and the root element's
        // layout params are not resolved against a parent; the returned root is what the fragment
        // shows.
        View rootView = inflater.inflate(R.layout.activity_list, null);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRefreshView = rootView.findViewById(R.id.refresh_view);

        // mContext is set in BaseFragment.onCreate, which runs before onCreateView in the fragment
        // lifecycle.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager( manager );

        // Each override looks up this fragment's method or field when the adapter calls it, so
        // mRecyclerView and mRefreshView only need to be set before the adapter uses them.
        mAdapter = new AbsBaseAdapter<T>(mContext,getItemLayout()) {
            @Override
            public String getUrl() {
                return BaseListFragment.this.getRequestUrl();
            }

            @Override
            public RecyclerView getRecyclerView() {
                return BaseListFragment.this.mRecyclerView;
            }

            @Override
            protected void convert(BaseViewHolder helper, T item) {
                BaseListFragment.this.getHolderView(helper,item);
            }

            @Override
            public SmartRefreshLayout getRefreshView() {
                return BaseListFragment.this.mRefreshView;
            }

            @Override
            public List<T> onSuccess(String data, JSONObject response) {
                return BaseListFragment.this.onReponseSuccess(data,response);
            }

            @Override
            public RequestParams getParams() {
                return BaseListFragment.this.getRequestParam();
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's item at the clicked position is cast unchecked to T.
                BaseListFragment.this.onItemClickListener(position,(T)adapter.getItem(position));
            }

            @Override
            public void onDataEmpty() {
                BaseListFragment.this.onDataEmpty();
            }

            @Override
            public int getRefreshState() {
                return BaseListFragment.this.getRefreshState();
            }
        };

        mRecyclerView.setAdapter(mAdapter);

        // Runs after the adapter is attached but before the root view is returned, so the root is
        // not yet in the fragment's container.
        onCreateViewSuccess();
        return rootView;
    }

    public int getRefreshState() {
        return 0;
    };

    public View getHeader() {
        return null;
    }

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
    /**
     * 数据为空的时候
     */
    public void onDataEmpty() {};
}
