/*
 * Stand-in for the maker's video library (com.mirelio.ffmpeg.model.OnlyCompressOverBean): the
 * result of LocalMediaCompress; the video path is null when compression failed.
 */
package com.mirelio.ffmpeg.model;

public class OnlyCompressOverBean {
    private String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
