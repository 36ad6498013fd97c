/*
 * init finds the message view and makes the confirm button dismiss the dialog. setScore writes the
 * criteria into that view, or a fixed placeholder text when the value is null or empty.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.library.base.BaseDialog;
import com.mirelio.patrolshop.R;

/**
 * Shows the scoring criteria of the current checklist item. setScore runs after show().
 */
public class ScoreDialog extends BaseDialog {
    /**
     * Assigned in init, and setScore needs it set.
     */
    private TextView mTextScore;

    public ScoreDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        mTextScore = (TextView) findViewById(R.id.message);
        findViewById(R.id.sumbit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setScore(String score) {
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder.
        mTextScore.setText(TextUtils.isEmpty(score) ? "暂无评分标准" : score);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_score;
    }
}
