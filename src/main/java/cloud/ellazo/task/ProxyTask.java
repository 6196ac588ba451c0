/*
 * A call of an outside API through the SDK server (proxy); the answer carries its status and text.
 */
package cloud.ellazo.task;

import api.model.StatusResult;
import cloud.ellazo.request.ProxyRequest;

public class ProxyTask extends RequestTask {
    public ProxyTask(ProxyRequest request) {
        super(request, sdkUrl(ProxyRequest.PROXY_METHOD), StatusResult.class, true);
    }
}
