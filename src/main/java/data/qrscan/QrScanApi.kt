/*
 * Looks up the AR content that a scanned QR code names: a suspending POST of the code.
 */
package data.qrscan

import com.talvaro.arworld.preview.http.base.BaseResp
import com.talvaro.arworld.preview.qrscan.data.model.QrCodeScanParam
import com.talvaro.arworld.preview.qrscan.data.model.QrCodeScanResp
import retrofit2.http.Body
import retrofit2.http.POST

interface QrScanApi {
    @POST("app/content/qr")
    suspend fun scanQrCode(@Body param: QrCodeScanParam): BaseResp<QrCodeScanResp>
}
