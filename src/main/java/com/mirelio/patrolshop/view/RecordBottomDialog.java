package com.mirelio.patrolshop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * Bottom sheet that records a voice remark with MediaRecorder (AAC in an .m4a file under the
 * app's files). Tapping the button starts, tapping again finishes: the listener then gets the
 * recording's file path. Closing the sheet while recording throws the recording away.
 */
public class RecordBottomDialog extends Dialog {
    private static final int MAX_SECONDS = 60;

    public interface OnfinishVoice {
        void Voice(String path);
    }

    private OnfinishVoice mOnfinishVoice;
    private MediaRecorder mRecorder;
    private File mFile;
    private int mSeconds;
    private final TextView mTextTime;
    private final TextView mTextButton;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds++;
            showTime();
            if (mSeconds >= MAX_SECONDS) {
                finishRecord();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public RecordBottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        mTextTime = new TextView(context);
        mTextTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextTime.setTextColor(0xFF666666);
        mTextTime.setGravity(Gravity.CENTER);
        root.addView(mTextTime);

        mTextButton = new TextView(context);
        mTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTextButton.setTextColor(Color.WHITE);
        mTextButton.setGravity(Gravity.CENTER);
        mTextButton.setPadding(pad * 2, dp(10), pad * 2, dp(10));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(mTextButton, lp);
        mTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    startRecord();
                } else {
                    finishRecord();
                }
            }
        });

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancel.setTextColor(0xFF999999);
        cancel.setPadding(pad, pad, pad, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        showIdle();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }

    public void setOnfinishVoiceListener(OnfinishVoice onfinishVoice) {
        mOnfinishVoice = onfinishVoice;
    }

    public void removeOnfinishVoiceListener() {
        mOnfinishVoice = null;
    }

    private void showIdle() {
        mTextTime.setText("点击按钮开始录音，最长" + MAX_SECONDS + "秒");
        mTextButton.setText("开始录音");
        mTextButton.setBackgroundColor(0xFF2A7BE4);
    }

    private void showTime() {
        mTextTime.setText(String.format(Locale.CHINA, "正在录音 %02d:%02d", mSeconds / 60, mSeconds % 60));
    }

    private void startRecord() {
        File dir = new File(getContext().getFilesDir(), "voice");
        dir.mkdirs();
        mFile = new File(dir, System.currentTimeMillis() + ".m4a");
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            mFile.delete();
            ToastUtil.show(getContext(), "无法录音，请检查录音权限");
            return;
        }
        mRecorder = recorder;
        mSeconds = 0;
        showTime();
        mTextButton.setText("结束录音");
        mTextButton.setBackgroundColor(0xFFE64340);
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * Returns whether a usable recording was written; a failed stop (e.g. too short) deletes it.
     */
    private boolean stopRecord() {
        mHandler.removeCallbacks(mTick);
        if (mRecorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        mRecorder.release();
        mRecorder = null;
        showIdle();
        if (!ok) {
            mFile.delete();
        }
        return ok;
    }

    private void finishRecord() {
        if (!stopRecord()) {
            ToastUtil.show(getContext(), "录音时间太短");
            return;
        }
        dismiss();
        if (mOnfinishVoice != null) {
            mOnfinishVoice.Voice(mFile.getAbsolutePath());
        }
    }

    @Override
    public void dismiss() {
        if (mRecorder != null) {
            stopRecord();
            mFile.delete();
        }
        super.dismiss();
    }
}
