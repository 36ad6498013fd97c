/*
 * Shows one kind of report list, chosen by the type given to getInstance: type 1 uses the
 * item_report layout and opens EverydayPreviewActivity on tap, and any other type uses
 * item_report_assess and opens PreviewActivity. getItemLayout copies the type from the arguments
 * into reportType. getHolderView and onItemClick then read that field, so getItemLayout must run
 * before rows are bound or tapped. onReponseSuccess parses the reply with Gson and returns its
 * list as the rows. A new keyword goes through setKeyWords to the adapter, together with the
 * result of getRequestParam.
 */
package com.mirelio.patrolshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.library.base.BaseListFragment;
import com.android.library.http.RequestParams;
import com.android.library.util.DensityUtil;
import com.android.library.view.RecyclerSpace;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.activity.EverydayPreviewActivity;
import com.mirelio.patrolshop.activity.PreviewActivity;
import com.mirelio.patrolshop.model.ReportBean;
import com.mirelio.patrolshop.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class ReportChildFragment extends BaseListFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Only type_1 is compared against; any other value, including type_2, takes the assessment
     * branch.
     */
    private final int type_1 = 1;
    private final int type_2 = 2;
    /**
     * Zero until getItemLayout runs; a 0 would take the non-type_1 branches.
     */
    private int reportType;

    public static ReportChildFragment getInstance(int type) {
        ReportChildFragment fragment = new ReportChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setKeyWords(String keyWords) {
        super.setKeyWords(keyWords);
        // Runs after the base class has received the keyword, and passes getRequestParam's result,
        // which is null in this class.
        mAdapter.setRequestRequestParams(getRequestParam());
    }

    @Override
    public int getItemLayout() {
        Bundle arguments = getArguments();
        // The layout request is where reportType is set, so this call also fixes how rows are
        // bound and where taps lead.
        reportType = arguments.getInt("type");
        return reportType == type_1 ? R.layout.item_report : R.layout.item_report_assess;
    }

    @Override
    public void getHolderView(BaseViewHolder baseViewHolder, Object o) {
        ReportBean.DataBean.ListBean listBean = (ReportBean.DataBean.ListBean) o;

        // Both layouts share these three fields, so they are set before branching on reportType.
        baseViewHolder.setText(R.id.time, listBean.getCtime());
        baseViewHolder.setText(R.id.managerName, listBean.getSname());
        baseViewHolder.setText(R.id.reportName, listBean.getShopname());
        // Only lists of exactly 1 or 2 entries are written. Other sizes, including an empty list,
        // leave pass and unPass empty: both are cleared first, as rows are recycled.
        if (reportType == type_1) {
            List<ReportBean.DataBean.ListBean.CountsBean> counts = listBean.getCounts();
            baseViewHolder.setText(R.id.pass, "").setText(R.id.unPass, "");

            if (counts != null) {
                if (counts.size() == 1) {
                    // Each field shows the key and the count separated by one space, so key A with
                    // count 5 reads "A 5"; the key also goes to Utils.setReportStatus along with
                    // the field.
                    baseViewHolder.setText(R.id.pass, counts.get(0).getKey() + " " + counts.get(0).getCount());
                    Utils.setReportStatus((TextView) baseViewHolder.getView(R.id.pass), counts.get(0).getKey());
                } else if (counts.size() == 2) {
                    baseViewHolder.setText(R.id.pass, counts.get(0).getKey() + " " + counts.get(0).getCount());
                    baseViewHolder.setText(R.id.unPass, counts.get(1).getKey() + " " + counts.get(1).getCount());
                    Utils.setReportStatus((TextView) baseViewHolder.getView(R.id.pass), counts.get(0).getKey());
                    Utils.setReportStatus((TextView) baseViewHolder.getView(R.id.unPass), counts.get(1).getKey());
                }
            }
        } else {
            String status = listBean.getStatus();
            TextView view = (TextView) baseViewHolder.getView(R.id.status);
            // TextUtils.equals accepts null, so a missing status shows as no rectification. "1"
            // reads as awaiting rectification in color_e53939; "2" reads as rectified and every
            // other value as no rectification, both in color_3a415d.
            if (TextUtils.equals("1", status)) {
                view.setText("待整改");
                view.setTextColor(ContextCompat.getColor(mContext, R.color.color_e53939));
            } else if (TextUtils.equals("2", status)) {
                view.setText("已整改");
                view.setTextColor(ContextCompat.getColor(mContext, R.color.color_3a415d));
            } else {
                view.setText("无整改");
                view.setTextColor(ContextCompat.getColor(mContext, R.color.color_3a415d));
            }

            List<ReportBean.DataBean.ListBean.CountsBean> counts = listBean.getCounts();

            // Sizes 1 to 4 fill that many fields in order: innocuous, normal, terrible, score. The
            // conditions test exact sizes, so a list of 5 or more fills none of them. All four are
            // cleared first, so unfilled fields show no previous row's text.
            baseViewHolder.setText(R.id.tv_innocuous, "").setText(R.id.tv_normal, "").setText(R.id.tv_terrible, "").setText(R.id.tv_score, "");
            if (counts != null) {
                // The size checks are separate ifs, but the sizes exclude each other, so at most
                // one block runs per row.
                if (counts.size() == 1) {
                    baseViewHolder.setText(R.id.tv_innocuous, counts.get(0).getKey() + " " + counts.get(0).getCount());
                }

                if (counts.size() == 2) {
                    baseViewHolder.setText(R.id.tv_innocuous, counts.get(0).getKey() + " " + counts.get(0).getCount());
                    baseViewHolder.setText(R.id.tv_normal, counts.get(1).getKey() + " " + counts.get(1).getCount());
                }

                if (counts.size() == 3) {
                    baseViewHolder.setText(R.id.tv_innocuous, counts.get(0).getKey() + " " + counts.get(0).getCount());
                    baseViewHolder.setText(R.id.tv_normal, counts.get(1).getKey() + " " + counts.get(1).getCount());
                    baseViewHolder.setText(R.id.tv_terrible, counts.get(2).getKey() + " " + counts.get(2).getCount());
                }

                if (counts.size() == 4) {
                    baseViewHolder.setText(R.id.tv_innocuous, counts.get(0).getKey() + " " + counts.get(0).getCount());
                    baseViewHolder.setText(R.id.tv_normal, counts.get(1).getKey() + " " + counts.get(1).getCount());
                    baseViewHolder.setText(R.id.tv_terrible, counts.get(2).getKey() + " " + counts.get(2).getCount());
                    baseViewHolder.setText(R.id.tv_score, counts.get(3).getKey() + " " + counts.get(3).getCount());
                }
            }
        }
    }

    @Override
    public RequestParams getRequestParam() {
        // Builds no params, so the list request carries none from this class.
        return null;
    }

    @Override
    public List onReponseSuccess(String response, JSONObject jsonObject) {

        ReportBean reportBean = new Gson().fromJson(jsonObject.toString(), ReportBean.class);

        // Rows come straight from the parsed response's data list, with no filtering.
        return reportBean.getData().getList();

    }

    @Override
    public String getRequestUrl() {
        return "https://api.patrol.example/app/report/list";
    }

    @Override
    public void onCreateViewSuccess() {
        super.onCreateViewSuccess();
        // Row spacing here is 40 px converted with px2dip, against 60 in the ranking lists.
        mRecyclerView.addItemDecoration(new RecyclerSpace(mContext, LinearLayoutManager.VERTICAL, DensityUtil.px2dip(mContext, 40)));
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

        // Both branches send the same extras: the row id as taskid, the shop name as title, ctime
        // as time, and isPreView as true. Only the target activity differs.
        if (reportType == type_1) {
            Intent intent = new Intent(mContext, EverydayPreviewActivity.class);
            // The row is looked up again for each extra; position indexes the adapter's data list.
            intent.putExtra("taskid", ((ReportBean.DataBean.ListBean) baseQuickAdapter.getData().get(position)).getId());
            intent.putExtra("title", ((ReportBean.DataBean.ListBean) baseQuickAdapter.getData().get(position)).getShopname());
            intent.putExtra("time", ((ReportBean.DataBean.ListBean) baseQuickAdapter.getData().get(position)).getCtime());
            intent.putExtra("isPreView", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, PreviewActivity.class);
            intent.putExtra("taskid", ((ReportBean.DataBean.ListBean) baseQuickAdapter.getData().get(position)).getId());
            intent.putExtra("title", ((ReportBean.DataBean.ListBean) baseQuickAdapter.getData().get(position)).getShopname());
            intent.putExtra("time", ((ReportBean.DataBean.ListBean) baseQuickAdapter.getData().get(position)).getCtime());
            intent.putExtra("isPreView", true);
            startActivity(intent);
        }


    }
}
