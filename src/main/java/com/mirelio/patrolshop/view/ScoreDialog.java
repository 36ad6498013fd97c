package com.mirelio.patrolshop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the scoring criteria of the current checklist item. setScore may be called before or
 * after show().
 */
public class ScoreDialog extends Dialog {
    private final TextView mTextScore;

    public ScoreDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, dp(8));

        TextView title = new TextView(context);
        title.setText("评分标准");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(0xFF333333);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        ScrollView scrollView = new ScrollView(context);
        mTextScore = new TextView(context);
        mTextScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextScore.setTextColor(0xFF666666);
        mTextScore.setPadding(0, pad, 0, pad);
        mTextScore.setText("暂无评分标准");
        scrollView.addView(mTextScore);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setTextColor(0xFF2A7BE4);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, dp(10), 0, dp(10));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }

    public void setScore(String score) {
        mTextScore.setText(TextUtils.isEmpty(score) ? "暂无评分标准" : score);
    }
}
