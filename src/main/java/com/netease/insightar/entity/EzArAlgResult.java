/*
 * A result of the AR engine (algorithm) for the app: the engine's state and its error code.
 */
package com.netease.insightar.entity;

public class EzArAlgResult {
    private int arState;
    private int errorCode;

    public int getArState() {
        return arState;
    }

    public void setArState(int arState) {
        this.arState = arState;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
