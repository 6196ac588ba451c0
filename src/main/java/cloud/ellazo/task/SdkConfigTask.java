/*
 * The SDK's settings from the server (sys.getSdkConfig): logo, cloud log and the renderer's certificates.
 */
package cloud.ellazo.task;

import api.model.LogoResponse;
import cloud.ellazo.request.SdkConfigRequest;

public class SdkConfigTask extends RequestTask {
    public SdkConfigTask(SdkConfigRequest request) {
        super(request, sdkUrl(SdkConfigRequest.SDK_CONFIG_METHOD), LogoResponse.class, true);
    }
}
