/*
 * Confirmation dialog with a message and two buttons: cancel only dismisses, and submit dismisses
 * and then calls DialogOnClickListener.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.library.base.BaseDialog;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogOnClickListener;

public class TipsDialog extends BaseDialog {

    private TextView mTextViewCancle;
    private TextView mTextViewSumbit;
    private TextView mTextViewMessage;
    private DialogOnClickListener mDialogOnClickListener;

    public TipsDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        mTextViewMessage = (TextView) findViewById(R.id.message);
        mTextViewCancle = (TextView) findViewById(R.id.dialogcancle);
        mTextViewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTextViewSumbit = (TextView) findViewById(R.id.sumbit);
        // The listener field is read at click time, so setOnDialogOnClickListener may be called
        // before or after init.
        mTextViewSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens even when no listener is set, and always before the callback
                // runs.
                dismiss();
                if (mDialogOnClickListener != null) {
                    mDialogOnClickListener.onClick();
                }
            }
        });
    }

    /**
     * Takes a string resource id; 0 leaves the current text unchanged. Call it only after init,
     * because mTextViewMessage is assigned there.
     */
    public void setMessage(int message) {
        if (message != 0) {
            mTextViewMessage.setText(getContext().getResources().getString(message));
        }
    }

    public void setOnDialogOnClickListener(DialogOnClickListener mDialogOnClickListener) {
        this.mDialogOnClickListener = mDialogOnClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.tipsdialog;
    }
}
