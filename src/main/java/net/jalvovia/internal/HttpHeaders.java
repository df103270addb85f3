package net.jalvovia.internal;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okio.ByteString;

public final class HttpHeaders {
    static {
        ByteString.encodeUtf8("\"\\");
        ByteString.encodeUtf8("\t ,=");
    }

    public static boolean hasBody(Response response) {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        int responseCode = response.code();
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
                || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
            return true;
        }

        return false;
    }
    public static void receiveHeaders(CookieJar cookieJar, HttpUrl url, Headers headers) {
        if (cookieJar == CookieJar.NO_COOKIES) return;
        // Returns without acting when cookieJar is NO_COOKIES or when Cookie.parseAll finds
        // nothing for url in headers; otherwise the jar saves the cookies.
        List<Cookie> cookies = Cookie.parseAll(url, headers);
        if (cookies.isEmpty()) return;
        cookieJar.saveFromResponse(url, cookies);
    }
    public static long contentLength(Response response) {
        String value = response.header("Content-Length");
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
