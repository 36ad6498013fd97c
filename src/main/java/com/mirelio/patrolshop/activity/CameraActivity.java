package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.library.base.BaseActivity;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.camera.CameraSurfaceView;
import com.mirelio.patrolshop.utils.StringUtils;
import com.mirelio.patrolshop.view.WaterMarkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照/录像
 * Started by AddImageVideoActivity for result 100 with "isPhoto" (0X101 photos present: photos
 * only, 0X102 a video present: video only, 0X103 either) and "list" (the watermark lines). A photo
 * is watermarked with the lines and saved as JPEG, a video is recorded with MediaRecorder; the
 * result is RESULT_OK with "isPhoto" (boolean) and "imagePath".
 */
public class CameraActivity extends BaseActivity implements CameraSurfaceView.Capture {

    /** A short clip: recording stops by itself after this long. */
    private static final int MAX_VIDEO_MILLIS = 15 * 1000;

    private CameraSurfaceView mCameraView;
    private Button mTakePhoto;
    private Button mRecord;
    private List<String> mMarks;
    private String mVideoPath;
    private boolean isRecording;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("isPhoto", 0X103);
        mMarks = (List<String>) getIntent().getSerializableExtra("list");
        if (mMarks == null) {
            mMarks = new ArrayList<>();
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mCameraView = new CameraSurfaceView(this);
        mCameraView.setOnCapture(this);
        root.addView(mCameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        buttons.setPadding(pad, pad, pad, pad);
        buttons.setBackgroundColor(0x80000000);
        mTakePhoto = new Button(this);
        mTakePhoto.setText("拍照");
        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCameraView.capture()) {
                    ToastUtil.show(mContext, "相机不可用");
                }
            }
        });
        mRecord = new Button(this);
        mRecord.setText("录像");
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    finishVideo();
                } else {
                    startVideo();
                }
            }
        });
        mTakePhoto.setVisibility(mode == 0X102 ? View.GONE : View.VISIBLE);
        mRecord.setVisibility(mode == 0X101 ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(mTakePhoto, lp);
        buttons.addView(mRecord, new LinearLayout.LayoutParams(lp));
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    public boolean isHideButtom() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.startPreview();
    }

    @Override
    protected void onPause() {
        // A recording cut off by leaving the screen is dropped.
        if (isRecording) {
            mCameraView.stopRecord();
            new File(mVideoPath).delete();
            setRecording(false);
        }
        mCameraView.closeCamera();
        super.onPause();
    }

    private void startVideo() {
        File dir = new File(StringUtils.VideoPath);
        dir.mkdirs();
        mVideoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        boolean started = mCameraView.startRecord(mVideoPath, MAX_VIDEO_MILLIS, new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isRecording) {
                                finishVideo();
                            }
                        }
                    });
                }
            }
        });
        if (started) {
            setRecording(true);
        } else {
            ToastUtil.show(mContext, "无法录像");
        }
    }

    private void finishVideo() {
        setRecording(false);
        if (mCameraView.stopRecord()) {
            finishWith(false, mVideoPath);
        } else {
            ToastUtil.show(mContext, "录像时间太短");
        }
    }

    private void setRecording(boolean recording) {
        isRecording = recording;
        mRecord.setText(recording ? "停止" : "录像");
        mTakePhoto.setEnabled(!recording);
    }

    @Override
    public void onCapture(Bitmap imageBitmap, String path) {
        WaterMarkView waterMark = new WaterMarkView(this);
        waterMark.setMarks(mMarks, path);
        Bitmap marked = waterMark.getBitmapWithWaterMark();
        // No lines (or a failed decode) keeps the photo as taken.
        Bitmap result = marked != null ? marked : imageBitmap;
        // Not StringUtils.VideoPath: the compressor writes its copy there under the same name.
        File dir = new File(getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtil.show(mContext, "图片保存失败");
            mCameraView.startPreview();
            return;
        }
        new File(path).delete();
        finishWith(true, file.getAbsolutePath());
    }

    private void finishWith(boolean isPhoto, String path) {
        Intent data = new Intent();
        data.putExtra("isPhoto", isPhoto);
        data.putExtra("imagePath", path);
        setResult(RESULT_OK, data);
        finish();
    }
}
