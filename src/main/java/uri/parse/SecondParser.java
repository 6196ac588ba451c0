/*
 * A PARSERS entry that hands the text to ZXing's AddressBookDoCoMoResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.AddressBookDoCoMoResultParser;

public final class SecondParser extends DelegatingParser {
    public SecondParser() {
        super(new AddressBookDoCoMoResultParser());
    }
}
