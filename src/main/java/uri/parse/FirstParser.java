/*
 * A PARSERS entry that hands the text to ZXing's BookmarkDoCoMoResultParser.
 */
package uri.parse;

import com.google.zxing.client.result.BookmarkDoCoMoResultParser;

public final class FirstParser extends DelegatingParser {
    public FirstParser() {
        super(new BookmarkDoCoMoResultParser());
    }
}
