/*
 * The parameters of a screen recording: the path the video is saved to. Built with its Builder.
 */
package com.netease.insightar.entity;

public class EzArRecorderParam {
    private final String videoSavedPath;

    private EzArRecorderParam(Builder builder) {
        this.videoSavedPath = builder.videoSavedPath;
    }

    public String getVideoSavedPath() {
        return videoSavedPath;
    }

    public static class Builder {
        private String videoSavedPath;

        public Builder setVideoSavedPath(String videoSavedPath) {
            this.videoSavedPath = videoSavedPath;
            return this;
        }

        public EzArRecorderParam build() {
            return new EzArRecorderParam(this);
        }
    }
}
