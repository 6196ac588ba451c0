/*
 * Passes UriParser.parseUri a ZXing Result that has only text and the QR format. It checks the
 * parsed type and display text for an smtp: string and for plain text.
 */
package uri.parse

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.TextParsedResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UriParserTest {
    private fun parse(text: String) = UriParser.parseUri(Result(text, null, null, BarcodeFormat.QR_CODE))

    @Test
    fun smtpTextBecomesAnEmailWithSubjectAndBody() {
        // After smtp:, the first two colons split address, subject and body; the colon in "Open
        // daily: 9 to 5" stays in the body.
        val result = parse("smtp:info@example.org:Opening hours:Open daily: 9 to 5")
        assertEquals(ParsedResultType.EMAIL_ADDRESS, result.type)
        assertEquals("info@example.org\nOpening hours\nOpen daily: 9 to 5", result.displayResult)
    }

    @Test
    fun textNoParserTakesStaysText() {
        val text = parse("just a note")
        assertTrue(text is TextParsedResult)
        assertEquals("just a note", text.displayResult)
    }
}
