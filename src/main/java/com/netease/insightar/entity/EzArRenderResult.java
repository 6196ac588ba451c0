/*
 * A result of the renderer for the app: its state (2 scene loaded, 3 load failed), and an error
 * code with its message.
 */
package com.netease.insightar.entity;

public class EzArRenderResult {
    private int arState;
    private int errorCode;
    private String exceptionMessage;

    public int getArState() {
        return arState;
    }

    public void setArState(int arState) {
        this.arState = arState;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }
}
