/*
 * The AR session's side of positioning: it receives localization requests and their results
 * (the data layer's cloud relocalization reports here) and the status of the fused position.
 */
package app.localization;

import com.netease.insightar.ar.LocalizationRequest;
import com.netease.insightar.ar.LocalizationResult;

public interface ArPositionListener {
    void onLocalizationRequest(int requestId, LocalizationRequest request);

    void onLocalizationResult(int code, LocalizationResult result);

    void onPositionStatus(int fusing, String position);
}
