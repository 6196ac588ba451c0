/*
 * A PARSERS entry that hands the text to ZXing's BizcardResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.BizcardResultParser;

public final class SixthParser extends DelegatingParser {
    public SixthParser() {
        super(new BizcardResultParser());
    }
}
