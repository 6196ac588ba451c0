/*
 * The landmarks near a position (content.queryLandmarkersNearby).
 */
package cloud.ellazo.task;

import api.model.ContentsResponse;
import cloud.ellazo.request.LandmarksNearbyRequest;

public class LandmarksNearbyRequestTask extends RequestTask {
    public LandmarksNearbyRequestTask(LandmarksNearbyRequest request, boolean async) {
        // With async true, execute hands the call to AsyncExecutor, so onSuccess or onError
        // arrives on that worker thread, not on the caller's thread.
        super(request, sdkUrl(LandmarksNearbyRequest.NEARBY_METHOD), ContentsResponse.class, async);
    }
}
