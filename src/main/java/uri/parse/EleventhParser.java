/*
 * A PARSERS entry that hands the text to ZXing's SMSMMSResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.SMSMMSResultParser;

public final class EleventhParser extends DelegatingParser {
    public EleventhParser() {
        super(new SMSMMSResultParser());
    }
}
