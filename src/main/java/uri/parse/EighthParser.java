/*
 * A PARSERS entry that hands the text to ZXing's EmailAddressResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.EmailAddressResultParser;

public final class EighthParser extends DelegatingParser {
    public EighthParser() {
        super(new EmailAddressResultParser());
    }
}
