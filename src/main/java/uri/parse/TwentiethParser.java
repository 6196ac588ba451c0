/*
 * A PARSERS entry that hands the text to ZXing's VINResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.VINResultParser;

public final class TwentiethParser extends DelegatingParser {
    public TwentiethParser() {
        super(new VINResultParser());
    }
}
