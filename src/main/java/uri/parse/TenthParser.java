/*
 * A PARSERS entry that hands the text to ZXing's TelResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.TelResultParser;

public final class TenthParser extends DelegatingParser {
    public TenthParser() {
        super(new TelResultParser());
    }
}
