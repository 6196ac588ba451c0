/*
 * Turns text that starts with exactly smtp: or SMTP: into an EmailAddressResult, splitting up to
 * two further colon-separated fields; any other text gives null.
 */
package uri.parse;

import com.google.zxing.Result;

public final class SmtpParser extends UriParser {
    @Override
    public EmailAddressResult parseScheme(Result reader) {
        String text = readWithoutBom(reader);
        if (!text.startsWith("smtp:") && !text.startsWith("SMTP:")) return null;
        String remaining = text.substring(5);
        int sep1 = remaining.indexOf(':');
        String to;
        String subject = null;
        String body = null;
        // For smtp:a@b:hi:there, to is a@b, body is hi and subject is there. Only the first two
        // colons split, so later colons stay in subject.
        if (sep1 >= 0) {
            body = remaining.substring(sep1 + 1);
            to = remaining.substring(0, sep1);
            int sep2 = body.indexOf(':');
            if (sep2 >= 0) {
                subject = body.substring(sep2 + 1);
                body = body.substring(0, sep2);
            }
        } else {
            to = remaining;
        }
        return new EmailAddressResult(new String[]{to}, null, null, body, subject);
    }
}
