/*
 * The type, value and contents of an AR code (content.queryByArCode).
 */
package cloud.ellazo.task;

import api.model.ArCodeBundle;
import cloud.ellazo.request.ArCodeQueryRequest;

public class ArCodeRequest extends RequestTask {
    public ArCodeRequest(ArCodeQueryRequest request) {
        super(request, sdkUrl(ArCodeQueryRequest.AR_CODE_QUERY_METHOD), ArCodeBundle.class, true);
    }
}
