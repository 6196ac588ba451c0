/*
 * Event message that adds three strings, an identity, a script name and a script description, to
 * the request code and message type passed up to Base3dEventMessage.
 */
package com.netease.insightar.entity.message;

import cg.Base3dEventMessage;

public class ExecuteScript3dEventMessage extends Base3dEventMessage {
    private String mIdentity;
    private String mScriptDesc;
    private String mScriptName;

    /**
     * The constructor sets only the inherited codes; all three strings stay null until their
     * setters run.
     */
    public ExecuteScript3dEventMessage(int requestCode, int messageType) {
        super(requestCode, messageType);
    }

    public String getIdentity() {
        return mIdentity;
    }

    public String getScriptDesc() {
        return mScriptDesc;
    }

    public String getScriptName() {
        return mScriptName;
    }

    public void setIdentity(String identity) {
        this.mIdentity = identity;
    }

    public void setScriptDesc(String scriptDesc) {
        this.mScriptDesc = scriptDesc;
    }

    public void setScriptName(String scriptName) {
        this.mScriptName = scriptName;
    }
}
