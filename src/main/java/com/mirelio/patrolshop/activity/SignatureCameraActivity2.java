/*
 * Works like the front-camera crop screen, but uses CameraSurfaceView, which itself captures and
 * saves the photo and reports it through onCapture. start() shows the hint text and the camera and
 * starts the preview. It runs on every resume and on retake. onCapture keeps the saved path,
 * switches to review mode and loads the file into a 1:1 crop view. "Finish" saves the crop over
 * that same file. onCropImageComplete then opens SignConfirmActivity with the incoming signature
 * path and task extras plus the photo as "headerPath".
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.base.NormalActivity;
import com.android.library.inject.ViewInject;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.camera.CameraSurfaceView;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * 拍摄头像2
 */

public class SignatureCameraActivity2 extends NormalActivity implements CameraSurfaceView.Capture, CropImageView.OnCropImageCompleteListener {

    @ViewInject(R.id.camera_view)
    CameraSurfaceView mCameraView;
    @ViewInject(R.id.crop_image)
    CropImageView mCropImageView;
    @ViewInject(R.id.capture_image)
    ImageView mImageView;
    @ViewInject(R.id.face)
    TextView mTextViewFace;
    @ViewInject(R.id.take_picture)
    View mTakePicture;
    @ViewInject(R.id.retake_picture)
    View mReTake;
    @ViewInject(R.id.finish_take_picture)
    View mFinishTake;
    /**
     * Path reported by the last onCapture; it stays empty until a capture arrives, which the
     * finish button checks.
     */
    String filePath;

    @Override
    public void addViewIntoContent(Bundle savedParameters) {
        setTitle(getIntent().getStringExtra("title"));
        addView(R.layout.activity_signature_camera2);

        mCameraView.setDefaultCamera(false);
        mCameraView.setOnCapture(this);
        // Unlike the first camera screen, the crop listener is registered once here and is never
        // removed.
        mCropImageView.setOnCropImageCompleteListener(this);
        mCropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        mCropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setMultiTouchEnabled(false);
        mCropImageView.setShowCropOverlay(true);
        mCropImageView.setShowProgressBar(false);
        mCropImageView.setAutoZoomEnabled(false);
        mCropImageView.setMaxZoom(0);
        // Fires once before the first draw, copying the placeholder ImageView's measured size onto
        // the crop view.
        mImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                mCropImageView.setHeight(mImageView.getHeight());
                mCropImageView.setWidth(mImageView.getWidth());
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the screen to capture mode and restarts the preview, discarding any
        // pending crop.
        start();
    }

    @Override
    protected void onPause() {
        // The camera is released while the screen is in the background; onResume opens it again.
        mCameraView.closeCamera();
        super.onPause();
    }

    /**
     * onPause has normally closed the camera already; it is closed once more here as the activity
     * is destroyed.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        mCameraView.closeCamera();
    }

    /**
     * Shared by onResume and retake; it must run after the camera is shown so the preview starts
     * on a visible view.
     */
    private void start() {
        mTextViewFace.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.GONE);
        mTakePicture.setVisibility(View.VISIBLE);
        mReTake.setVisibility(View.GONE);
        mFinishTake.setVisibility(View.GONE);
        mCameraView.startPreview();
    }

    public void takePicture(View view) {
        switch (view.getId()) {
            case R.id.take_picture:
                mCameraView.capture();
                break;
            case R.id.retake_picture:
                start();
                break;
            case R.id.finish_take_picture:
                if (!TextUtils.isEmpty(filePath)) {
                    // The crop is written back over the captured file, so the path afterwards
                    // holds the cropped square.
                    mCropImageView.saveCroppedImageAsync(Uri.parse("file:///" + filePath));
                } else {
                    ToastUtil.show(mContext, "获取图片失败");
                }
                break;
        }
    }

    @Override
    public void onCapture(Bitmap imageBitmap, String path) {
        // Only the path is kept; the crop view reloads the image from that file rather than using
        // the bitmap argument.
        filePath = path;
        mTextViewFace.setVisibility(View.GONE);
        mCameraView.setVisibility(View.GONE);
        mCropImageView.setVisibility(View.VISIBLE);
        mTakePicture.setVisibility(View.GONE);
        mReTake.setVisibility(View.VISIBLE);
        mFinishTake.setVisibility(View.VISIBLE);

        mCropImageView.setImageUriAsync(Uri.parse("file:///" + filePath));
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() != null) {
            ToastUtil.show(mContext, "获取图片失败");
            return;
        }
        // The original URI is the capture file that the crop was saved onto, so this path holds
        // the cropped image.
        String path = result.getOriginalUri().getPath();
        Intent intent = new Intent(SignatureCameraActivity2.this, SignConfirmActivity.class);
        intent.putExtra("signImagePath", getIntent().getStringExtra("signImagePath"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
        intent.putExtra("folderName", getIntent().getStringExtra("folderName"));
        intent.putExtra("headerPath", path);
        startActivity(intent);
        // Only the buttons are reset here; onResume restarts the preview when the user comes back.
        mCameraView.setVisibility(View.GONE);
        mCropImageView.setVisibility(View.GONE);
        mTakePicture.setVisibility(View.VISIBLE);
        mReTake.setVisibility(View.GONE);
        mFinishTake.setVisibility(View.GONE);
    }
}
