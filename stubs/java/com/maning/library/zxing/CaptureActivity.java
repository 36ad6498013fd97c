/*
 * The returned code is whatever is typed, trimmed and checked only for being non-empty, where the
 * real scanner returns the text it decoded from the camera image.
 */
package com.maning.library.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the QR scanner screen com.maning.library.zxing.CaptureActivity. No camera: the code
 * is typed into a text field, and OK returns it with RESULT_OK as extra "ScanResult", the scanner's
 * result key. Back returns RESULT_CANCELED without data.
 */
public class CaptureActivity extends Activity {

    public static final String RESULT_KEY = "ScanResult";

    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView hint = new TextView(this);
        hint.setText("请输入付款码");
        hint.setTextColor(Color.BLACK);
        root.addView(hint);

        mInput = new EditText(this);
        mInput.setSingleLine(true);
        mInput.setTextColor(Color.BLACK);
        root.addView(mInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(CaptureActivity.this, "请输入付款码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra(RESULT_KEY, code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
