/*
 * A PARSERS entry that hands the text to ZXing's ExpandedProductResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.ExpandedProductResultParser;

public final class NineteenthParser extends DelegatingParser {
    public NineteenthParser() {
        super(new ExpandedProductResultParser());
    }
}
