/*
 * Builds the dialog's content in code: a FrameLayout with a rounded dark background holding an
 * indeterminate ProgressBar, sized in dp through DensityUtil so it scales with screen density.
 */
package com.android.library.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.library.R;
import com.android.library.util.DensityUtil;

/**
 * A loading dialog: a spinner on a small dark rounded square, without text.
 */
public class MProgressDialog extends Dialog {

    public MProgressDialog(Context context) {
        super(context, R.style.normal_dialog);
        // The box is 90dp square with 20dp padding on every side, leaving 50dp for the spinner; at
        // density 2 that is 180px, 40px and 100px.
        int size = DensityUtil.dip2px(context, 90);
        int padding = DensityUtil.dip2px(context, 20);
        FrameLayout box = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DensityUtil.dip2px(context, 8));
        box.setBackground(background);
        box.setPadding(padding, padding, padding, padding);
        box.addView(new ProgressBar(context), new FrameLayout.LayoutParams(size - 2 * padding, size - 2 * padding, Gravity.CENTER));
        setContentView(box, new FrameLayout.LayoutParams(size, size));
    }

    /** Shows the spinner alone, unless it is showing already. */
    public void showNoText() {
        // The check keeps repeated calls from showing the dialog again while it is up.
        if (!isShowing()) {
            show();
        }
    }
}
