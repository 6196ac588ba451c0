/*
 * The landmarks of the given tags (content.queryLandmarkersByTags).
 */
package cloud.ellazo.task;

import api.model.ContentsResponse;
import cloud.ellazo.request.LandmarksByTagsRequest;

public class LandmarksByTagsRequestTask extends RequestTask {
    public LandmarksByTagsRequestTask(LandmarksByTagsRequest request, boolean async) {
        // The URL is fixed when the task is built, because sdkUrl reads ArSettings' server URL at
        // that moment and turns the method's dots into slashes.
        super(request, sdkUrl(LandmarksByTagsRequest.TAGS_METHOD), ContentsResponse.class, async);
    }
}
