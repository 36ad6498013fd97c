/*
 * Shows the detail of one order, identified by the order number passed as "id", and offers extra
 * payment, refund and a call to the customer. addViewIntoContent sets up two lists, one for the
 * order's detail rows and one for its lastOrder rows, then getData loads the order and fills every
 * view. The status from the response decides which sections and buttons are visible or enabled.
 * Payment is done in FamilyPayActivity and refund through a confirmation dialog, and both paths
 * mark this screen's result as OK and then reload the detail.
 */
package com.mirelio.patrolshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.NormalUtil;
import com.android.library.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.adapter.FamilyDetailMealsAdapter;
import com.mirelio.patrolshop.adapter.FamilyDetailWeikuanAdapter;
import com.mirelio.patrolshop.model.FamilyDeyailBean;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.FamilyOrderEnmu;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.view.FamilyRefundDialog;

import org.json.JSONObject;

/**
 * Shares orderNo and phone between the load, pay, refund and call paths; phone is set only after a
 * successful load.
 */
public class FamilyDetailActivity extends NormalActivity {

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    private FamilyDetailMealsAdapter mFamilyDetailMealsAdapter;

    @ViewInject(R.id.recycler_view2)
    RecyclerView mRecyclerViewWeikuan;

    private FamilyDetailWeikuanAdapter mFamilyDetailWeikuanAdapter;

    @ViewInject(R.id.mealname)
    TextView mTextMealName;

    @ViewInject(R.id.mealtime)
    TextView mTextMealTime;

    @ViewInject(R.id.mealnumber)
    TextView mTextMealNumber;

    @ViewInject(R.id.username)
    TextView mTextUserName;

    @ViewInject(R.id.simbit)
    TextView mTextSumbit;

    @ViewInject(R.id.layout)
    View mLayout;

    @ViewInject(R.id.orderNo)
    TextView mTextOrderNo;

    @ViewInject(R.id.createTime)
    TextView mTextCreatTime;

    @ViewInject(R.id.paytype)
    TextView mTextPayType;

    @ViewInject(R.id.amount)
    TextView mTextAmount;

    @ViewInject(R.id.orderstate)
    TextView mTextOrderState;

    @ViewInject(R.id.remarks)
    TextView mTextRemake;

    @ViewInject(R.id.costAmount)
    TextView mTextCostAmount;

    @ViewInject(R.id.returnAmount)
    TextView mTextReturnAmount;

    @ViewInject(R.id.returnTime)
    TextView mTextReturnTime;

    @ViewInject(R.id.refundlayout)
    View mLayoutRefund;

    @ViewInject(R.id.refund)
    TextView mTextRefund;

    @ViewInject(R.id.meallayout)
    View mLayoutMeals;

    @ViewInject(R.id.timelayout)
    View mLayoutTime;

    private String orderNo;

    private String phone;

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_family_detail);
        setTitle("订单详情");
        orderNo = getIntent().getStringExtra("id");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFamilyDetailMealsAdapter = new FamilyDetailMealsAdapter();
        recyclerView.setAdapter(mFamilyDetailMealsAdapter);
        // Nested scrolling is turned off so these lists do not scroll on their own but move with
        // the surrounding content.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        mRecyclerViewWeikuan.setLayoutManager(new LinearLayoutManager(mContext));
        mFamilyDetailWeikuanAdapter = new FamilyDetailWeikuanAdapter();
        mRecyclerViewWeikuan.setAdapter(mFamilyDetailWeikuanAdapter);
        mRecyclerViewWeikuan.setNestedScrollingEnabled(false);
        mRecyclerViewWeikuan.setHasFixedSize(true);
        // The content layout stays hidden until this first load succeeds and getData makes it
        // visible.
        showProgressDialog();
        getData();
    }

    @OnClick({R.id.simbit, R.id.refund, R.id.call})
    public void OnClick(View view) {
        switch (view.getId()) {
            // Opens the payment screen for this order; an OK result from it is handled in
            // onActivityResult.
            case R.id.simbit:
                Intent intent = new Intent(mContext, FamilyPayActivity.class);
                intent.putExtra("orderNo",orderNo);
                startActivityForResult(intent,1000);
                break;
            case R.id.refund:
                // The refund request is sent only when the dialog calls back through refund(), not
                // when the dialog opens.
                FamilyRefundDialog familyRefundDialog = new FamilyRefundDialog(mContext, new FamilyRefundDialog.RefundListener() {
                    @Override
                    public void refund() {
                        refundOrder();
                    }
                });
                familyRefundDialog.show();
                // Fills the dialog with whatever text the amount view currently shows, after
                // show() has been called.
                familyRefundDialog.setAmount(mTextAmount.getText().toString());
                break;
            case R.id.call:
                // Calling is skipped while phone is still empty, for example before the detail has
                // loaded.
                if(!TextUtils.isEmpty(phone)){
                    NormalUtil.call(mContext, phone);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Passes OK on to the list screen so it reloads, then reloads this detail to show the
            // new payment state.
            setResult(Activity.RESULT_OK);
            showProgressDialog();
            getData();
        }
    }
    private void getData() {
        HttpUtil.post(mContext, Parmas.queryOrderDetail(mContext, orderNo), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeProgressDialog();
                // The whole content is first revealed here, so a failed load leaves the screen
                // blank.
                mLayout.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                // Reads the "data" object of the response into a FamilyDeyailBean.
                FamilyDeyailBean model = gson.fromJson(jsonObject.optJSONObject("data").toString(),new TypeToken<FamilyDeyailBean>() {}.getType());
                mTextMealName.setText(model.useAddress);
                phone = model.mobile;
                mTextUserName.setText(model.name+"   "+ model.mobile);
                mTextMealTime.setText(model.useTime);
                mTextMealNumber.setText(model.number+"人");
                mTextOrderNo.setText(model.orderNo);
                mTextCreatTime.setText(model.createTime);
                mTextPayType.setText(Utils.getFamilyPayType(model.payment));
                // Sets a default amount text first; getFamilyAmount is then given the same view
                // along with the status and amounts.
                mTextAmount.setText("￥"+Utils.divToString(model.amount));
                Utils.getFamilyAmount(mTextAmount,model.status,model.costAmount,model.lastAmount,model.amount);
                mTextOrderState.setText(Utils.getFamilyOrderState(model.status));
                mTextRemake.setText(model.remarks);
                mTextCostAmount.setText("￥"+Utils.divToString(model.costAmount));
                mTextReturnAmount.setText("￥"+Utils.divToString(model.returnAmount));
                mTextReturnTime.setText(model.returnTime);
                mFamilyDetailMealsAdapter.replaceData(model.detail);
                // The lastOrder list is only replaced when it has rows; otherwise it keeps
                // whatever it held before.
                if(model.lastOrder!=null&&model.lastOrder.size()>0){
                    mFamilyDetailWeikuanAdapter.replaceData(model.lastOrder);
                }
                // The refund section is shown only for statuses ORDER_4, ORDER_5 and ORDER_6 and
                // hidden for all others.
                if(FamilyOrderEnmu.ORDER_4.getId() ==model.status||FamilyOrderEnmu.ORDER_5.getId() ==model.status||model.status ==FamilyOrderEnmu.ORDER_6.getId()){
                    mLayoutRefund.setVisibility(View.VISIBLE);
                }else{
                    mLayoutRefund.setVisibility(View.GONE);
                }
                // The refund button is disabled for ORDER_1, ORDER_4, ORDER_5 and ORDER_6 and
                // enabled for every other status.
                if(FamilyOrderEnmu.ORDER_5.getId() ==model.status||model.status ==FamilyOrderEnmu.ORDER_6.getId()||
                        FamilyOrderEnmu.ORDER_1.getId() ==model.status ||FamilyOrderEnmu.ORDER_4.getId() ==model.status){
                    mTextRefund.setEnabled(false);
                }else{
                    mTextRefund.setEnabled(true);
                }
                // For orders that isFamilyFree or isFamilyWeikuan accept, the meal and time
                // sections and both action buttons are hidden, and orderRemarks replaces the
                // remarks text set above.
                if (FamilyOrderEnmu.isFamilyFree(model.status) || FamilyOrderEnmu.isFamilyWeikuan(model.status)) {
                    mLayoutMeals.setVisibility(View.GONE);
                    mLayoutTime.setVisibility(View.GONE);
                    mTextRefund.setVisibility(View.GONE);
                    mTextSumbit.setVisibility(View.GONE);
                    mTextRemake.setText(model.orderRemarks);
                }else{
                    mLayoutMeals.setVisibility(View.VISIBLE);
                    mLayoutTime.setVisibility(View.VISIBLE);
                    mTextRefund.setVisibility(View.VISIBLE);
                    mTextSumbit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeProgressDialog();
            }
        });
    }

    /**
     * On success the progress dialog is left open and is closed by the success or error callback
     * of the getData call that follows.
     */
    public void refundOrder() {
        showProgressDialog();
        HttpUtil.post(mContext, Parmas.RefundOrderAmount(mContext, orderNo), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtil.show(mContext, "退款成功");
                // Marks the result OK so the list screen reloads after this screen closes.
                setResult(Activity.RESULT_OK);
                getData();
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeProgressDialog();
            }
        });
    }
}
