/*
 * A PARSERS entry that hands the text to ZXing's WifiResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.WifiResultParser;

public final class FourteenthParser extends DelegatingParser {
    public FourteenthParser() {
        super(new WifiResultParser());
    }
}
