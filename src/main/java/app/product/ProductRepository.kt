/*
 * Fetches the AR content of a cid through safeApiCall.
 */
package app.product

import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.qrscan.data.model.QrCodeScanResp
import com.talvaro.arworld.preview.sdk.data.model.SceneContentParam

class ProductRepository(private val api: ProductApi) : BaseRepository() {
    /**
     * Only cid is set on the SceneContentParam sent to api.queryContent, and the call is handed
     * over as a lambda, so the request starts only when safeApiCall invokes it with the label
     * "Error in fetchQrContent".
     */
    suspend fun fetchQrContent(cid: String): Result<QrCodeScanResp> =
        safeApiCall({ api.queryContent(SceneContentParam(cid = cid)) }, "Error in fetchQrContent")
}
