/*
 * A PARSERS entry that hands the text to ZXing's EmailDoCoMoResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.EmailDoCoMoResultParser;

public final class ThirdParser extends DelegatingParser {
    public ThirdParser() {
        super(new EmailDoCoMoResultParser());
    }
}
