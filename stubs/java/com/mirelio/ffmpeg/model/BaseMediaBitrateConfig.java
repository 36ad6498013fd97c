/*
 * Stand-in for the maker's video library (com.mirelio.ffmpeg.model.BaseMediaBitrateConfig): the
 * H.264 settings a compression is asked for (kept; the stand-in does not transcode).
 */
package com.mirelio.ffmpeg.model;

public abstract class BaseMediaBitrateConfig {
    protected int crfSize;
    protected String velocity;

    /** x264 speed preset name, e.g. "superfast". */
    public BaseMediaBitrateConfig setVelocity(String velocity) {
        this.velocity = velocity;
        return this;
    }
}
