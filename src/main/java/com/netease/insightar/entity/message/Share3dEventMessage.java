/*
 * Event message collecting what a share request carries: title, description, URL, identity, paths
 * to an image, a logo and a video, an in-memory screenshot Bitmap and an int share type. Each
 * field is set and read on its own and nothing here checks which combination is filled, so any of
 * the object fields may be null and the type stays 0 until set.
 */
package com.netease.insightar.entity.message;

import android.graphics.Bitmap;

import cg.Base3dEventMessage;

public class Share3dEventMessage extends Base3dEventMessage {
    private String identity;
    private String mDesc;
    private String mImagePath;
    private String mLogoBitmapPath;
    /**
     * Stored by reference: the message holds the same Bitmap object the caller passed to
     * setScreenshot.
     */
    private Bitmap mScreenshot;
    private int mShareType;
    private String mTitle;
    private String mUrl;
    private String mVideoPath;

    public Share3dEventMessage(int requestCode, int messageType) {
        super(requestCode, messageType);
    }

    public String getDesc() {
        return mDesc;
    }

    public String getIdentity() {
        return identity;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getLogoBitmapPath() {
        return mLogoBitmapPath;
    }

    public Bitmap getScreenshot() {
        return mScreenshot;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the value written by setShareType; the getter and setter names differ, so check both
     * when renaming.
     */
    public int getType() {
        return mShareType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public void setLogoBitmapPath(String logoBitmapPath) {
        this.mLogoBitmapPath = logoBitmapPath;
    }

    public void setScreenshot(Bitmap bitmap) {
        this.mScreenshot = bitmap;
    }

    public void setShareType(int type) {
        this.mShareType = type;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }
}
