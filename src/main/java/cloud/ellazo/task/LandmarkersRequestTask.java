/*
 * The landmarks within a distance of a position, of the given tags (content.queryLandmarkers).
 */
package cloud.ellazo.task;

import api.model.ContentsResponse;
import cloud.ellazo.request.LandmarkersQueryRequest;

public class LandmarkersRequestTask extends RequestTask {
    public LandmarkersRequestTask(LandmarkersQueryRequest request, boolean async) {
        super(request, sdkUrl(LandmarkersQueryRequest.LANDMARKERS_METHOD), ContentsResponse.class, async);
    }
}
