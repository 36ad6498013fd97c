/*
 * Stand-in for the maker's video library (com.mirelio.ffmpeg.model.AutoVBRMode): variable bitrate
 * chosen by a constant rate factor.
 */
package com.mirelio.ffmpeg.model;

public class AutoVBRMode extends BaseMediaBitrateConfig {

    public AutoVBRMode(int crfSize) {
        this.crfSize = crfSize;
    }
}
