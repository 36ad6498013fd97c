/*
 * share builds a text body from an optional title line, an optional summary line and the link. It
 * sends the text as text/plain with ACTION_SEND inside a chooser. Without a link, it shows a toast
 * and the sheet stays open.
 */
package com.mirelio.patrolshop.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;

/**
 * Bottom sheet that shares the report link (with its title and summary) through the system
 * ACTION_SEND chooser. The link is set by setUrls, before or after show().
 */
public class ShareDialog extends Dialog {
    /**
     * Any of the three may be null; only urls is required to share.
     */
    private String urls, urltitle, urlcontent;

    public ShareDialog(Context context) {
        super(context, R.style.normal_dialog);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
        // The sheet closes before the chooser opens.
        dismiss();
        StringBuilder text = new StringBuilder();
        // Example: title "A", an empty summary and link "u" give the body "A\nu".
        if (!TextUtils.isEmpty(urltitle)) {
            text.append(urltitle).append('\n');
        }
        if (!TextUtils.isEmpty(urlcontent)) {
            text.append(urlcontent).append('\n');
        }
        text.append(urls);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The subject gets the title as given, possibly null.
        send.putExtra(Intent.EXTRA_SUBJECT, urltitle);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, "分享到");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(getContext() instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(chooser);
    }
}
