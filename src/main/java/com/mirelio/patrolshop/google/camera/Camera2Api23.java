package com.mirelio.patrolshop.google.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;

/**
 * getHighResolutionOutputSizes exists only from API 23.
 */
@TargetApi(Build.VERSION_CODES.M)
class Camera2Api23 extends Camera2 {

    Camera2Api23(Callback callback, PreviewImpl preview, Context context) {
        super(callback, preview, context);
    }

    /**
     * If any high-resolution JPEG sizes exist, only those are collected. The standard sizes are
     * added only when there are none.
     */
    @Override
    protected void collectPictureSizes(SizeMap sizes, StreamConfigurationMap map) {

        // 'high resolution' sizes are supported on Android M and above
        if(map.getHighResolutionOutputSizes(ImageFormat.JPEG) != null) {
            for (android.util.Size size : map.getHighResolutionOutputSizes(ImageFormat.JPEG)) {
                sizes.add(new Size(size.getWidth(), size.getHeight()));
            }
        }

        // fall back to the standard sizes when no high resolution sizes were found
        if(sizes.isEmpty()) { super.collectPictureSizes(sizes, map); }
    }

}
