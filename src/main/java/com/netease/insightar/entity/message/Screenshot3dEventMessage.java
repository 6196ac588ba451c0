/*
 * Event message holding a screenshot result: an in-memory Bitmap, a file path, an identity string
 * and an int type, each stored by its setter without checks.
 */
package com.netease.insightar.entity.message;

import android.graphics.Bitmap;

import cg.Base3dEventMessage;

public class Screenshot3dEventMessage extends Base3dEventMessage {
    private String identity;
    /**
     * Holds the Bitmap reference itself, so the message shares the caller's Bitmap object rather
     * than a copy of its pixels.
     */
    private Bitmap image;
    private String imagePath;
    private int type;

    public Screenshot3dEventMessage(int requestCode, int messageType) {
        super(requestCode, messageType);
    }

    public String getIdentity() {
        return identity;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getType() {
        return type;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setType(int type) {
        this.type = type;
    }
}
