/*
 * Owns the TextureView that shows the camera preview and reports to a single listener when its
 * surface appears or is resized. The constructor adds the view to the parent straight away. The
 * camera side sets the callback, checks isReady before it builds a session, and then calls
 * getSurface with its chosen output size to get a target for the preview.
 */
package com.mirelio.patrolshop.google.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * The camera preview: a TextureView added to the given parent. The callback fires when its surface
 * becomes available or changes size, so the camera can (re)start its session.
 */
class PreviewImpl {

    interface Callback {
        void onSurfaceChanged();
    }

    private final TextureView mTextureView;
    /**
     * Only one listener is held: setting another replaces it, and null silences dispatch.
     */
    private Callback mCallback;

    PreviewImpl(Context context, ViewGroup parent) {
        mTextureView = new TextureView(context);
        // Creating a PreviewImpl therefore changes the parent's children, and the view fills the
        // whole parent.
        parent.addView(mTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself. Nothing
                // is dispatched on destroy, so the listener is not told that the surface went
                // away.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void dispatchSurfaceChanged() {
        if (mCallback != null) {
            mCallback.onSurfaceChanged();
        }
    }

    boolean isReady() {
        // This becomes true once the SurfaceTexture exists, that is, from
        // onSurfaceTextureAvailable on.
        return mTextureView.isAvailable();
    }

    /** A surface on the preview whose buffers have the given camera output size. */
    Surface getSurface(Size bufferSize) {
        // Call this only when isReady is true, because before that there is no SurfaceTexture to
        // size. The buffer size makes frames arrive at the camera size, not the view size. Each
        // call creates a new Surface.
        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        texture.setDefaultBufferSize(bufferSize.getWidth(), bufferSize.getHeight());
        return new Surface(texture);
    }
}
