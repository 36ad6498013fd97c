/*
 * Offers two media-source choices and reports the tap through one listener: the top option calls
 * onTopClick and the bottom one onButtomClick, each after closing the dialog. Callers can relabel
 * both options for photo-only or photo-and-video capture, and can hide one option by file type.
 * The setters use views found in init, so they must be called after it.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.library.base.BaseDialog;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogClickListener;

public class PatrolShopDialog extends BaseDialog implements View.OnClickListener {



    TextView mPatrolShop;


    TextView mQualityPatrol;

    private DialogClickListener mDialogClickListener;

    public PatrolShopDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        mPatrolShop = (TextView) findViewById(R.id.everyPatrol);

        mPatrolShop.setOnClickListener(this);

        mQualityPatrol = (TextView) findViewById(R.id.qualityPatrol);

        mQualityPatrol.setOnClickListener(this);
    }

    public void setOnDialogClilckListener(DialogClickListener dialogClilckListener) {

        mDialogClickListener = dialogClilckListener;

    }

    /**
     * Sets the top label from HTML so its bracketed note renders small; the bottom label matches
     * the one in setPhoto.
     */
    public void setText() {

        mPatrolShop.setText(Html.fromHtml("拍摄<font'><small>(照片或视频)</small></font>"));
        mQualityPatrol.setText("从相册选择");
    }


    public void setPhoto() {
        mPatrolShop.setText("拍照");
        mQualityPatrol.setText("从相册选择");
    }

    public void setFileType(String type) {
        View view=findViewById(R.id.viewline);
        // "1" hides the top option and "2" hides the bottom one. Each case also hides the divider
        // and gives the remaining option the single-option shape. Any other value, including null,
        // changes nothing.
        if ("1"
                .equals(type)) {

            mPatrolShop.setVisibility(View.GONE);

            mQualityPatrol.setBackgroundResource(R.drawable.shape_patrol_only);

            view.setVisibility(View.GONE);

        } else if ( "2"
                .equals(type)) {

            mQualityPatrol.setVisibility(View.GONE);

            mPatrolShop.setBackgroundResource(R.drawable.shape_patrol_only);

            view.setVisibility(View.GONE);

        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choice_patrolshop;
    }

    @Override
    public void onClick(View view) {
        // Both options share this handler and are told apart by view id.
        int id = view.getId();
        if (id == R.id.everyPatrol) {

                dismiss();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onTopClick();
                }

        } else if (id == R.id.qualityPatrol) {

                dismiss();

                if (mDialogClickListener != null) {

                    mDialogClickListener.onButtomClick();
                }


        }


    }
}
