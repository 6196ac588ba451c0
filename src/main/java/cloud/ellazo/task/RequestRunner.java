/*
 * A sub-content by its cid (content.querySubContent).
 */
package cloud.ellazo.task;

import api.model.ContentWrapper;
import cloud.ellazo.request.SubContentRequest;

public class RequestRunner extends RequestTask {
    public RequestRunner(SubContentRequest request) {
        // This task is always async, and an answer code of 0 gives onSuccess the result read as a
        // ContentWrapper.
        super(request, sdkUrl(SubContentRequest.SUB_CONTENT_METHOD), ContentWrapper.class, true);
    }
}
