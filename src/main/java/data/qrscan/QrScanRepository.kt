/*
 * Turns a scanned QR code into its AR content through safeApiCall; as a BaseRepository it also
 * downloads and stores what the scan finds.
 */
package data.qrscan

import com.talvaro.arworld.preview.http.base.BaseRepository
import com.talvaro.arworld.preview.http.base.Result
import com.talvaro.arworld.preview.qrscan.data.model.QrCodeScanParam
import com.talvaro.arworld.preview.qrscan.data.model.QrCodeScanResp

class QrScanRepository(private val api: QrScanApi) : BaseRepository() {
    suspend fun scanQrCode(qrCode: String): Result<QrCodeScanResp> =
        safeApiCall({ api.scanQrCode(QrCodeScanParam(qrCode = qrCode)) }, "Error in scanQrCode")
}
