/*
 * Event message carrying one free-form string in addition to the request code and message type
 * handed to Base3dEventMessage; the string stays null until set.
 */
package com.netease.insightar.entity.message;

import cg.Base3dEventMessage;

public class Common3dEventMessage extends Base3dEventMessage {
    private String mCommonMessage;

    public Common3dEventMessage(int requestCode, int messageType) {
        super(requestCode, messageType);
    }

    public String getCommonMessage() {
        return mCommonMessage;
    }

    public void setCommonMessage(String commonMessage) {
        this.mCommonMessage = commonMessage;
    }
}
