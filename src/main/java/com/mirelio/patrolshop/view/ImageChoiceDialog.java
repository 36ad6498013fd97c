/*
 * Builds a two-button message dialog whose title, message and button labels the caller sets once
 * init has found the views. The cancel button closes the dialog and reports onTopClick. The submit
 * button closes it and calls the plain click listener first, then onButtomClick on the two-button
 * listener. The two listeners are independent, so either, both or neither may be set.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.library.base.BaseDialog;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogClickListener;
import com.mirelio.patrolshop.lnterface.DialogOnClickListener;

public class ImageChoiceDialog extends BaseDialog {


    private TextView mTextViewTitle;
    private TextView mTextViewMessage;

    private TextView mTextViewCancle;
    private TextView mTextViewSumbit;

    private DialogClickListener mDialogClickListener;
    private DialogOnClickListener  mDialogOnClickListener;

     public ImageChoiceDialog(Context context) {
         super(context);
     }


    @Override
    public void init() {

        mTextViewTitle= (TextView) findViewById(R.id.title);
        mTextViewMessage= (TextView) findViewById(R.id.message);

        mTextViewCancle=(TextView) findViewById(R.id.dialogcancle);

        mTextViewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDialogClickListener!=null){
                    mDialogClickListener.onTopClick();
                }
            }
        });


        mTextViewSumbit= (TextView) findViewById(R.id.sumbit);


        mTextViewSumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both buttons close the dialog first, so the listeners run with it already
                // dismissed.
                dismiss();

                if (mDialogOnClickListener!=null){
                    mDialogOnClickListener.onClick();
                }

                if (mDialogClickListener!=null){

                    mDialogClickListener.onButtomClick();
                }


            }
        });








    }

    /**
     * Hides the message line so only the title and buttons show; nothing in this class makes it
     * visible again.
     */
    public void setMessageGone(){

        mTextViewMessage.setVisibility(View.GONE);
    }






    @Override
    public void setTitle(int resId) {
        // A zero id is skipped, so the title keeps its layout text.
        if (resId!=0){
            mTextViewTitle.setText(getContext().getResources().getString(resId));
        }

    }

    public void setMessage(int resId) {


        if (resId!=0){
            mTextViewMessage.setText(getContext().getResources().getString(resId));
        }


    }

    public void setTitle(String title) {

        // Null or empty text also leaves the current title, matching the zero check in the id
        // form.
        if (!TextUtils.isEmpty(title)){
            mTextViewTitle.setText(title);

        }


    }

    public void setCancleText(String cancleText) {


        // Unlike the title, the button labels accept any value, so an empty string blanks the
        // button.
        mTextViewCancle.setText(cancleText);

    }

    public void setSumbitText(String sumbitText) {

        mTextViewSumbit.setText(sumbitText);



    }

    public void setOnDialogOnClickListener(DialogOnClickListener dialogOnClickListener){

        mDialogOnClickListener=dialogOnClickListener;



    }

    public void setOnSaveClickListener(DialogClickListener dialogClickListener) {

        mDialogClickListener=dialogClickListener;


    }

    @Override
    public int getLayoutId() {


        return R.layout.basedialog;
    }
}
