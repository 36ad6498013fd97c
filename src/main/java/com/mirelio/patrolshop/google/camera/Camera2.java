/*
 * Runs a camera2 camera in order: start() picks the camera and sizes, creates the JPEG ImageReader
 * and asks to open the device. The device callback stores the camera and tries to start a session,
 * and so does each preview surface change. The session is built only once the camera, the ready
 * surface and the reader all exist, so it does not matter which arrives last. A non-null
 * mImageReader marks the camera as started, from start() to stop().
 */
package com.mirelio.patrolshop.google.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.SortedSet;

/**
 * The camera of CameraView on android.hardware.camera2: opens the camera of the chosen facing,
 * shows its preview on the PreviewImpl and takes JPEG pictures, reported through the Callback.
 * start() answers false when there is no camera or it can't be opened.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class Camera2 {

    interface Callback {
        void onCameraOpened();

        void onCameraClosed();

        void onPictureTaken(byte[] data);
    }

    private static final String TAG = "Camera2";
    /** Larger preview streams are not guaranteed by camera2. */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    private final Callback mCallback;
    private final PreviewImpl mPreview;
    private final CameraManager mCameraManager;
    /**
     * Both maps group sizes by AspectRatio. They are refilled on every start(), because each
     * camera offers different sizes.
     */
    private final SizeMap mPreviewSizes = new SizeMap();
    private final SizeMap mPictureSizes = new SizeMap();

    private int mFacing = Constants.FACING_BACK;
    private String mCameraId;
    private CameraCharacteristics mCharacteristics;
    private CameraDevice mCamera;
    private CameraCaptureSession mSession;
    private ImageReader mImageReader;
    private Size mPreviewSize;

    Camera2(Callback callback, PreviewImpl preview, Context context) {
        mCallback = callback;
        mPreview = preview;
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // A new or resized preview surface needs a new capture session, because a session's
        // outputs are fixed when it is created.
        mPreview.setCallback(new PreviewImpl.Callback() {
            @Override
            public void onSurfaceChanged() {
                startCaptureSession();
            }
        });
    }

    boolean start() {
        // The reader lives from start to stop, so a second start while opening is a no-op.
        if (mImageReader != null) {
            return true;
        }
        if (!chooseCamera()) {
            Log.w(TAG, "no camera");
            return false;
        }
        StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            return false;
        }
        // Keeps only preview sizes within 1920×1080. For example, 1920×1080 stays in, while
        // 2560×1440 is dropped.
        mPreviewSizes.clear();
        for (android.util.Size size : map.getOutputSizes(SurfaceTexture.class)) {
            if (size.getWidth() <= MAX_PREVIEW_WIDTH && size.getHeight() <= MAX_PREVIEW_HEIGHT) {
                mPreviewSizes.add(new Size(size.getWidth(), size.getHeight()));
            }
        }
        mPictureSizes.clear();
        collectPictureSizes(mPictureSizes, map);
        if (mPreviewSizes.isEmpty() || mPictureSizes.isEmpty()) {
            return false;
        }
        AspectRatio ratio = chooseAspectRatio();
        // Uses the chosen ratio's preview sizes, or the first preview ratio when previews lack it,
        // and takes the last entry of that ratio's sorted set.
        mPreviewSize = (mPreviewSizes.sizes(ratio) != null ? mPreviewSizes.sizes(ratio)
                : mPreviewSizes.sizes(mPreviewSizes.ratios().iterator().next())).last();
        // chooseAspectRatio always returns a ratio the pictures have, so this set is never null.
        Size pictureSize = mPictureSizes.sizes(ratio).last();
        // Two buffered images allow one picture to be read while the next arrives. The listener
        // uses a null handler, so it runs on the calling thread's looper.
        mImageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 2);
        mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireNextImage();
                if (image == null) {
                    return;
                }
                try {
                    // A JPEG image has a single plane, which holds the whole compressed file.
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    mCallback.onPictureTaken(data);
                } finally {
                    // Each image must be closed, or the reader's two slots fill and no more
                    // pictures arrive.
                    image.close();
                }
            }
        }, null);
        try {
            // Opening finishes later, in mStateCallback. On failure the reader is released, so the
            // camera does not count as started.
            mCameraManager.openCamera(mCameraId, mStateCallback, null);
            return true;
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "openCamera", e);
            releaseReader();
            return false;
        }
    }

    void stop() {
        // The session is closed before the device, and the reader is released last. Releasing the
        // reader also tells a pending onOpened to close the late device.
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        releaseReader();
    }

    void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        // The camera is restarted only if it was running. Otherwise the new facing is used by the
        // next start().
        if (mImageReader != null) {
            stop();
            start();
        }
    }

    /** The picture arrives in Callback.onPictureTaken as JPEG bytes in the sensor's orientation. */
    void takePicture() {
        if (mCamera == null || mSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader is a target here, while the preview's repeating request keeps
            // running beside this single capture.
            builder.addTarget(mImageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            mSession.capture(builder.build(), null, null);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "takePicture", e);
        }
    }

    /** Collects the JPEG sizes the camera can take pictures in. */
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {
        for (android.util.Size size : map.getOutputSizes(ImageFormat.JPEG)) {
            sizes.add(new Size(size.getWidth(), size.getHeight()));
        }
    }

    /** The camera of the wanted facing, else the first camera there is. */
    private boolean chooseCamera() {
        int lensFacing = mFacing == Constants.FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        try {
            String[] ids = mCameraManager.getCameraIdList();
            for (String id : ids) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Returns the first id with the wanted lens facing. mCharacteristics is stored
                // together with the id, for start() to read.
                if (facing != null && facing == lensFacing) {
                    mCameraId = id;
                    mCharacteristics = characteristics;
                    return true;
                }
            }
            // A device with no camera of the wanted facing still uses its first camera, whatever
            // its facing.
            if (ids.length > 0) {
                mCameraId = ids[0];
                mCharacteristics = mCameraManager.getCameraCharacteristics(ids[0]);
                return true;
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "chooseCamera", e);
        }
        return false;
    }

    /** The default 4:3 when both previews and pictures have it, else a ratio they share. */
    private AspectRatio chooseAspectRatio() {
        if (mPictureSizes.sizes(Constants.DEFAULT_ASPECT_RATIO) != null
                && mPreviewSizes.sizes(Constants.DEFAULT_ASPECT_RATIO) != null) {
            return Constants.DEFAULT_ASPECT_RATIO;
        }
        // Goes through picture ratios in the map's order and takes the first one that previews
        // share.
        for (AspectRatio ratio : mPictureSizes.ratios()) {
            if (mPreviewSizes.sizes(ratio) != null) {
                return ratio;
            }
        }
        // When no ratio is shared, the picture's first ratio wins and the preview falls back to
        // its own first ratio in start().
        return mPictureSizes.ratios().iterator().next();
    }

    private void startCaptureSession() {
        // Called both from onOpened and from surface changes. Whichever call comes last, with all
        // three present, builds the session.
        if (mCamera == null || !mPreview.isReady() || mImageReader == null) {
            return;
        }
        // A session still open from an older surface is closed before the new one is made.
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        final Surface surface = mPreview.getSurface(mPreviewSize);
        try {
            mCamera.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The camera may have been closed between the session request and this
                            // callback.
                            if (mCamera == null) {
                                return;
                            }
                            mSession = session;
                            try {
                                CaptureRequest.Builder builder = mCamera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                builder.addTarget(surface);
                                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                session.setRepeatingRequest(builder.build(), null, null);
                            } catch (CameraAccessException | IllegalStateException e) {
                                Log.e(TAG, "preview", e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.e(TAG, "session configuration failed");
                        }
                    }, null);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "createCaptureSession", e);
        }
    }

    private void releaseReader() {
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // A null reader means stop() came first, while the camera was still opening.
            if (mImageReader == null) {
                // stop() came first
                camera.close();
                return;
            }
            mCamera = camera;
            mCallback.onCameraOpened();
            startCaptureSession();
        }

        @Override
        public void onClosed(CameraDevice camera) {
            mCallback.onCameraClosed();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // The camera is closed and dropped, so takePicture and startCaptureSession then return
            // early.
            camera.close();
            mCamera = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "camera error " + error);
            camera.close();
            mCamera = null;
        }
    };
}
