/*
 * Drives the legacy android.hardware.Camera on the view's own surface. startPreview records the
 * wish to preview, and the surface callbacks start or stop the preview as the surface comes and
 * goes. One camera is held at a time, and mRecorder being non-null marks a recording in progress,
 * which blocks both taking photos and starting a second recording. Camera choice, display
 * orientation, picture size and focus mode are set once, when the camera is opened.
 */
package com.mirelio.patrolshop.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera preview on a SurfaceView (android.hardware.Camera). capture() takes a photo, turns it
 * upright (mirrored for the front camera), saves it as JPEG in the cache directory and hands bitmap
 * and path to the Capture listener; startRecord / stopRecord record a video with MediaRecorder.
 * Without a camera nothing opens and capture / startRecord answer false.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface Capture {
        void onCapture(Bitmap imageBitmap, String path);
    }

    private static final String TAG = "CameraSurfaceView";
    /** Upper bound of the picture area, so that decoding the photo stays within memory. */
    private static final int MAX_PICTURE_AREA = 1920 * 1440;

    private boolean mBackCamera = true;
    private Capture mCapture;
    private Camera mCamera;
    /**
     * Holds -1 until openCamera picks a camera. cameraInfo() relies on a valid id here.
     */
    private int mCameraId = -1;
    /**
     * Tracks whether the surface exists. The preview can only be attached to the holder while it
     * does.
     */
    private boolean mSurfaceReady;
    /**
     * Remembers that a preview was asked for, so surfaceCreated can start it when the surface
     * arrives after startPreview was called.
     */
    private boolean mWantPreview;
    /**
     * Is non-null only between a successful startRecord and the matching stopRecord.
     */
    private MediaRecorder mRecorder;
    private String mRecordPath;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** true for the back camera, false for the front one. */
    public void setDefaultCamera(boolean back) {
        // Switching cameras while one is open closes it and reopens the other facing. When no
        // camera is open, only the choice is stored for the next startPreview.
        if (mBackCamera != back && mCamera != null) {
            closeCamera();
            mBackCamera = back;
            startPreview();
        } else {
            mBackCamera = back;
        }
    }

    public void setOnCapture(Capture capture) {
        mCapture = capture;
    }

    /** Opens the camera if needed; the preview starts as soon as the surface exists. */
    public void startPreview() {
        mWantPreview = true;
        // When the camera cannot be opened, mWantPreview stays true, so each later surfaceCreated
        // tries to open it again.
        if (mCamera == null && !openCamera()) {
            return;
        }
        if (!mSurfaceReady) {
            return;
        }
        try {
            // The holder must be set as the preview display before the preview starts. Failures
            // are logged, and the camera stays open.
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    public void closeCamera() {
        mWantPreview = false;
        // Recording stops first, because the recorder holds the camera unlocked and must release
        // it before the camera itself is released.
        stopRecord();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Takes a photo for the Capture listener; false when no camera is open. */
    public boolean capture() {
        // A photo cannot be taken while recording, because the camera is unlocked to the
        // MediaRecorder.
        if (mCamera == null || mRecorder != null) {
            return false;
        }
        try {
            // Only the JPEG callback is given. onPicture then runs later, on the camera's callback
            // thread.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    onPicture(data);
                }
            });
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture", e);
            return false;
        }
    }

    /** Starts recording a video with sound into path; false when it can't start. */
    public boolean startRecord(String path) {
        if (mCamera == null || mRecorder != null) {
            return false;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder.setCamera can use it. On failure,
            // relockCamera takes it back.
            mCamera.unlock();
            recorder.setCamera(mCamera);
            // MediaRecorder requires the sources before setProfile, and setProfile and the output
            // file before prepare(). Changing this order makes those calls throw.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Uses the 480p profile when this camera has one, and the lowest-quality profile
            // otherwise.
            recorder.setProfile(CamcorderProfile.get(mCameraId,
                    CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)
                            ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            // The hint is only the sensor orientation, with no display rotation added.
            recorder.setOrientationHint(cameraInfo().orientation);
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord", e);
            recorder.release();
            relockCamera();
            // Removes whatever partial file prepare or start may have left at path.
            new File(path).delete();
            return false;
        }
        mRecorder = recorder;
        mRecordPath = path;
        return true;
    }

    /** Stops recording; false (and the file removed) when nothing usable was recorded. */
    public boolean stopRecord() {
        if (mRecorder == null) {
            return false;
        }
        boolean recorded = true;
        try {
            // stop() throws when too little was recorded, for example when it is called right
            // after start.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start leaves no valid file
            recorded = false;
            new File(mRecordPath).delete();
        }
        mRecorder.release();
        mRecorder = null;
        // Gives the camera back from the recorder and restarts its preview.
        relockCamera();
        return recorded;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mWantPreview) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The recorder draws into this surface, so recording has to end before the surface goes
        // away.
        stopRecord();
        if (mCamera != null) {
            // The camera stays open and mWantPreview is kept, so surfaceCreated restarts the
            // preview without reopening the camera.
            mCamera.stopPreview();
        }
    }

    private boolean openCamera() {
        // When no camera has the wanted facing, camera 0 is used. mCameraId stays -1 only on a
        // device with no cameras.
        int wanted = mBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int count = Camera.getNumberOfCameras();
        mCameraId = count > 0 ? 0 : -1;
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                mCameraId = i;
                break;
            }
        }
        if (mCameraId < 0) {
            Log.w(TAG, "no camera");
            return false;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "open", e);
            mCamera = null;
            return false;
        }
        Camera.CameraInfo info = cameraInfo();
        int degrees = displayRotation();
        // The preview is rotated to match the display. For a back sensor at 90 on an unrotated
        // display, (90 - 0 + 360) % 360 = 90. For a front sensor at 270, the result is (360 - (270
        // + 0) % 360) % 360 = 90, and the mirrored front preview is accounted for.
        mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360);
        // Failing to set parameters is only logged. The camera still counts as opened and runs
        // with its default parameters.
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size picture = largest(parameters.getSupportedPictureSizes());
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "parameters", e);
        }
        return true;
    }

    private Camera.CameraInfo cameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info;
    }

    private int displayRotation() {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (manager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The largest size within MAX_PICTURE_AREA, else the smallest there is. */
    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        Camera.Size smallest = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            // The limit is MAX_PICTURE_AREA = 2,764,800. For example, of 4000×3000 (12,000,000)
            // and 1920×1440 (2,764,800), the second is taken, because the area test is ≤. When
            // every size is over the limit, the smallest one is used.
            int area = size.width * size.height;
            if (area <= MAX_PICTURE_AREA && (best == null || area > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || area < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    private void relockCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            // lock() takes the camera back from MediaRecorder. The preview is restarted because
            // recording leaves it stopped.
            mCamera.lock();
            mCamera.startPreview();
        } catch (RuntimeException e) {
            Log.w(TAG, "lock", e);
        }
    }

    private void onPicture(byte[] data) {
        // A null result means the bytes did not decode. In that case no file is written and the
        // listener is not called.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        Camera.CameraInfo info = cameraInfo();
        Matrix matrix = new Matrix();
        // The photo is rotated by the sensor orientation and then mirrored for the front camera,
        // so the saved image matches what the user saw. The display rotation is not added.
        matrix.setRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The file name comes from the current time in milliseconds, so each capture writes a new
        // cache file.
        File file = new File(getContext().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "save", e);
            return;
        }
        // The listener gets the rotated bitmap, and only after the file was written.
        if (mCapture != null) {
            mCapture.onCapture(bitmap, file.getAbsolutePath());
        }
    }
}
