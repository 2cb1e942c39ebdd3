/*
 * Parses an HTTP or cookie date string by trying each pattern in order, in GMT with US-English day
 * and month names. It returns the first parse that consumes the whole string. A null input throws
 * IllegalArgumentException, and a string that no pattern matches throws DateParseException.
 */
package org.apache.http.impl.cookie;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {
    // RFC 1123, RFC 1036 and asctime, the three date forms HTTP allows, then Netscape's cookie
    // form ("Wdy, DD-Mon-YYYY HH:MM:SS GMT")
    private static final String[] PATTERNS = {
        "EEE, dd MMM yyyy HH:mm:ss zzz", "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy",
        "EEE, dd-MMM-yyyy HH:mm:ss zzz"
    };

    private DateUtils() {
    }

    public static Date parseDate(String dateValue) throws DateParseException {
        if (dateValue == null) {
            throw new IllegalArgumentException("dateValue is null");
        }
        // Servers sometimes quote the date.
        if (dateValue.length() > 1 && dateValue.startsWith("'") && dateValue.endsWith("'")) {
            // For 'x' this keeps x; a lone quote character is too short to strip.
            dateValue = dateValue.substring(1, dateValue.length() - 1);
        }
        for (String pattern : PATTERNS) {
            // A fresh formatter is made for each try, since SimpleDateFormat keeps parse state and
            // is not thread-safe.
            var format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            var pos = new ParsePosition(0);
            Date date = format.parse(dateValue, pos);
            // Requiring the index to reach the end makes trailing text fail the pattern instead of
            // being ignored.
            if (date != null && pos.getIndex() == dateValue.length()) {
                return date;
            }
        }
        throw new DateParseException("Unable to parse the date " + dateValue);
    }
}
