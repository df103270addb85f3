package net.jalvovia.internal;

import gb.d0_2;
import gb.h0_2;

import java.io.IOException;

import javax.annotation.Nullable;

import qb.y_2;
import qb.z_2;

/**
 * CallServerInterceptor calls these in order: writeRequestHeaders, an optional createRequestBody,
 * finishRequest, readResponseHeaders, then reportedContentLength and openResponseBody.
 */
public interface HttpCodec {
    /** Returns a sink for writing the body of {@code request}. */
    y_2 createRequestBody(d0_2 request, long contentLength);

    /** Writes all but the body of {@code request}. */
    void writeRequestHeaders(d0_2 request) throws IOException;

    void flushRequest();

    /**
     * Declares no IOException, although callers catch one.
     */
    void finishRequest();

    /** Reads the response status line and headers into a builder. */
    @Nullable
    h0_2.a_2 readResponseHeaders(boolean expectContinue);

    void cancel();

    /** Returns the length of the body of {@code response}. */
    long reportedContentLength(h0_2 response);

    /** Returns a source for reading the body of {@code response}. */
    z_2 openResponseBody(h0_2 response) ;

    /** Returns the connection that carries this exchange. */
    jb.f_2 getConnection();
}
