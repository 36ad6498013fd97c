/*
 * Shows a refund confirmation with an amount label and two buttons: cancel only closes the dialog,
 * while refund closes it and then notifies the listener passed to the constructor.
 */
package com.mirelio.patrolshop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirelio.patrolshop.R;

public class FamilyRefundDialog extends Dialog {


    private TextView mTextAmount;

    public FamilyRefundDialog(Context context, RefundListener mRefundListener){
        super(context);
        this.mRefundListener=mRefundListener;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_family_refund);

        // setAmount writes to this view, so it works only after onCreate has run, which happens
        // when the dialog is first created or shown.
        mTextAmount= (TextView) findViewById(R.id.amount);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        findViewById(R.id.refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                // The listener is called without a null check, so the constructor needs a non-null
                // one.
                mRefundListener.refund();


            }
        });

    }


    private RefundListener mRefundListener;





    public void setAmount(String amount) {
        mTextAmount.setText(amount);
    }


    public interface RefundListener{
        void refund();

    }
}
