/*
 * Binds the preview rows of a task's questions, grouped under their parent question. Each row
 * shows a 1-based number, its text, its pass state, any penalty and violation count, a remark and
 * a photo or video marker. Before binding, set() fills every row with the score totals of its
 * parent group. A group title and group score are shown only on the first row of each run of rows
 * that share a parent. Two flags, set through setShowScore and setFine, hide the score and penalty
 * parts.
 */
package com.mirelio.patrolshop.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.base.BaseAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.model.TaskPreViewBean;
import com.mirelio.patrolshop.utils.Utils;

import java.util.List;

public class PreviewRightAdapter extends BaseAdapter<TaskPreViewBean.DataBean.ListBean.ClistBean, BaseViewHolder> {


    /**
     * Both flags are read only during binding and their setters do not notify the list, so they
     * should be set before data is supplied.
     */
    private boolean isShowScore=true;
    private boolean isFine=true;

    public PreviewRightAdapter() {
        super(R.layout.item_preview_right);
    }

    @Override
    public void fillData(BaseViewHolder holder, TaskPreViewBean.DataBean.ListBean.ClistBean taskTrialBean) {
        // Layout position is zero-based, so the first row reads "1.".
        holder.setText(R.id.position, (holder.getLayoutPosition() + 1) + ".");
        holder.setText(R.id.content, taskTrialBean.getQcontent());
        TextView textView=holder.getView(R.id.pass);
        textView.setText(taskTrialBean.getIspass());
        Utils.setReportStatus(textView,taskTrialBean.getIspass());
        TextView isFineView=holder.getView(R.id.isFine);
        TextView cnum=holder.getView(R.id.cnum);
        if(isFine){
            // The expulsion label wins over a money fine, but only when ispass holds one of the
            // two fail labels; otherwise a positive fine is shown in yuan.
            if("开除".equals(taskTrialBean.getIsexpel())&&("不通过".equals(taskTrialBean.getIspass())||"未通过".equals(taskTrialBean.getIspass()))){
                isFineView.setVisibility(View.VISIBLE);
                isFineView.setText("处罚:"+taskTrialBean.getIsexpel());
            }else if(taskTrialBean.getIsfine()>0){
                isFineView.setVisibility(View.VISIBLE);
                isFineView.setText("处罚:"+ Utils.divToString(taskTrialBean.getIsfine())+"元");
            }else {
                isFineView.setVisibility(View.GONE);
            }
            // Any non-zero count is shown, including negative values; zero hides the view.
            if(taskTrialBean.getCnum()!=0){
                cnum.setText("违规总次数:"+taskTrialBean.getCnum());
                cnum.setVisibility(View.VISIBLE);

            }else {
                cnum.setVisibility(View.GONE);
            }
        }else {
            isFineView.setVisibility(View.GONE);
            cnum.setVisibility(View.GONE);
        }

        EditText editText=holder.getView(R.id.remake);
        // A non-empty remark is shown in a disabled EditText, so it is read-only here.
        if(TextUtils.isEmpty(taskTrialBean.getMark())){
            editText.setVisibility(View.GONE);
        }else {
            editText.setVisibility(View.VISIBLE);
            editText.setEnabled(false);
            editText.setText(taskTrialBean.getMark());
        }

        ImageView imageView=holder.getView(R.id.photo);
        // Images take precedence over videos, so only one marker icon appears; the click on
        // R.id.photo is registered either way and handled by the list's child-click listener.
        if(taskTrialBean.getImgfiles()!=null&&taskTrialBean.getImgfiles().size()>0){
            imageView.setImageResource(R.mipmap.imagephoto);
            imageView.setVisibility(View.VISIBLE);
        }else if(taskTrialBean.getVifiles()!=null&&taskTrialBean.getVifiles().size()>0){
            imageView.setImageResource(R.mipmap.imagevideo);
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }
        holder.addOnClickListener(R.id.photo);
        View view=holder.getView(R.id.titleLayout);
        try {
            // The group title shows on row 0 and wherever the parent differs from the previous
            // row's. With parents A, A, B, A, headers appear at positions 0, 2 and 3, so rows must
            // arrive grouped for one header per group.
            if (holder.getLayoutPosition() == 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                if (mData.get(holder.getLayoutPosition()).getFatherQcontent().equals(mData.get(holder.getLayoutPosition() - 1).getFatherQcontent())) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
            holder.setText(R.id.item_title, taskTrialBean.getFatherQcontent());

            TextView score=holder.getView(R.id.score);
            if(isShowScore){
                score.setVisibility(View.VISIBLE);

                // These are the group totals written by set(), not this row's own ansscore and
                // isscore.
                score.setText("得分/分值:"+taskTrialBean.getNewansscore()+"/"+taskTrialBean.getNewisscore());

            }else {
                score.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

    }

    public void setShowScore(boolean isShow){
        isShowScore=isShow;
    }
    public void setFine(boolean fine) {
        isFine = fine;
    }

    // Each item gets the score totals of all items sharing its parent question.
    public void set(List<TaskPreViewBean.DataBean.ListBean.ClistBean> data){
        // The nested loop is quadratic in list size. For example, with rows A(ans 2, is 5), A(3,
        // 5) and B(1, 4), both A rows get 5/10 and B gets 1/4. The beans in the given list are
        // changed in place before replaceData hands the list to the adapter.
        for(int i=0;i<data.size();i++){
            int newAnsScore=0;
            int newIsScore=0;
            for(int j=0;j<data.size();j++){
                if(data.get(i).getFatherQcontent().equals(data.get(j).getFatherQcontent())){
                    newAnsScore=newAnsScore+data.get(j).getAnsscore();
                    newIsScore=newIsScore+data.get(j).getIsscore();
                }
            }
            data.get(i).setNewansscore(newAnsScore);
            data.get(i).setNewisscore(newIsScore);
        }

        replaceData(data);
    }

}
