/*
 * Shows a front-camera preview, takes a photo, lets the user pick a square crop of it, and then
 * opens SignConfirmActivity with both image paths. The screen has two modes. In capture mode the
 * camera and the take button are shown. In review mode the crop view and the retake and finish
 * buttons are shown. onResume, retake and onSetImageUriComplete switch between them. The captured
 * photo is rotated, mirrored and saved to the cache directory, and its path is kept in filePath.
 * "Finish" writes the crop back to that same file. The crop callback then forwards the signature
 * path and task extras unchanged and adds the photo as "headerPath".
 */
package com.mirelio.patrolshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.library.base.NormalActivity;
import com.android.library.inject.ViewInject;
import com.android.library.util.FileUtils;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.google.camera.CameraView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * 拍摄头像
 */

public class SignatureCameraActivity extends NormalActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener {
    @ViewInject(R.id.camera_view)
    CameraView mCameraView;
    @ViewInject(R.id.crop_image)
    CropImageView mCropImageView;
    @ViewInject(R.id.capture_image)
    ImageView mImageView;
    @ViewInject(R.id.take_picture)
    View mTakePicture;
    @ViewInject(R.id.retake_picture)
    View mReTake;
    @ViewInject(R.id.finish_take_picture)
    View mFinishTake;
    /**
     * Path of the saved, rotated capture; it stays null until a picture has been saved, which is
     * what the finish button checks.
     */
    String filePath;

    @Override
    public void addViewIntoContent(Bundle savedParameters) {
        setTitle(getIntent().getStringExtra("title"));
        addView(R.layout.activity_signature_camera);

        // The crop window is fixed to a 1:1 rectangle without guidelines, multi-touch or a
        // progress bar.
        mCameraView.setFacing(CameraView.FACING_FRONT);
        mCameraView.addCallback(mCallback);
        mCropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        mCropImageView.setGuidelines(CropImageView.Guidelines.OFF);
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setMultiTouchEnabled(false);
        mCropImageView.setShowCropOverlay(true);
        mCropImageView.setShowProgressBar(false);
        mCropImageView.setAutoZoomEnabled(false);
        mCropImageView.setMaxZoom(0);
        // Runs once, just before the first draw, when the placeholder ImageView has a size; the
        // crop view is then given that same width and height.
        mImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                mCropImageView.setHeight(mImageView.getHeight());
                mCropImageView.setWidth(  mImageView.getWidth());
                return true;
            }
        });
    }

    /**
     * Each return to this screen restarts the camera and falls back to capture mode, discarding
     * any crop on show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.start();
        mCropImageView.setVisibility(View.GONE);
        mCameraView.setVisibility(View.VISIBLE);
        mTakePicture.setVisibility(View.VISIBLE);
        mReTake.setVisibility(View.GONE);
        mFinishTake.setVisibility(View.GONE);
    }

    /**
     * The crop listeners are attached in onStart and removed in onStop, so callbacks only reach
     * this activity while it is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    /**
     * The camera is stopped before super.onPause() so it is released while the activity is still
     * in a valid state.
     */
    @Override
    protected void onPause() {
        mCameraView.stop();
        super.onPause();
    }

    public void takePicture(View view) {
        switch (view.getId()) {
            case R.id.take_picture:
                mCameraView.takePicture();
                break;
            case R.id.retake_picture:
                mCameraView.setVisibility(View.VISIBLE);
                mCropImageView.setVisibility(View.GONE);
                mTakePicture.setVisibility(View.VISIBLE);
                mReTake.setVisibility(View.GONE);
                mFinishTake.setVisibility(View.GONE);
                mCameraView.start();
                break;
            case R.id.finish_take_picture:
                // Finishing before any picture was saved leaves filePath empty and only shows a
                // toast.
                if (!TextUtils.isEmpty(filePath)) {
                    // The crop is saved over the captured file itself, so the same path then holds
                    // the cropped square.
                    mCropImageView.saveCroppedImageAsync(Uri.parse("file:///" + filePath));
                } else {
                    ToastUtil.show(mContext, "获取图片失败");
                }
                break;
        }
    }

    private CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d("Camera", "onCameraClosed:");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // The callback receives the encoded picture bytes, which are decoded to a Bitmap here.
            Bitmap imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            // Rotating by 270 degrees swaps the dimensions, e.g. a 640x480 frame becomes 480x640;
            // postScale(-1, 1) then mirrors it left-right.
            matrix.setRotate(270);
            matrix.postScale(-1, 1);
            imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
            File file = FileUtils.saveImageToPath(getCacheDir().getAbsolutePath(), imageBitmap);
            // If saving fails, nothing changes: filePath keeps its previous value and the UI stays
            // in capture mode.
            if (file != null) {
                filePath = file.getAbsolutePath();
                // The bitmap is recycled only after it has been written; the crop view reloads the
                // image from the file URI asynchronously.
                imageBitmap.recycle();
                mCropImageView.setImageUriAsync(Uri.parse("file:///" + filePath));
            }
        }
    };

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() != null) {
            ToastUtil.show(mContext, "获取图片失败");
            return;
        }
        // Because the crop was saved onto its source file, the original URI's path points to the
        // cropped image.
        String path = result.getOriginalUri().getPath();
        Intent intent = new Intent(SignatureCameraActivity.this, SignConfirmActivity.class);
        intent.putExtra("signImagePath", getIntent().getStringExtra("signImagePath"));
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
        intent.putExtra("folderName", getIntent().getStringExtra("folderName"));
        intent.putExtra("headerPath", path);
        startActivity(intent);
        // The confirm screen is already starting, so this only resets the buttons; onResume shows
        // the camera again on return.
        mCameraView.setVisibility(View.GONE);
        mCropImageView.setVisibility(View.GONE);
        mTakePicture.setVisibility(View.VISIBLE);
        mReTake.setVisibility(View.GONE);
        mFinishTake.setVisibility(View.GONE);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // Runs when the crop view has loaded the captured file, switching the screen to review
        // mode.
        mCameraView.setVisibility(View.GONE);
        mCropImageView.setVisibility(View.VISIBLE);
        mTakePicture.setVisibility(View.GONE);
        mReTake.setVisibility(View.VISIBLE);
        mFinishTake.setVisibility(View.VISIBLE);
    }
}
