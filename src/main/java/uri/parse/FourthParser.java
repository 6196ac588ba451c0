/*
 * A PARSERS entry that hands the text to ZXing's AddressBookAUResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.AddressBookAUResultParser;

public final class FourthParser extends DelegatingParser {
    public FourthParser() {
        super(new AddressBookAUResultParser());
    }
}
