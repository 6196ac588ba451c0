/*
 * A PARSERS entry that hands the text to ZXing's ProductResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.ProductResultParser;

public final class EighteenthParser extends DelegatingParser {
    public EighteenthParser() {
        super(new ProductResultParser());
    }
}
