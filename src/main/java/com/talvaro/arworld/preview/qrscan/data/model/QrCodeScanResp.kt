/*
 * Holds the result of a QR code scan: the matched AR product.
 */
package com.talvaro.arworld.preview.qrscan.data.model

import com.talvaro.arworld.preview.home.data.model.ArProduct

data class QrCodeScanResp(
    val content: ArProduct
)
