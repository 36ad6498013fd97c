/*
 * Shows a month calendar as a list header above the agenda items of the chosen day, with one
 * request per month. onActivityCreated loads the current month through schedule, which keeps the
 * response in mAgentaBean. addPoint then filters that month's items down to mDate for the list and
 * marks each parsed item date on the calendar. Day taps and calendar title buttons go through
 * search, which sends a new request only when the month differs from qYear/qMonth, the month last
 * requested. Deleting an item, or pulling to refresh, reloads the selected month, and a delete
 * also notifies an optional OnRefresh listener.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.BaseAdapter;
import com.android.library.base.BaseFragment;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.ViewInject;
import com.android.library.inject.ViewUtils;
import com.android.library.util.DensityUtil;
import com.android.library.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.activity.SearchActivity;
import com.mirelio.patrolshop.model.AgentaBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.CView;
import com.mirelio.patrolshop.view.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for calendar, list, refresh and search-box events, so every callback
 * below reads and writes the same shared fields.
 */
public class AgentaFragment extends BaseFragment implements CView.TitleButtonClick, CView.onDateSelected, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private CView mCView;
    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refresh_view)
    SmartRefreshLayout mSmartRefreshLayout;
    @ViewInject(R.id.searchEdittext)
    TextView searchEdittext;
    AgentaAdapter mAgentaAdapter;
    private AgentaBean mAgentaBean;

    /**
     * Days that have at least one item in the loaded month; addPoint rebuilds this list and passes
     * it to the calendar as decorations.
     */
    private List<CalendarDay> mListPoint = new ArrayList<>();
    /**
     * Selected day as yyyy-MM-dd, compared as a plain string against each item's getCdate in
     * addPoint.
     */
    private String mDate;
    /**
     * Items of the selected day; addPoint clears and refills this same list object each time and
     * hands it to the adapter.
     */
    List<AgentaBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Placeholder inserted as the second header view when the selected day has no items.
     */
    private View mEmptyView;
    /**
     * Optional listener called after a successful delete.
     */
    private OnRefresh mOnRefresh;

    public static AgentaFragment getInstance() {
        return new AgentaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_agenta, null);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated against the search box's parent only to get layout params. The cast assumes
        // those params are LinearLayout.LayoutParams, and the 100dp margins space the placeholder
        // away from the calendar.
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_view, (ViewGroup) searchEdittext.getParent(), false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEmptyView.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(mContext, 100);
        layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 100);
        searchEdittext.setOnClickListener(this);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSmartRefreshLayout.setOnRefreshListener(this);
        // The calendar is a header view of the list, so it scrolls with the items. It is header
        // child 0, which addPoint relies on when it counts header children.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.canderview, (ViewGroup) mRecyclerView.getParent(), false);
        mCView = mView.findViewById(R.id.ciew);
        mCView.setToday();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAgentaAdapter = new AgentaAdapter();
        mRecyclerView.setAdapter(mAgentaAdapter);
        mAgentaAdapter.addHeaderView(mView);
        mAgentaAdapter.setOnItemChildClickListener(this);
        mAgentaAdapter.setOnItemClickListener(this);
        mCView.setOnTitleButtonClickListener(this);
        mCView.setOnDateSelectedListener(this);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1. The first load selects today and requests
        // the range from the 1st to the last day of this month.
        mDate = initDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        qYear = calendar.get(Calendar.YEAR);
        qMonth = calendar.get(Calendar.MONTH) + 1;
        schedule(initDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1), getMonthLastDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
    }

    /**
     * Zero-pads month and day to two digits: month 3 and day 5 give "-03-05", and month 11 and day
     * 20 give "-11-20". The year is appended as is.
     */
    private String initDate(int year, int month, int dayOfMonth) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year);
        stringBuffer.append("-");
        if (month < 10) {
            stringBuffer.append("0");
            stringBuffer.append(month);
        } else {
            stringBuffer.append(month);
        }
        stringBuffer.append("-");
        if (dayOfMonth < 10) {
            stringBuffer.append("0");
            stringBuffer.append(dayOfMonth);
        } else {
            stringBuffer.append(dayOfMonth);
        }
        return stringBuffer.toString();
    }

    /**
     * Reloads the whole month of the calendar's selected date; when no date is selected, no
     * request is sent.
     */
    public void refresh() {
        CalendarDay calendarDay = mCView.getSelectedDate();
        if (calendarDay != null) {
            qYear = calendarDay.getYear();
            qMonth = calendarDay.getMonth();
            schedule(initDate(calendarDay.getYear(), calendarDay.getMonth(), 1), getMonthLastDate(calendarDay.getYear(), calendarDay.getMonth()));
        }
    }

    /**
     * On success, replaces mAgentaBean with the parsed response before addPoint redraws. Both
     * callbacks stop the pull-to-refresh animation.
     */
    private void schedule(String beginDate, String endDate) {
        HttpUtil.post(mContext, Parmas.schedule(mContext, "", beginDate, endDate), new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                mSmartRefreshLayout.finishRefresh();
                mAgentaBean = new Gson().fromJson(obj.toString(), AgentaBean.class);
                addPoint();
            }

            @Override
            public void onError(JSONObject obj) {
                mSmartRefreshLayout.finishRefresh();
                // The month was not loaded, so the next search asks for it again.
                qMonth = 0;
            }
        });
    }

    /**
     * Within the month already loaded, only the local filter is rerun. Otherwise qYear/qMonth are
     * updated at once, before the request returns, and cleared if it fails.
     */
    private void search(CalendarDay calendarDay) {
        mDate = initDate(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
        if (calendarDay.getYear() == qYear && calendarDay.getMonth() == qMonth) {
            addPoint();
        } else {
            qYear = calendarDay.getYear();
            qMonth = calendarDay.getMonth();
            schedule(initDate(calendarDay.getYear(), calendarDay.getMonth(), 1), getMonthLastDate(calendarDay.getYear(), calendarDay.getMonth()));
        }
    }

    /**
     * Returns early while no month data is loaded. Otherwise each item whose date equals mDate
     * goes to the list. Each item's date is split on '-' into year, month and day and becomes a
     * calendar dot; a date that fails to split or parse is skipped for the dot only.
     */
    private void addPoint() {
        if (mAgentaBean == null || mAgentaBean.getData() == null || mAgentaBean.getData().getList() == null) {
            return;
        }
        mList.clear();
        mListPoint.clear();
        for (int i = 0; i < mAgentaBean.getData().getList().size(); i++) {
            AgentaBean.DataBean.ListBean listBean = mAgentaBean.getData().getList().get(i);
            if (mDate.equals(listBean.getCdate())) {
                mList.add(listBean);
            }
            try {
                String[] split = listBean.getCdate().split("-");
                CalendarDay calendarDay = CalendarDay.from(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                mListPoint.add(calendarDay);
            } catch (Exception e) {

            }
        }
        mAgentaAdapter.setNewData(mList);
        mCView.addDecorator(mListPoint);
        // The header child count is 1 with only the calendar and 2 once the placeholder sits at
        // index 1. These checks keep at most one placeholder and remove it when items exist.
        if (mList.size() == 0) {
            if (mAgentaAdapter.getHeaderLayout().getChildCount() == 1) {
                mAgentaAdapter.addHeaderView(mEmptyView, 1);
            }
        } else {
            if (mAgentaAdapter.getHeaderLayout().getChildCount() == 2) {
                mAgentaAdapter.getHeaderLayout().removeViewAt(1);
            }
        }
    }

    @Override
    public void buttonClick(CalendarDay date) {
        search(date);
    }

    @Override
    public void selectedDay(MaterialCalendarView materialCalendarView, @NonNull CalendarDay date, boolean selected) {
        // mDate is set here and again inside search, so both entry points filter on the tapped
        // day.
        mDate = initDate(date.getYear(), date.getMonth(), date.getDay());
        search(date);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AgentaBean.DataBean.ListBean listBean = (AgentaBean.DataBean.ListBean) adapter.getData().get(position);
        deleteTask(listBean.getId());
    }

    private void deleteTask(int id) {
        showProgressDialog();
        HttpUtil.post(getActivity(), Parmas.deleteTask(mContext, id), new RequestListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                closeProgressDialog();
                ToastUtil.show(mContext, "作废成功");
                refresh();
                if (mOnRefresh != null) {
                    mOnRefresh.Refresh();
                }
            }

            @Override
            public void onError(JSONObject obj) {
                closeProgressDialog();
            }
        });
    }

    /**
     * Year and month of the last requested range. search compares against these to choose between
     * a local refilter and a new request.
     */
    private int qYear;
    private int qMonth;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only items with status "4" open the preview screen with their id and shop name; taps on
        // other items do nothing.
        AgentaBean.DataBean.ListBean listBean = (AgentaBean.DataBean.ListBean) adapter.getData().get(position);
        if (listBean.getStatus().equals("4")) {
            Intent intent = new Intent(mContext, PreviewActivity.class);
            intent.putExtra("taskid", listBean.getId());
            intent.putExtra("title", listBean.getShopname());
            intent.putExtra("isPreView", true);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("pageIndex", 2);
        startActivity(intent);
    }

    public void setOnRefreshListener(OnRefresh onRefresh) {
        mOnRefresh = onRefresh;
    }

    public interface OnRefresh {
        void Refresh();
    }

    /**
     * 获取该月最后一天的日期 (yyyy-MM-dd)
     */
    private String getMonthLastDate(int year, int month) {
        // The last day comes from the day count that Utils.getDaysInMonth returns; that helper
        // takes the month before the year.
        return initDate(year, month, Utils.getDaysInMonth(month, year));
    }

    /**
     * Row adapter for the day list: each row binds the shop name, label chips built from getCkname
     * and the mapped status text.
     */
    public class AgentaAdapter extends BaseAdapter<AgentaBean.DataBean.ListBean, BaseViewHolder> {

        public AgentaAdapter() {
            super(R.layout.item_agenta);
        }

        @Override
        public void fillData(BaseViewHolder helper, AgentaBean.DataBean.ListBean item) {
            helper.setText(R.id.dinnerName, item.getShopname());
            FlowLayout flowLayout = helper.getView(R.id.flowlayout);
            flowLayout.addLablesLayout(item.getCkname());
            helper.setText(R.id.status, Utils.getAgentStatus(item.getStatus()));
            TextView delete = helper.getView(R.id.delete);
            // The delete button is shown and routed to onItemChildClick only when isdel is 1.
            // Otherwise it is hidden, which also resets recycled rows.
            if (1 == item.getIsdel()) {
                delete.setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.delete);
            } else {
                delete.setVisibility(View.GONE);
            }
        }
    }
}
