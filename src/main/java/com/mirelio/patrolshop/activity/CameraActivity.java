/*
 * Shows a camera preview and returns one photo or one video to the caller. CameraSurfaceView does
 * the preview, capture and recording, and calls back onCapture with the shot; this activity
 * watermarks that shot through WaterMarkView, writes the JPEG to its cache and finishes through
 * finishWith, which is also the exit for a finished video. isRecording and mVideoPath carry the
 * recording state between the record button, finishVideo and onPause.
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.library.base.BaseActivity;
import com.android.library.inject.OnClick;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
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

    @ViewInject(R.id.camera_view)
    CameraSurfaceView mCameraView;
    @ViewInject(R.id.take_picture)
    Button mTakePhoto;
    @ViewInject(R.id.record)
    Button mRecord;
    private List<String> mMarks;
    private String mVideoPath;
    private boolean isRecording;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an "isPhoto" extra both buttons are shown, since 0X103 hides neither.
        int mode = getIntent().getIntExtra("isPhoto", 0X103);
        mMarks = (List<String>) getIntent().getSerializableExtra("list");
        // A missing list becomes an empty one, so the watermark step always gets a list.
        if (mMarks == null) {
            mMarks = new ArrayList<>();
        }
        // The injected views exist only once the layout is set, so they are used only from here
        // on.
        setContentView(R.layout.activity_camera);
        mCameraView.setOnCapture(this);
        mTakePhoto.setVisibility(mode == 0X102 ? View.GONE : View.VISIBLE);
        mRecord.setVisibility(mode == 0X101 ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.take_picture, R.id.record})
    public void onClick(View v) {
        if (v.getId() == R.id.take_picture) {
            // capture returns false when no shot can be started; a successful shot arrives later
            // in onCapture.
            if (!mCameraView.capture()) {
                ToastUtil.show(mContext, "相机不可用");
            }
        } else if (isRecording) {
            finishVideo();
        } else {
            startVideo();
        }
    }

    @Override
    public boolean isHideButtom() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview restarts on every resume because onPause closes the camera.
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
        // The path is kept in mVideoPath for finishVideo, and for deleting an unfinished file in
        // onPause.
        mVideoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        if (mCameraView.startRecord(mVideoPath)) {
            setRecording(true);
        } else {
            ToastUtil.show(mContext, "无法录像");
        }
    }

    private void finishVideo() {
        // The button state is reset first, so the screen is usable again even when stopping fails
        // and the toast is shown.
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
        // Taking a photo is blocked while a recording runs.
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
            // On a failed write the raw shot is kept and the preview restarted, so the user can
            // try again.
            mCameraView.startPreview();
            return;
        }
        // The unmarked original is deleted only after the marked copy has been written.
        new File(path).delete();
        finishWith(true, file.getAbsolutePath());
    }

    private void finishWith(boolean isPhoto, String path) {
        Intent data = new Intent();
        // The same key carries an int on the way in and a boolean on the way out; true means
        // imagePath is a photo.
        data.putExtra("isPhoto", isPhoto);
        data.putExtra("imagePath", path);
        setResult(RESULT_OK, data);
        finish();
    }
}
