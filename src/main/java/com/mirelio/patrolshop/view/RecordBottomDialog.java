/*
 * The sheet has two states: idle, set by showIdle, and listening, set by startListening, tracked
 * by isListening. The recognizer is created on first use and reused. Results and errors arrive
 * through the RecognitionListener callbacks, and both return the sheet to idle. A non-empty first
 * result dismisses the sheet, then hands the text to OnfinishVoice. dismiss destroys the
 * recognizer, so the next session creates a new one.
 */
package com.mirelio.patrolshop.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;

import java.util.ArrayList;

/**
 * Bottom sheet that turns a spoken remark into text with the platform's SpeechRecognizer
 * (Mandarin). Tapping the button starts listening, tapping again ends the speech: the listener
 * then gets the recognized text. Closing the sheet while listening throws the speech away.
 */
public class RecordBottomDialog extends Dialog implements RecognitionListener {

    /**
     * Receives the best recognition result, only when a session ends with text.
     */
    public interface OnfinishVoice {
        void Voice(String text);
    }

    private OnfinishVoice mOnfinishVoice;
    /**
     * Null before the first startListening and again after dismiss.
     */
    private SpeechRecognizer mRecognizer;
    private boolean isListening;
    private final TextView mTextTime;
    private final TextView mTextButton;

    public RecordBottomDialog(Context context) {
        super(context, R.style.normal_dialog);
        setContentView(R.layout.dialog_record);
        mTextTime = (TextView) findViewById(R.id.time);
        mTextButton = (TextView) findViewById(R.id.record);
        mTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isListening) {
                    // stopListening ends capture but keeps the session, so onResults or onError
                    // still arrives. isListening stays true until that callback runs showIdle, so
                    // another tap meanwhile calls stopListening again.
                    mRecognizer.stopListening();
                    mTextTime.setText("正在识别...");
                } else {
                    startListening();
                }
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
        // The sheet opens in the idle state.
        showIdle();
    }

    public void setOnfinishVoiceListener(OnfinishVoice onfinishVoice) {
        mOnfinishVoice = onfinishVoice;
    }

    public void removeOnfinishVoiceListener() {
        mOnfinishVoice = null;
    }

    private void showIdle() {
        // Reset on every result, error and dismiss, so the next tap always starts a fresh session.
        isListening = false;
        mTextTime.setText("点击按钮后说出备注内容");
        mTextButton.setText("开始说话");
        mTextButton.setBackgroundResource(R.color.colorPrimary);
    }

    private void startListening() {
        if (mRecognizer == null) {
            // Created with this dialog as its listener.
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            mRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The language tag is fixed to Chinese as used in mainland China.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // The UI switches to listening before the request is sent.
        isListening = true;
        mTextTime.setText("正在聆听...");
        mTextButton.setText("说完了");
        mTextButton.setBackgroundResource(R.color.color_e53939);
        mRecognizer.startListening(intent);
    }

    @Override
    public void onResults(Bundle results) {
        // Candidates come ordered most likely first, and only the first is used.
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        showIdle();
        // An empty result keeps the sheet open in idle, so the user can try again.
        if (texts == null || texts.isEmpty() || TextUtils.isEmpty(texts.get(0))) {
            ToastUtil.show(getContext(), "没有听清，请再说一次");
            return;
        }
        // Dismissing first destroys the recognizer before the listener runs.
        dismiss();
        if (mOnfinishVoice != null) {
            mOnfinishVoice.Voice(texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        showIdle();
        // Only a missing recording permission gets its own message; every other error code shares
        // the retry message.
        ToastUtil.show(getContext(), error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS
                ? "无法录音，请检查录音权限" : "没有听清，请再说一次");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        // Runs when the recognizer detects the end of speech by itself, so the status changes even
        // without a tap.
        mTextTime.setText("正在识别...");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void dismiss() {
        // Destroying the recognizer ends any running session, so nothing is delivered after the
        // sheet closes.
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
        showIdle();
        super.dismiss();
    }
}
