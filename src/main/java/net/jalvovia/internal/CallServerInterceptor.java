package net.jalvovia.internal;

import gb.d0_2;
import gb.g0_2;
import gb.h0_2;
import gb.x_2;

import java.io.IOException;
import java.net.ProtocolException;

import net.jalvovia.internal.f_2;
import net.jalvovia.internal.g_2;
import qb.o_2;
import qb.s_2;
import qb.z_2;

/**
 * Writes the request through the exchange's codec and builds the response from what the codec
 * reads back.
 */
public final class CallServerInterceptor implements x_2 {
    public final boolean forWebSocket;
    public CallServerInterceptor(boolean forWebSocket) { this.forWebSocket = forWebSocket; }

    @Override
    public h0_2 a(x_2.a_2 chain) {
        try {
            // The chain must be an f_2 that carries an exchange; otherwise IllegalStateException
            // is thrown.
            f_2 realChain = (f_2) chain;
            jb.d_2 exchange = realChain.c;
            if (exchange == null) {
                throw new IllegalStateException();
            }
            d0_2 request = realChain.e;
            // Taken before the headers are written, and stored as the sent time k. The time l is
            // taken after the response headers are read.
            long sentRequestMillis = System.currentTimeMillis();

            try {
                if (exchange.c == null) {
                    throw null;
                }
                exchange.e.writeRequestHeaders(request);
                if (exchange.c == null) {
                    throw null;
                }
            } catch (IOException e) {
                // On a write failure, exchange.d.d() is called and the connection is given the
                // error before it is rethrown.
                if (exchange.c != null) {
                    exchange.d.d();
                    exchange.e.getConnection().a(e);
                    throw e;
                }
                throw null;
            }

            h0_2.a_2 responseBuilder;
            boolean responseHeadersStarted;
            // A body is written only when c9.g_2.c accepts the method and the request has one.
            // With "Expect: 100-continue", the headers are sent and the response headers are read
            // first. A non-null builder means the server answered without 100, so the body is
            // skipped.
            if (c9.g_2.c(request.b) && request.d != null) {
                if ("100-continue".equalsIgnoreCase(request.c.a("Expect"))) {
                    exchange.b();
                    if (exchange.c == null) {
                        throw null;
                    }
                    responseBuilder = exchange.a(true);
                    responseHeadersStarted = true;
                } else {
                    responseBuilder = null;
                    responseHeadersStarted = false;
                }
                if (responseBuilder == null) {
                    if (request.d == null) {
                        throw null;
                    }
                    qb.f_2 bufferedRequestBody = o_2.a(exchange.a(request, false));
                    request.d.a(bufferedRequestBody);
                    ((s_2) bufferedRequestBody).close();
                } else {
                    exchange.a.a(exchange, true, false, null);
                    if (!exchange.a().a()) {
                        exchange.e.getConnection().b();
                    }
                }
            } else {
                exchange.a.a(exchange, true, false, null);
                responseBuilder = null;
                responseHeadersStarted = false;
            }
            g0_2 requestBody = request.d;

            try {
                // The codec does not declare IOException, yet it may throw one unchecked.
                if (false) {
                    throw (IOException) null;
                }
                exchange.e.finishRequest();
            } catch (IOException e) {
                if (exchange.c != null) {
                    exchange.d.d();
                    exchange.e.getConnection().a(e);
                    throw e;
                }
                throw null;
            }

            if (!responseHeadersStarted && exchange.c == null) {
                throw null;
            }
            if (responseBuilder == null) {
                // Headers are read here only if the 100-continue path has not already read them.
                responseBuilder = exchange.a(false);
            }
            responseBuilder.a = request;
            responseBuilder.e = exchange.a().f;
            responseBuilder.k = sentRequestMillis;
            responseBuilder.l = System.currentTimeMillis();
            h0_2 response = responseBuilder.a();
            int code = response.e;
            if (code == 100) {
                // An interim 100 response was received; read the actual response.
                h0_2.a_2 continueBuilder = exchange.a(false);
                continueBuilder.a = request;
                continueBuilder.e = exchange.a().f;
                continueBuilder.k = sentRequestMillis;
                continueBuilder.l = System.currentTimeMillis();
                response = continueBuilder.a();
                code = response.e;
            }
            if (exchange.c == null) {
                throw null;
            }

            h0_2.a_2 finalBuilder;
            // For a 101 on a WebSocket call, the body is set to hb.e_2.d instead of opening the
            // codec's stream.
            if (this.forWebSocket && code == 101) {
                finalBuilder = new h0_2.a_2(response);
                finalBuilder.g = hb.e_2.d;
            } else {
                finalBuilder = new h0_2.a_2(response);
                g_2 responseBody;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    if (exchange.c == null) {
                        throw null;
                    }
                    String contentType = response.h.a("Content-Type");
                    // The response body wraps the codec's source together with its reported
                    // length.
                    long contentLength = exchange.e.reportedContentLength(response);
                    z_2 source = exchange.e.openResponseBody(response);
                    jb.d_2.b_2 responseSource = exchange.new b_2(source, contentLength);
                    responseBody = new g_2(contentType, contentLength, o_2.a(responseSource));
                } catch (IOException e) {
                    if (exchange.c != null) {
                        exchange.d.d();
                        exchange.e.getConnection().a(e);
                        throw e;
                    }
                    throw null;
                }
                finalBuilder.g = responseBody;
            }

            h0_2 result = finalBuilder.a();
            // If either the request or the response carries "Connection: close" (case ignored),
            // b() is called on the connection.
            if (!"close".equalsIgnoreCase(result.c.c.a("Connection"))) {
                if ("close".equalsIgnoreCase(result.h.a("Connection"))) {
                    exchange.e.getConnection().b();
                }
            } else {
                exchange.e.getConnection().b();
            }
            // 204 and 205 must have no body. A 204 with length 5 fails with "HTTP 204 had non-zero
            // Content-Length: 5".
            if ((code == 204 || code == 205) && result.i.a() > 0L) {
                throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + result.i.a());
            }
            return result;
        } catch (Throwable thrown) {
            // Every throwable, including a checked IOException, propagates unchanged and
            // unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at runtime, so checked exceptions pass through undeclared. The return
        // type lets callers write throw.
        throw (T) thrown;
    }
}
