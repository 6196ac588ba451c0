/*
 * A PARSERS entry that hands the text to ZXing's ISBNResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.ISBNResultParser;

public final class SeventeenthParser extends DelegatingParser {
    public SeventeenthParser() {
        super(new ISBNResultParser());
    }
}
