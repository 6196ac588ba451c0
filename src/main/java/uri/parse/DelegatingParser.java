/*
 * A parser that hands the decoded text to the ZXing result parser of the same kind, which does
 * the parsing.
 */
package uri.parse;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public abstract class DelegatingParser extends UriParser {
    private final ResultParser parser;

    protected DelegatingParser(ResultParser parser) {
        this.parser = parser;
    }

    @Override
    public ParsedResult parseScheme(Result reader) {
        return parser.parse(reader);
    }
}
