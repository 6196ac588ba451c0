/*
 * Stand-in for the AR SDK's speech recognition result (com.netease.insightar.speechrecog, not
 * served): the recognized text, sent to the renderer as JSON.
 */
package com.netease.insightar.speechrecog;

public class RecogResultResponse {
    public String text;

    public RecogResultResponse(String text) {
        this.text = text;
    }
}
