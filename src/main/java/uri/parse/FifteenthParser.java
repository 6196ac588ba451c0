/*
 * A PARSERS entry that hands the text to ZXing's URLTOResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.URLTOResultParser;

public final class FifteenthParser extends DelegatingParser {
    public FifteenthParser() {
        super(new URLTOResultParser());
    }
}
