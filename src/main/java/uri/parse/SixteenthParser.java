/*
 * A PARSERS entry that hands the text to ZXing's URIResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.URIResultParser;

public final class SixteenthParser extends DelegatingParser {
    public SixteenthParser() {
        super(new URIResultParser());
    }
}
