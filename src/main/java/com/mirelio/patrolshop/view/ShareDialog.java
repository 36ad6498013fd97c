package com.mirelio.patrolshop.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.ToastUtil;

/**
 * Bottom sheet that shares the report link (with its title and summary) through the system
 * ACTION_SEND chooser. The link is set by setUrls, before or after show().
 */
public class ShareDialog extends Dialog {
    private String urls, urltitle, urlcontent;

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(item("分享报告链接", 0xFF2A7BE4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        }));
        View line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(item("取消", 0xFF666666, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private TextView item(String text, int color, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics()));
        view.setPadding(0, pad, 0, pad);
        view.setOnClickListener(listener);
        return view;
    }

    public void setUrls(String urls, String urltitle, String urlcontent) {
        this.urls = urls;
        this.urltitle = urltitle;
        this.urlcontent = urlcontent;
    }

    private void share() {
        if (TextUtils.isEmpty(urls)) {
            ToastUtil.show(getContext(), "暂无可分享的链接");
            return;
        }
        dismiss();
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(urltitle)) {
            text.append(urltitle).append('\n');
        }
        if (!TextUtils.isEmpty(urlcontent)) {
            text.append(urlcontent).append('\n');
        }
        text.append(urls);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, urltitle);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, "分享到");
        if (!(getContext() instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(chooser);
    }
}
