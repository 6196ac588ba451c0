/*
 * Picks a result for decoded text by offering it to each parser in PARSERS, in array order, and
 * returning the first non-null parseScheme answer; if none accepts it, the answer is a TextParsedResult
 * of the raw text. The static helpers are what the parsers share: stripping a leading byte order
 * mark, pulling out prefixed fields that end at an unescaped delimiter, reading query pairs after
 * '?' into a map, and small digit and hex checks. Nothing here keeps state between calls.
 */
package uri.parse;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TextParsedResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class UriParser {
    public static final String BOM = "\ufeff";
    /**
     * Earlier entries win, because parseUri stops at the first parser that accepts the text.
     */
    public static final UriParser[] PARSERS = {
            new FirstParser(),
            new SecondParser(),
            new ThirdParser(),
            new FourthParser(),
            new FifthParser(),
            new SixthParser(),
            new SeventhParser(),
            new EighthParser(),
            new SmtpParser(),
            new TenthParser(),
            new EleventhParser(),
            new TwelfthParser(),
            new ThirteenthParser(),
            new FourteenthParser(),
            new FifteenthParser(),
            new SixteenthParser(),
            new SeventeenthParser(),
            new EighteenthParser(),
            new NineteenthParser(),
            new TwentiethParser()
    };
    public static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");
    public static final Pattern AMPERSAND_PATTERN = Pattern.compile("&");
    public static final Pattern EQUALS_PATTERN = Pattern.compile("=");

    /**
     * Splits at the first '=' only, so k=a=b stores key k with value a=b, and a pair without '='
     * is skipped. Only the value is URL-decoded. A repeated key keeps the last value, and a value
     * the decoder rejects is dropped.
     */
    public static void parseQueryPair(CharSequence queryPair, Map<String, String> parameters) {
        String[] kv = EQUALS_PATTERN.split(queryPair, 2);
        if (kv.length == 2) {
            String key = kv[0];
            String value = kv[1];
            try {
                String decodedValue = urlDecode(value);
                parameters.put(key, decodedValue);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public static String readWithoutBom(Result reader) {
        String line = reader.getText();
        if (line.startsWith(BOM)) {
            return line.substring(1);
        } else {
            return line;
        }
    }

    /**
     * For every occurrence of prefix, this takes the text after it up to the next delimiter not
     * escaped by an odd run of backslashes. It unescapes that text, trims it if asked, and keeps
     * it if it is not empty. Text after a prefix that never reaches a delimiter is dropped.
     * Example with prefix TO:, delimiter ';' and input TO:a\;b;TO:c; : the first ';' has one
     * backslash before it and is skipped, a\;b becomes a;b, then c is read, giving [a;b, c].
     * Returns null rather than an empty array when nothing was kept.
     */
    public static String[] splitEscaped(String prefix, String input, char delimiter, boolean trimmed) {
        int len = input.length();
        List<String> result = null;
        int i = 0;
        while (i < len) {
            int prefixIndex = input.indexOf(prefix, i);
            if (prefixIndex < 0) {
                break;
            }
            int begin = prefixIndex + prefix.length();
            boolean isParsing = true;
            i = begin;
            while (isParsing) {
                i = input.indexOf(delimiter, i);
                // not found
                if (i < 0) {
                    i = input.length();
                    isParsing = false;
                } else {
                    // Two backslashes escape each other and give an even count, so the delimiter
                    // still ends the value.
                    int trailingBackslashes = countTrailingBackslashes(input, i);
                    // an odd number of backslashes escapes the delimiter
                    if (trailingBackslashes % 2 != 0) {
                        i++;
                        continue;
                    }
                    isParsing = false;
                    if (result == null) {
                        result = new ArrayList<>(3);
                    }
                    String value = unescape(input.substring(begin, i));
                    if (trimmed) {
                        value = value.trim();
                    }
                    if (!value.isEmpty()) {
                        result.add(value);
                    }
                    i++;
                }
            }
        }
        return result == null || result.isEmpty() ? null : result.toArray(new String[result.size()]);
    }

    /**
     * Returns only the first kept value, or null when none was kept.
     */
    public static String splitFirst(String prefix, String input, char delimiter, boolean trimmed) {
        String[] splits = splitEscaped(prefix, input, delimiter, trimmed);
        return splits == null ? null : splits[0];
    }

    /**
     * The newline goes before the line, so even the first appended line starts with one; a null
     * line adds nothing.
     */
    public static void appendLine(String line, StringBuilder output) {
        if (line != null) {
            output.append('\n');
            output.append(line);
        }
    }

    public static void appendLines(String[] lines, StringBuilder output) {
        if (lines != null) {
            for (String line : lines) {
                output.append('\n');
                output.append(line);
            }
        }
    }

    /**
     * Returns null when there is no '?', and an empty map for a bare trailing '?'. Each
     * '&'-separated piece goes through parseQueryPair.
     */
    public static Map<String, String> parseQuery(String uri) {
        int index = uri.indexOf('?');
        if (index < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>(3);
        String queryString = uri.substring(index + 1);
        String[] pairs = AMPERSAND_PATTERN.split(queryString);
        for (String pair : pairs) {
            parseQueryPair(pair, map);
        }

        return map;
    }

    public static ParsedResult parseUri(Result reader) {
        for (UriParser parser : PARSERS) {
            ParsedResult uri = parser.parseScheme(reader);
            if (uri != null) {
                return uri;
            }
        }
        return new TextParsedResult(reader.getText(), null);
    }

    /**
     * Drops each backslash and keeps the next character literally, so a doubled backslash yields
     * one and a lone trailing backslash vanishes. Input without backslashes comes back unchanged.
     */
    public static String unescape(String input) {
        int firstSlash = input.indexOf('\\');
        if (firstSlash < 0) {
            return input;
        }
        int len = input.length();
        StringBuilder buf = new StringBuilder(len - 1);
        char[] charArray = input.toCharArray();
        buf.append(charArray, 0, firstSlash);
        boolean isEscape = false;
        for (int i = firstSlash; i < len; i++) {
            char c = input.charAt(i);
            if (!isEscape && c == '\\') {
                isEscape = true;
            } else {
                isEscape = false;
                buf.append(c);
            }
        }
        return buf.toString();
    }

    public abstract ParsedResult parseScheme(Result reader);

    /**
     * Also turns '+' into a space. Malformed percent escapes throw IllegalArgumentException, which
     * parseQueryPair catches. UTF-8 is always available, so the checked exception is only rethrown
     * unchecked.
     */
    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // should not happen
            throw new IllegalStateException(e);
        }
    }

    public static int countTrailingBackslashes(CharSequence uri, int index) {
        int count = 0;
        for (int i = index - 1; i >= 0; i--) {
            if (uri.charAt(i) == '\\') {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    public static boolean isDigitsToEnd(CharSequence input, int start) {
        return input != null && start > 0 && start == input.length()
                && DIGITS_PATTERN.matcher(input).matches();
    }

    /**
     * For example ("ab123", 2, 3) is true, while a len of 0 or a range past the end gives false.
     */
    public static boolean isDigitsInRange(CharSequence input, int start, int len) {
        if (input != null && len > 0 && input.length() >= start + len) {
            CharSequence subSequence = input.subSequence(start, start + len);
            return DIGITS_PATTERN.matcher(subSequence).matches();
        }
        return false;
    }

    public static String[] wrapAsArray(String value) {
        return value == null ? null : new String[]{value};
    }

    /**
     * '7' gives 7, 'c' and 'C' give 12, and any non-hex character gives -1.
     */
    public static int hexDigitValue(char ch) {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        }
        if (ch >= 'a' && ch <= 'f') {
            return ch - 'a' + 10;
        }
        if (ch >= 'A' && ch <= 'F') {
            return ch - 'A' + 10;
        }
        return -1;
    }
}
