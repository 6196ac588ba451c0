/*
 * Checks that QRCodeMultiReader finds two QR codes placed in one image. The helper draws two
 * separately encoded codes side by side into one matrix. The test decodes each result's bits with
 * ZXing's Decoder and compares the texts as a set, so the order in which the reader returns the
 * codes does not matter.
 */
package app.barcode

import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.Decoder
import org.junit.Assert.assertEquals
import org.junit.Test

class QRCodeMultiReaderTest {

    /** One image with the two codes side by side, a quiet zone around each. */
    private fun twoCodes(first: String, second: String): BitMatrix {
        val writer = QRCodeWriter()
        val a = writer.encode(first, BarcodeFormat.QR_CODE, 200, 200)
        val b = writer.encode(second, BarcodeFormat.QR_CODE, 200, 200)
        // The canvas is as wide as both codes together, so the second code starts right after the
        // first. QRCodeWriter adds a quiet-zone margin to each code, which keeps the two apart.
        val image = BitMatrix(a.width + b.width, maxOf(a.height, b.height))
        for (y in 0 until a.height) for (x in 0 until a.width) if (a.get(x, y)) image.set(x, y)
        for (y in 0 until b.height) for (x in 0 until b.width) if (b.get(x, y)) image.set(a.width + x, y)
        return image
    }

    @Test
    fun findsBothCodesInOneImage() {
        val results = QRCodeMultiReader(twoCodes("first code", "second code")).decodeMultiple(null)
        val texts = results.map { Decoder().decode(it.bits).text }.toSet()
        assertEquals(setOf("first code", "second code"), texts)
    }
}
