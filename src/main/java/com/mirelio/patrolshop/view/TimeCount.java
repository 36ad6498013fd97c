/*
 * Counts down two minutes in one-second ticks. On each tick it hands the listener the remaining
 * milliseconds plus a ready-made label, and at the end a reset label.
 */
package com.mirelio.patrolshop.view;

import android.os.CountDownTimer;

public class TimeCount extends CountDownTimer {

    private OnTimeListener mOnTimeListener;

    /**
     * These statics are not final; the constructor reads them, so a change affects only timers
     * created afterwards.
     */
    public static long MAXSMSCODE = 2 * 60 * 1000;//倒计时时限

    public static long SMSCODESECOND = 1000;//倒计时时间间隔

    public TimeCount() {
        super(MAXSMSCODE, SMSCODESECOND);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mOnTimeListener != null) {
            // Integer division truncates, so 119500 ms remaining shows as 119.
            mOnTimeListener.onTick(millisUntilFinished, millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    @Override
    public void onFinish() {
        this.cancel();
        if (mOnTimeListener != null) {
            mOnTimeListener.onFinish("获取验证码");
        }
    }

    public void setOnTimeListener(OnTimeListener mOnTimeListener) {
        this.mOnTimeListener = mOnTimeListener;
    }

    public interface OnTimeListener {
        void onTick(long millis, String message);

        void onFinish(String message);
    }
}
