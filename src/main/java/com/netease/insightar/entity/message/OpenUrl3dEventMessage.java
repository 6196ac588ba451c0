/*
 * Event message pairing a URL string with a JSON string on top of the request code and message
 * type passed to Base3dEventMessage; both are stored as given and are null until set.
 */
package com.netease.insightar.entity.message;

import cg.Base3dEventMessage;

public class OpenUrl3dEventMessage extends Base3dEventMessage {
    private String mOpenJson;
    private String mOpenUrl;

    public OpenUrl3dEventMessage(int requestCode, int messageType) {
        super(requestCode, messageType);
    }

    public String getOpenJson() {
        return mOpenJson;
    }

    public String getOpenUrl() {
        return mOpenUrl;
    }

    public void setOpenJson(String openJson) {
        this.mOpenJson = openJson;
    }

    public void setOpenUrl(String openUrl) {
        this.mOpenUrl = openUrl;
    }
}
