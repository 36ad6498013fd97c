/*
 * Stand-in for the maker's video library (com.mirelio.ffmpeg.model.VCamera): holds the folder that
 * LocalMediaCompress writes its results to. No video engine behind it.
 */
package com.mirelio.ffmpeg.model;

public class VCamera {
    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }
}
