/*
 * The landmark or sub-content that a QR code names (content.queryByQRCode).
 */
package cloud.ellazo.task;

import api.model.RecognitionResult;
import cloud.ellazo.request.QrCodeQueryRequest;

public class QrCodeRequest extends RequestTask {
    public QrCodeRequest(QrCodeQueryRequest request, boolean async) {
        super(request, sdkUrl(QrCodeQueryRequest.QR_QUERY_METHOD), RecognitionResult.class, async);
    }
}
