/*
 * A cloud relocalization (cloud.reloc), sent to the URL of the landmark's relocalization service.
 */
package cloud.ellazo.task;

import api.model.EncodedPayload;
import cloud.ellazo.request.RelocRequest;

public class RelocRequestTask extends RequestTask {
    public RelocRequestTask(RelocRequest request, String url) {
        super(request, url, EncodedPayload.class, true);
    }
}
