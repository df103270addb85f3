package net.jalvovia.internal;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.net.ProtocolException;

import okhttp3.internal.Util;
import okhttp3.internal.connection.Exchange;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealInterceptorChain;
import okio.BufferedSink;
import okio.Okio;

/**
 * Writes the request through the exchange's codec and builds the response from what the codec
 * reads back.
 */
public final class CallServerInterceptor implements Interceptor {
    public final boolean forWebSocket;
    public CallServerInterceptor(boolean forWebSocket) { this.forWebSocket = forWebSocket; }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        try {
            // The chain must be a RealInterceptorChain that carries an exchange; otherwise
            // IllegalStateException is thrown.
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            Exchange exchange = realChain.exchange();
            Request request = realChain.request();
            // Taken before the headers are written, and stored as sentRequestAtMillis. The received
            // time is taken after the response headers are read.
            long sentRequestMillis = System.currentTimeMillis();

            // On a write failure, the exchange tracks the failure on its connection before it is
            // rethrown.
            exchange.writeRequestHeaders(request);

            Response.Builder responseBuilder;
            boolean responseHeadersStarted;
            // A body is written only when HttpMethod.permitsRequestBody accepts the method and the
            // request has one.
            // With "Expect: 100-continue", the headers are sent and the response headers are read
            // first. A non-null builder means the server answered without 100, so the body is
            // skipped.
            if (HttpMethod.permitsRequestBody(request.method()) && request.body() != null) {
                if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                    exchange.flushRequest();
                    exchange.responseHeadersStart();
                    responseBuilder = exchange.readResponseHeaders(true);
                    responseHeadersStarted = true;
                } else {
                    responseBuilder = null;
                    responseHeadersStarted = false;
                }
                if (responseBuilder == null) {
                    BufferedSink bufferedRequestBody = Okio.buffer(exchange.createRequestBody(request, false));
                    request.body().writeTo(bufferedRequestBody);
                    bufferedRequestBody.close();
                } else {
                    exchange.noRequestBody();
                    if (!exchange.connection().isMultiplexed()) {
                        exchange.noNewExchangesOnConnection();
                    }
                }
            } else {
                exchange.noRequestBody();
                responseBuilder = null;
                responseHeadersStarted = false;
            }
            RequestBody requestBody = request.body();

            exchange.finishRequest();

            if (!responseHeadersStarted) {
                exchange.responseHeadersStart();
            }
            if (responseBuilder == null) {
                // Headers are read here only if the 100-continue path has not already read them.
                responseBuilder = exchange.readResponseHeaders(false);
            }
            responseBuilder.request(request);
            responseBuilder.handshake(exchange.connection().handshake());
            responseBuilder.sentRequestAtMillis(sentRequestMillis);
            responseBuilder.receivedResponseAtMillis(System.currentTimeMillis());
            Response response = responseBuilder.build();
            int code = response.code();
            if (code == 100) {
                // An interim 100 response was received; read the actual response.
                Response.Builder continueBuilder = exchange.readResponseHeaders(false);
                continueBuilder.request(request);
                continueBuilder.handshake(exchange.connection().handshake());
                continueBuilder.sentRequestAtMillis(sentRequestMillis);
                continueBuilder.receivedResponseAtMillis(System.currentTimeMillis());
                response = continueBuilder.build();
                code = response.code();
            }
            exchange.responseHeadersEnd(response);

            Response.Builder finalBuilder;
            // For a 101 on a WebSocket call, the body is set to Util.EMPTY_RESPONSE instead of
            // opening the codec's stream.
            if (this.forWebSocket && code == 101) {
                finalBuilder = response.newBuilder();
                finalBuilder.body(Util.EMPTY_RESPONSE);
            } else {
                finalBuilder = response.newBuilder();
                // The response body wraps the codec's source together with its reported
                // length.
                finalBuilder.body(exchange.openResponseBody(response));
            }

            Response result = finalBuilder.build();
            // If either the request or the response carries "Connection: close" (case ignored),
            // no new exchanges are made on the connection.
            if (!"close".equalsIgnoreCase(result.request().header("Connection"))) {
                if ("close".equalsIgnoreCase(result.header("Connection"))) {
                    exchange.noNewExchangesOnConnection();
                }
            } else {
                exchange.noNewExchangesOnConnection();
            }
            // 204 and 205 must have no body. A 204 with length 5 fails with "HTTP 204 had non-zero
            // Content-Length: 5".
            if ((code == 204 || code == 205) && result.body().contentLength() > 0L) {
                throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + result.body().contentLength());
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
