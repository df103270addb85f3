package net.jalvovia.internal;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.http.ExchangeCodec;
import okio.Sink;
import okio.Source;

/**
 * The codec an OkHttp Exchange drives: through the exchange, CallServerInterceptor calls these in
 * order: writeRequestHeaders, an optional createRequestBody, finishRequest, readResponseHeaders,
 * then reportedContentLength and openResponseBodySource.
 */
public interface HttpCodec extends ExchangeCodec {
    /** Returns a sink for writing the body of {@code request}. */
    Sink createRequestBody(Request request, long contentLength) throws IOException;

    /** Writes all but the body of {@code request}. */
    void writeRequestHeaders(Request request) throws IOException;

    void flushRequest() throws IOException;

    /** Flushes the request to the underlying socket. */
    void finishRequest() throws IOException;

    /** Reads the response status line and headers into a builder. */
    @Nullable
    Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

    void cancel();

    /** Returns the length of the body of {@code response}. */
    long reportedContentLength(Response response) throws IOException;

    /** Returns a source for reading the body of {@code response}. */
    Source openResponseBodySource(Response response) throws IOException;

    /** Returns the connection that carries this exchange. */
    RealConnection connection();
}
