/*
 * Event message with a boolean flag, an error text and an optional pid on top of the inherited
 * request code and message type; every field is a plain settable value with no checks.
 */
package com.netease.insightar.entity.message;

import androidx.annotation.Nullable;

import cg.Base3dEventMessage;

public class Reload3dEventMessage extends Base3dEventMessage {
    private boolean isLbsRequired;
    private String errorMessage;
    /**
     * Can stay null: it starts null and setPid accepts null, so callers of getPid must check it.
     */
    @Nullable
    private String mPid;

    public Reload3dEventMessage(int requestCode, int messageType) {
        super(requestCode, messageType);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Nullable
    public String getPid() {
        return mPid;
    }

    public boolean isLbsRequired() {
        return isLbsRequired;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLbsRequired(boolean lbsRequired) {
        this.isLbsRequired = lbsRequired;
    }

    public void setPid(@Nullable String pid) {
        this.mPid = pid;
    }
}
