/*
 * A PARSERS entry that hands the text to ZXing's VEventResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.VEventResultParser;

public final class SeventhParser extends DelegatingParser {
    public SeventhParser() {
        super(new VEventResultParser());
    }
}
