/*
 * Receives the results of the AR view: renderer results, engine (algorithm) results and the 3D
 * event messages that the content sends.
 */
package com.netease.insightar.callback;

import com.netease.insightar.entity.EzArAlgResult;
import com.netease.insightar.entity.EzArRenderResult;
import com.netease.insightar.entity.message.IAr3dEventMessage;

public interface OnArInsightResultListener {
    void onArRenderResult(EzArRenderResult result);

    void onArEngineResult(EzArAlgResult result);

    void on3dEventMessage(IAr3dEventMessage message);
}
