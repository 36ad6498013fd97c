package com.mirelio.patrolshop.google.camera;

/**
 * Package-private, so these codes are visible only inside this camera package.
 */
interface Constants {

    /** Direction the camera faces relative to device screen. */
    int FACING_BACK = 0;
    int FACING_FRONT = 1;

    /** The mode for the camera device's flash control */
    int FLASH_OFF = 0;
    int FLASH_ON = 1;
    int FLASH_TORCH = 2;
    int FLASH_AUTO = 3;
    int FLASH_RED_EYE = 4;

    /* The camera rotation when in landscape mode */
    int LANDSCAPE_90 = 90;
    int LANDSCAPE_270 = 270;

    /** landscape 4x3 */
    AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);
}
