/*
 * Whether the device runs AR (sys.getDeviceSupport), from its brand, model and system in the request's client.
 */
package cloud.ellazo.task;

import api.model.ArSupportInfo;
import cloud.ellazo.request.ClientInfoRequest;

public class ClientInfoTask extends RequestTask {
    public ClientInfoTask(ClientInfoRequest request) {
        super(request, sdkUrl("sys.getDeviceSupport"), ArSupportInfo.class, true);
    }
}
