/*
 * Stand-in for the maker's video library (com.mirelio.ffmpeg.model.LocalMediaConfig): which local
 * video to compress and with what settings, built through LocalMediaConfig.Buidler.
 */
package com.mirelio.ffmpeg.model;

public class LocalMediaConfig {
    private final String videoPath;
    private final BaseMediaBitrateConfig compressConfig;

    private LocalMediaConfig(Buidler builder) {
        videoPath = builder.videoPath;
        compressConfig = builder.compressConfig;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public static class Buidler {
        private String videoPath;
        private BaseMediaBitrateConfig compressConfig;

        public Buidler setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        /**
         * Stored but never read by this stub's compressor, so these settings change nothing; the
         * library encodes with them.
         */
        public Buidler doH264Compress(BaseMediaBitrateConfig compressConfig) {
            this.compressConfig = compressConfig;
            return this;
        }

        public LocalMediaConfig build() {
            return new LocalMediaConfig(this);
        }
    }
}
