/*
 * Part of the stand-in for the JSCKit wheel library (jsc.kit.wheel.dialog): the shared frame of
 * its picker dialogs, built in code: a bar with cancel, title and OK above the wheels, shown at
 * the bottom of the screen. A button's callback answering true keeps the dialog open.
 */
package jsc.kit.wheel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class WheelDialog extends Dialog {
    final LinearLayout content;
    private final TextView titleView;
    private final TextView cancelView;
    private final TextView okView;

    WheelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        cancelView = barText(Color.parseColor("#666666"));
        titleView = barText(Color.parseColor("#333333"));
        okView = barText(Color.parseColor("#1E88E5"));
        bar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        bar.addView(titleView, new LinearLayout.LayoutParams(0, dp(48), 1));
        bar.addView(okView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
        bar.setPadding(padding, 0, padding, 0);
        root.addView(bar);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, 0, padding, padding);
        root.addView(content);
        setContentView(root);
        cancelView.setVisibility(View.GONE);
        okView.setVisibility(View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onButton(false, v)) {
                    dismiss();
                }
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onButton(true, v)) {
                    dismiss();
                }
            }
        });
    }

    private TextView barText(int color) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(color);
        text.setTextSize(16);
        text.setPadding(dp(8), 0, dp(8), 0);
        return text;
    }

    int dp(float value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    void setButton(boolean ok, CharSequence text) {
        TextView button = ok ? okView : cancelView;
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    /** Runs the button's callback; true keeps the dialog open. */
    abstract boolean onButton(boolean ok, View v);
}
