/*
 * Hosts a camera preview inside a FrameLayout and fans camera events out to any number of
 * listeners. The constructor builds a PreviewImpl, which adds its TextureView to this view. It
 * then chooses Camera2Api23 from API 23 (M) on and Camera2 below that, handing it an adapter that
 * forwards every event to mCallbacks. The public methods only delegate to that implementation, so
 * facing, start, stop and capture all go through mImpl.
 */
package com.mirelio.patrolshop.google.camera;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera preview usable from XML. start() opens the camera of the chosen facing (nothing happens
 * when the device has none), takePicture() delivers JPEG bytes to the added callbacks.
 */
public class CameraView extends FrameLayout {

    public static final int FACING_BACK = Constants.FACING_BACK;
    public static final int FACING_FRONT = Constants.FACING_FRONT;

    /**
     * The methods are empty rather than abstract, so a listener overrides only the events it cares
     * about.
     */
    public abstract static class Callback {

        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    /**
     * Listeners are kept in the order they were added. Adding the same instance twice makes it
     * receive every event twice, and there is no way to remove one.
     */
    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Camera2 mImpl;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        PreviewImpl preview = new PreviewImpl(context, this);
        Camera2.Callback callback = new Camera2.Callback() {
            @Override
            public void onCameraOpened() {
                // Iterating over a copy lets a listener add another callback while an event is
                // being dispatched without a ConcurrentModificationException. The new listener
                // hears only from the next event on.
                for (Callback c : new ArrayList<>(mCallbacks)) {
                    c.onCameraOpened(CameraView.this);
                }
            }

            @Override
            public void onCameraClosed() {
                for (Callback c : new ArrayList<>(mCallbacks)) {
                    c.onCameraClosed(CameraView.this);
                }
            }

            @Override
            public void onPictureTaken(byte[] data) {
                for (Callback c : new ArrayList<>(mCallbacks)) {
                    c.onPictureTaken(CameraView.this, data);
                }
            }
        };
        // The choice is made once and the field is final, so the API level fixes the
        // implementation for the life of the view.
        mImpl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new Camera2Api23(callback, preview, context)
                : new Camera2(callback, preview, context);
    }

    public void setFacing(int facing) {
        mImpl.setFacing(facing);
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void start() {
        mImpl.start();
    }

    public void stop() {
        mImpl.stop();
    }

    public void takePicture() {
        mImpl.takePicture();
    }
}
