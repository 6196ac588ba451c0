/*
 * A PARSERS entry that hands the text to ZXing's SMSTOMMSTOResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.SMSTOMMSTOResultParser;

public final class TwelfthParser extends DelegatingParser {
    public TwelfthParser() {
        super(new SMSTOMMSTOResultParser());
    }
}
