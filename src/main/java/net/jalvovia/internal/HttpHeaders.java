package net.jalvovia.internal;

import gb.h0_2;
import gb.o_2;
import gb.p_2;
import gb.p_2$a;
import gb.v_2;
import gb.w_2;

public final class HttpHeaders {
    static {
        qb.h_2.c("\"\\");
        qb.h_2.c("\t ,=");
    }

    public static boolean hasBody(h0_2 response) {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.c.b.equals("HEAD")) {
            return false;
        }

        int responseCode = response.e;
        // Codes outside 1xx, other than 204 and 304, always count as having a body. For example,
        // 200 is true, while 304 needs a length or chunked encoding.
        if ((responseCode < 100 || responseCode >= 200)
                && responseCode != 204
                && responseCode != 304) {
            return true;
        }

        // If the Content-Length or Transfer-Encoding headers disagree with the
        // response code, the response is malformed. For best compatibility, we honor them.
        if (contentLength(response) != -1
                || "chunked".equalsIgnoreCase(response.h.a("Transfer-Encoding"))) {
            return true;
        }

        return false;
    }
    public static void receiveHeaders(p_2 cookieJar, w_2 url, v_2 headers) {
        if (cookieJar == p_2.a) return;
        // Returns without acting when cookieJar is p_2.a or when o_2.a finds nothing for url in
        // headers.
        if (o_2.a(url, headers).isEmpty()) return;
        if ((p_2$a) cookieJar == null) {
            throw null;
        }
    }
    public static long contentLength(h0_2 response) {
        String value = response.h.a("Content-Length");
        // Returns -1 when the header is missing or not a whole number, as for "12abc". Negative
        // values such as "-5" are returned unchanged.
        long length = -1L;
        if (value != null) {
            try {
                length = Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }
        return length;
    }

    /**
     * Parses a decimal integer clamped to the range 0..Integer.MAX_VALUE, or returns
     * {@code defaultValue} if the input is invalid.
     */
    public static int parseSeconds(String value, int defaultValue) {
        try {
            // For example, "99999999999" gives Integer.MAX_VALUE, "-3" gives 0, and "1.5" or null
            // gives defaultValue.
            long seconds = Long.parseLong(value);
            if (seconds > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            } else if (seconds < 0) {
                return 0;
            } else {
                return (int) seconds;
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the next index in {@code input} at or after {@code pos} that contains a character from
     * {@code characters}. Returns the input length if none of the requested characters can be found.
     */
    public static int skipUntil(String input, int pos, String characters) {
        // A pos at or past the end is returned as given. For example, skipUntil("a=b", 0, "=")
        // returns 1.
        for (; pos < input.length(); pos++) {
            if (characters.indexOf(input.charAt(pos)) != -1) {
                break;
            }
        }
        return pos;
    }
}
