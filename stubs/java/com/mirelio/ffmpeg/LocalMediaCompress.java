/*
 * Stand-in for the maker's video library (com.mirelio.ffmpeg.LocalMediaCompress). No transcoding:
 * the "compressed" video is the input copied into VCamera's cache folder (or beside the input when
 * none is set), reported through OnlyCompressOverBean; a failed copy leaves its path null.
 */
package com.mirelio.ffmpeg;

import com.mirelio.ffmpeg.model.LocalMediaConfig;
import com.mirelio.ffmpeg.model.OnlyCompressOverBean;
import com.mirelio.ffmpeg.model.VCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {
    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    /** Blocks until done; call it off the main thread. */
    public OnlyCompressOverBean startCompress() {
        OnlyCompressOverBean bean = new OnlyCompressOverBean();
        if (config.getVideoPath() == null) {
            return bean;
        }
        File input = new File(config.getVideoPath());
        File folder = VCamera.getVideoCachePath() != null ? new File(VCamera.getVideoCachePath()) : input.getParentFile();
        if (folder == null || (!folder.exists() && !folder.mkdirs())) {
            return bean;
        }
        File output = new File(folder, System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            bean.setVideoPath(output.getAbsolutePath());
        } catch (IOException e) {
            output.delete();
        }
        return bean;
    }
}
