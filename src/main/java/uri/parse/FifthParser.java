/*
 * A PARSERS entry that hands the text to ZXing's VCardResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.VCardResultParser;

public final class FifthParser extends DelegatingParser {
    public FifthParser() {
        super(new VCardResultParser());
    }
}
