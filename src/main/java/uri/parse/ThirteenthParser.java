/*
 * A PARSERS entry that hands the text to ZXing's GeoResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.GeoResultParser;

public final class ThirteenthParser extends DelegatingParser {
    public ThirteenthParser() {
        super(new GeoResultParser());
    }
}
