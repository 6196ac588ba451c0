/*
 * A cloud relocalization request: the camera image and the engine's protobuf, either as ready
 * Base64 text (jpgStr, protoBufferStr) or as raw bytes, and the service URL when the caller names
 * one. close drops the raw bytes once they have been sent.
 */
package com.netease.insightar.ar;

public class LocalizationRequest {
    public String jpgStr;
    public String protoBufferStr;
    public String cloudUrL;
    public VideoImage videoImage;
    public byte[] requestProtobuf;

    public static class VideoImage {
        public byte[] buffer;
    }

    public void close() {
        videoImage = null;
        requestProtobuf = null;
    }
}
