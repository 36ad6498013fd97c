/*
 * Shows the outcome of a payment. setShowState switches the icon, status text and amount between
 * success and failure, and the two buttons report back through ButtonClick after closing the
 * dialog. The views are found in onCreate, so setShowState must be called after the dialog has
 * been created.
 */
package com.mirelio.patrolshop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelio.patrolshop.R;

public class PayResultDialog extends Dialog {


    private ImageView mImage;


    private TextView mTextState;


    private TextView mTextAmount;


    private LinearLayout mLayoutAmount;


    private TextView mTextPay;


    /**
     * Set by setShowState and read by the close button; false until then.
     */
    private boolean isSuccess;


    public PayResultDialog(Context context){
        super(context);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_payresult);
         mImage= (ImageView) findViewById(R.id.image);

         mTextState= (TextView) findViewById(R.id.statetext);


        mTextAmount= (TextView) findViewById(R.id.amount);

        mLayoutAmount= (LinearLayout) findViewById(R.id.amountlayout);


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                // Close reports cancel only after a successful payment; after a failure it just
                // closes the dialog.
                if (mbuttonClick!=null && isSuccess){
                    mbuttonClick.cancel();

                }

            }
        });



        mTextPay= (TextView) findViewById(R.id.pay);

        mTextPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // pay is reported in any state, though the button is hidden after a success.
                if (mbuttonClick!=null){
                    mbuttonClick.pay();

                }

            }
        });




    }




    public void setShowState(boolean success, String amount) {
        isSuccess=success;
        // For example, success with "12.50" shows "￥12.50" and hides the pay button, so a retry is
        // offered only on failure, where the amount row is hidden instead.
        if (success){

            mImage.setImageResource(R.mipmap.pay_success);
            mTextState.setText("支付成功");

            mTextAmount.setText("￥"+amount);
            mTextPay.setVisibility(View.GONE);

        }else {

            mImage.setImageResource(R.mipmap.pay_fail);

            mTextState.setText("支付失败");

            mLayoutAmount.setVisibility(View.GONE);

        }

    }

    private ButtonClick mbuttonClick;

    public void setButtonClickListener(ButtonClick buttonClick) {
        mbuttonClick=buttonClick;

    }


    public interface ButtonClick{
        void cancel();

        void pay();

    }
}
