/*
 * A landmark by its cid (content.queryLandmarker).
 */
package cloud.ellazo.task;

import api.model.RouteResult;
import cloud.ellazo.request.LandmarkerQueryRequest;

public class LandmarkRequestTask extends RequestTask {
    public LandmarkRequestTask(LandmarkerQueryRequest request, boolean async) {
        // With async false, execute runs both the call and the callback on the caller's thread,
        // and the answer is read as a RouteResult.
        super(request, sdkUrl(LandmarkerQueryRequest.LANDMARK_METHOD), RouteResult.class, async);
    }
}
