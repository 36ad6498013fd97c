/*
 * Edits a ScreenModel filter handed in under the "bean" extra and hands it back as the activity
 * result. The model is the shared state: the date dialogs and the order-type dialog write into it
 * as soon as the user commits, while the name, mobile and order-number fields are copied in only
 * when query is tapped. Query returns the updated model under "bean", and reset returns RESULT_OK
 * with no data. Each text view mirrors one model field from creation onward.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.library.base.NormalActivity;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.CustomerBean;
import com.mirelio.patrolshop.model.ScreenModel;
import com.mirelio.patrolshop.utils.FamilyOrderEnmu;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.view.CustomerDialog;
import com.mirelio.patrolshop.view.DateDialog;

import java.util.ArrayList;
import java.util.List;

public class FamilyScreenActivity extends NormalActivity {
    @ViewInject(R.id.begindate)
    TextView mTextBeginDate;
    @ViewInject(R.id.enddate)
    TextView mTextEndDate;
    @ViewInject(R.id.customer)
    TextView mTextState;
    @ViewInject(R.id.name)
    TextView mTextName;
    @ViewInject(R.id.mobile)
    TextView mTextMobile;
    @ViewInject(R.id.orderNo)
    TextView mTextOrderNo;
    /**
     * Reassigned on every date tap; the commit callbacks read this field, so they see the dialog
     * that was shown last.
     */
    private DateDialog dateDialog;
    /**
     * Order-type choices, built once on the first customer tap and reused; a dialog position is an
     * index into this list.
     */
    private List<CustomerBean> mList;
    private CustomerDialog customerDialog;
    private ScreenModel mScreenModel;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_family_screen);
        setTitle("筛选");

        // The caller must put a ScreenModel under "bean"; the lines below dereference it with no
        // null check.
        mScreenModel = (ScreenModel) getIntent().getSerializableExtra("bean");
        mTextBeginDate.setText(mScreenModel.startTime);
        mTextEndDate.setText(mScreenModel.endTime);
        mTextState.setText(mScreenModel.orderName);
        mTextName.setText(mScreenModel.contact);
        mTextMobile.setText(mScreenModel.mobile);
        mTextOrderNo.setText(mScreenModel.orderNo);
    }

    @OnClick({R.id.begindate, R.id.enddate, R.id.customer, R.id.reset, R.id.query})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.begindate:
                // A new dialog is built on every tap. Both start and end are stored and shown on
                // commit.
                dateDialog = new DateDialog(mContext, DateDialog.State.All, new DateDialog.OnDateCommit() {
                    @Override
                    public void DateCommit(String startTime, String endTime) {
                        // A range over 90 days is rejected with a toast and leaves both the model
                        // and the two text views unchanged.
                        if (dateDialog.isExceed90()) {
                            ToastUtil.show(mContext, "仅支持查看90天的订单");
                        } else {
                            mScreenModel.startTime = startTime;
                            mScreenModel.endTime = endTime;
                            mTextBeginDate.setText(startTime);
                            mTextEndDate.setText(endTime);
                        }
                    }
                });
                dateDialog.show();
                // Seeds the dialog from the model's current range; only this call differs from the
                // end-date branch, which uses setInitialEnd.
                dateDialog.setInitialBegin(mScreenModel.startTime, mScreenModel.endTime);
                break;
            case R.id.enddate:
                dateDialog = new DateDialog(mContext, DateDialog.State.All, new DateDialog.OnDateCommit() {
                    @Override
                    public void DateCommit(String startTime, String endTime) {
                        if (dateDialog.isExceed90()) {
                            ToastUtil.show(mContext, "仅支持查看90天的订单");
                        } else {
                            mScreenModel.startTime = startTime;
                            mScreenModel.endTime = endTime;
                            mTextBeginDate.setText(startTime);
                            mTextEndDate.setText(endTime);
                        }
                    }
                });
                dateDialog.show();
                dateDialog.setInitialEnd(mScreenModel.startTime, mScreenModel.endTime);
                break;
            case R.id.customer:
                show();
                break;
            case R.id.reset:
                // No intent is attached, so the caller gets null data rather than the edited
                // model.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.query:
                // Order type and dates were already written by the dialog callbacks, so only the
                // free-text fields are read here.
                mScreenModel.contact = mTextName.getText().toString();
                mScreenModel.mobile = mTextMobile.getText().toString();
                mScreenModel.orderNo = mTextOrderNo.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("bean", mScreenModel);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the order-type picker. The list starts with the all entry, followed by ORDER_2,
     * ORDER_5, ORDER_7 and ORDER_4 in that order. The dialog is created once and afterwards only
     * reshown, so its data and listener are set a single time.
     */
    private void show() {
        if (mList == null) {
            mList = new ArrayList<>();
            CustomerBean bean0 = new CustomerBean(StringUtils.FAMILY_ALL, "全部");
            mList.add(bean0);
            CustomerBean bean1 = new CustomerBean(FamilyOrderEnmu.ORDER_2.getId(), FamilyOrderEnmu.ORDER_2.getName());
            mList.add(bean1);
            CustomerBean bean2 = new CustomerBean(FamilyOrderEnmu.ORDER_5.getId(), FamilyOrderEnmu.ORDER_5.getName());
            mList.add(bean2);
            CustomerBean bean3 = new CustomerBean(FamilyOrderEnmu.ORDER_7.getId(), FamilyOrderEnmu.ORDER_7.getName());
            mList.add(bean3);
            CustomerBean bean4 = new CustomerBean(FamilyOrderEnmu.ORDER_4.getId(), FamilyOrderEnmu.ORDER_4.getName());
            mList.add(bean4);
        }
        if (customerDialog == null) {
            customerDialog = new CustomerDialog(mContext);
            customerDialog.show();
            customerDialog.setData(mList);
            customerDialog.setOnSeletedListener(new CustomerDialog.OnSeleted() {
                @Override
                public void seleted(int position) {
                    // The position indexes mList directly: for example, position 0 selects the all
                    // entry with StringUtils.FAMILY_ALL as its id, and position 3 selects ORDER_7.
                    CustomerBean bean = mList.get(position);
                    mScreenModel.orderId = bean.id;
                    mScreenModel.orderName = bean.name;
                    mTextState.setText(bean.name);
                }
            });
        } else {
            customerDialog.show();
        }
    }
}
