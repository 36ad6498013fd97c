/*
 * A small popup menu with three entries, score, preview and submit, each an icon and a label from
 * its layout. Setters hide entries or relabel them into share, report and signature variants
 * before the popup is shown. Tapping an entry dismisses the popup and calls the matching
 * DialogClickListener method. The score entry also opens a ShareDialog with the values from
 * setUrls when its label is the 分享 text set by the relabelling methods.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.library.util.DensityUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.lnterface.DialogClickListener;

public class CustomPopuWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private DialogClickListener mDialogClickListener;
    private View preview;
    private View sumbit;
    private TextView tv_score;
    private TextView tv_preview;
    private TextView tv_sumbit;
    private ImageView iv_preview;
    private ImageView iv_score;
    private ImageView iv_sumbit;
    private View score;

    public CustomPopuWindow(Context context, boolean isPatrol) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; the window's size comes from setWidth and setHeight below
        // instead.
        View view = inflater.inflate(R.layout.score_popuwindow, null);
        tv_score =  view.findViewById(R.id.tv_score);
        tv_preview =  view.findViewById(R.id.tv_preview);
        tv_sumbit =  view.findViewById(R.id.tv_sumbit);
        iv_score =  view.findViewById(R.id.iv_score);
        iv_preview =  view.findViewById(R.id.iv_preview);
        iv_sumbit =  view.findViewById(R.id.iv_sumbit);
        preview = view.findViewById(R.id.preview);
        preview.setOnClickListener(this);

        sumbit = view.findViewById(R.id.sumbit);
        sumbit.setOnClickListener(this);

        score = view.findViewById(R.id.score);
        score.setOnClickListener(this);
        // With isPatrol, the score entry starts hidden; setScore can show it again.
        if (isPatrol) {
            score.setVisibility(View.GONE);
        }

        this.setContentView(view);

        // 160 dp is converted to pixels, so the width stays the same visual size across screen
        // densities.
        this.setWidth(DensityUtil.dip2px(context, 160));

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);

        // A transparent drawable leaves the layout's own background as the only visible one.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

        this.setBackgroundDrawable(dw);
    }

    public void setOnWindowClickListener(DialogClickListener listener) {
        this.mDialogClickListener = listener;
    }

    public void setPreviewGone() {

        preview.setVisibility(View.GONE);
    }

    public void setSumbitGone() {
        sumbit.setVisibility(View.GONE);
    }

    /**
     * Only labels and icons change, not visibility, so an entry hidden by isPatrol or by the gone
     * setters stays hidden. The score entry's new label is what makes onClick open the share
     * dialog.
     */
    public void setPreviewNewText(){
        tv_score.setText("分享");
        tv_preview.setText("整改报告");
        tv_sumbit.setText("查看签字");

        iv_score.setImageResource(R.mipmap.daochu);
        iv_preview.setImageResource(R.mipmap.zhenggaibaogao);
        iv_sumbit.setImageResource(R.mipmap.chakan);
    }
    /**
     * Works like setPreviewNewText but hides the preview entry instead of relabelling it.
     */
    public void setPreviewNewText2(){
        tv_score.setText("分享");
        tv_sumbit.setText("查看签字");

        iv_score.setImageResource(R.mipmap.daochu);
        iv_preview.setVisibility(View.GONE);
        iv_sumbit.setImageResource(R.mipmap.chakan);
        preview.setVisibility(View.GONE);
    }

    /**
     * Leaves only the score entry, labelled as share; a score entry hidden by isPatrol stays
     * hidden.
     */
    public void setOnlyShare() {
        tv_score.setText("分享");
        iv_score.setImageResource(R.mipmap.daochu);
        preview.setVisibility(View.GONE);
        sumbit.setVisibility(View.GONE);
    }
    /**
     * Only whether the text is null or empty matters, and the text itself is never displayed: ""
     * hides the entry and "85" shows it.
     */
    public void setScore(String scoreText) {
        if (TextUtils.isEmpty(scoreText)) {
            score.setVisibility(View.GONE);
        } else {
            score.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score:
                // In each case the popup closes first, and the listener, if one is set, runs next.
                dismiss();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onOneClick();
                }
                // The share dialog opens only when the label equals this text exactly, which
                // setPreviewNewText, setPreviewNewText2 and setOnlyShare set.
                if("分享".equals(tv_score.getText().toString())){
                    ShareDialog shareDialog = new ShareDialog(context);
                    shareDialog.show();
                    // Passes whatever setUrls last stored, or null if it was never called; the
                    // dialog is already shown when these values are set.
                    shareDialog.setUrls(urls,urltitle,urlcontent);
                }
                break;
            case R.id.preview:
                dismiss();

                if (mDialogClickListener != null) {
                    mDialogClickListener.onTopClick();
                }
                break;
            case R.id.sumbit:
                dismiss();
                if (mDialogClickListener != null) {
                    mDialogClickListener.onButtomClick();
                }
                break;
        }
    }


    /**
     * The share link, title and text for the ShareDialog, set only by setUrls.
     */
    private String urls, urltitle, urlcontent;

    public void setUrls(String urls, String urltitle, String urlcontent) {
        this.urls = urls;
        this.urltitle = urltitle;
        this.urlcontent = urlcontent;
    }
}
