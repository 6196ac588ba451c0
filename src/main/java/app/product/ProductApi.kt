/*
 * Looks up one AR content by its cid: a suspending POST answered like a QR code scan.
 */
package app.product

import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.qrscan.data.model.QrCodeScanResp
import com.talvaro.arworld.preview.sdk.data.model.SceneContentParam
import retrofit2.http.Body
import retrofit2.http.POST

interface ProductApi {
    @POST("app/content/query")
    suspend fun queryContent(@Body param: SceneContentParam): BaseResp<QrCodeScanResp>
}
