/*
 * Collects an amount for one order, scans a code, and posts a payment, then polls its status. The
 * button checks the amount and opens the scanner, and the scan result triggers pay with the amount
 * in scaled units and the scanned code. loop reads paycode from the latest response: a pending
 * code schedules runLoop on the handler, and runLoop polls again until the retry count runs out.
 * The outcome dialog either closes the screen or starts a new scan with the same amount.
 */
package com.mirelio.patrolshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.android.library.base.NormalActivity;
import com.android.library.http.HttpUtil;
import com.android.library.http.RequestListener;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.DensityUtil;
import com.android.library.util.NormalUtil;
import com.android.library.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.maning.library.zxing.CaptureActivity;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.FamilyPayResultModel;
import com.mirelio.patrolshop.parmas.Parmas;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.view.MoneyInputFilter;
import com.mirelio.patrolshop.view.PayResultDialog;

import org.json.JSONObject;

public class FamilyPayActivity extends NormalActivity {

    @ViewInject(R.id.edit)
    EditText mEditText;

    /**
     * Order number from the launching intent, sent with the payment request.
     */
    private  String orderNo;

    /**
     * Latest payment response; pollPayResult reads orderid and borderid from it and loop reads
     * paycode and polling.
     */
    private FamilyPayResultModel model;

    private Handler handler = new Handler();

    private int loopmax = 3;
    /**
     * Retries left; pay resets it to loopmax before each new payment attempt.
     */
    private int loopcount = loopmax;

    // Polls the payment status until it settles or the retries run out.
    private Runnable runLoop = new Runnable() {
        @Override
        public void run() {
            // With loopmax 3, runs that bring the count to 2, 1 and 0 each poll, and the fourth
            // run brings it to -1 and reports failure, so a payment can be polled at most three
            // times.
            loopcount--;
            if (loopcount < 0) {
                handler.removeCallbacks(this);
                closeProgressDialog();
                showPayResult(false);
            }else{
                pollPayResult();
            }
        }
    };

    @Override
    public void addViewIntoContent(Bundle savedInstanceState) {
        addView(R.layout.activity_family_pay);
        setTitle("尾款支付");
        orderNo = getIntent().getStringExtra("orderNo");
        InputFilter[] filters = {new MoneyInputFilter()};
        mEditText.setFilters(filters);
    }

    @OnClick({R.id.button})
    public void OnClick(View view) {
        NormalUtil.hideIMM(this);
        String amount = mEditText.getText().toString();
        // Rejects an empty amount or one ending in a dot, such as "12.", before any scan starts.
        if(TextUtils.isEmpty(amount)||amount.endsWith(".")){
            ToastUtil.show(mContext, "金额输入有误");
        }else{
            startScan();
        }
    }

    private void startScan() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any result that carries data, without checking the result code, and reads the
        // scanned text from "ScanResult".
        if (requestCode == 1000 && data != null) {
            String result = data.getStringExtra("ScanResult");
            // The entered amount and 100 go through DensityUtil.mul, and the cast to long cuts off
            // any fraction.
            pay((long) DensityUtil.mul(Double.parseDouble(mEditText.getText().toString()), 100),result);
        }
    }

    public void pay(long currentAmount, String code) {
        loopcount = loopmax;
        // The progress dialog stays up for the whole payment and polling sequence and is closed
        // only on an error or a final status.
        showProgressDialog(false);
        HttpUtil.post(mContext, Parmas.familypay(mContext, orderNo, currentAmount + "", code), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                model = gson.fromJson(jsonObject.optJSONObject("data").toString(), new TypeToken<FamilyPayResultModel>() {
                }.getType());
                loop();
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeProgressDialog();
            }
        });
    }

    private void loop() {
        switch (model.paycode) {
            case StringUtils.FamilyPayResult.PAY_ING:
                // The server's polling value is taken as seconds and turned into the milliseconds
                // postDelayed expects.
                handler.postDelayed(runLoop, model.polling * 1000);
                break;
            case StringUtils.FamilyPayResult.PAY_FAIL:
                closeProgressDialog();
                // Drops any poll still queued so no further request follows a final result.
                handler.removeCallbacks(runLoop);
                showPayResult(false);
                break;
            case StringUtils.FamilyPayResult.PAY_SUCCESS:
                // OK is set before the dialog so the detail screen reloads when this screen
                // finishes.
                setResult(Activity.RESULT_OK);
                closeProgressDialog();
                handler.removeCallbacks(runLoop);
                showPayResult(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending poll so runLoop does not fire after the activity is destroyed.
        handler.removeCallbacks(runLoop);
    }

    public void pollPayResult() {
        // Each poll response replaces model and goes back through loop, which either schedules
        // another run or ends the sequence.
        HttpUtil.post(mContext, Parmas.familypayloop(mContext, model.orderid, model.borderid), new RequestListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                model = gson.fromJson(jsonObject.optJSONObject("data").toString(), new TypeToken<FamilyPayResultModel>() {
                }.getType());
                loop();
            }

            @Override
            public void onError(JSONObject jsonObject) {
                closeProgressDialog();
            }
        });
    }

    private void showPayResult(boolean isSuccess) {
        PayResultDialog payResultDialog = new PayResultDialog(mContext);
        payResultDialog.show();
        // The dialog shows the text that is still in the amount field.
        payResultDialog.setShowState(isSuccess, mEditText.getText().toString());
        payResultDialog.setButtonClickListener(new PayResultDialog.ButtonClick() {
            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void pay() {
                // Retrying scans again and pays with the amount that is still in the field.
                startScan();
            }
        });
    }
}
