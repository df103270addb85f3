/*
 * Tests CallServerInterceptor by running it as the last link of a hand-built OkHttp interceptor
 * chain against a local MockWebServer. Each test queues one canned response, sends a request
 * through client, then checks the response body, the request the server received, or the exception
 * raised. The server starts on loopback before each test and shuts down after it. The cookie test
 * also passes the response's headers to HttpHeaders.receiveHeaders with a list-backed cookie jar.
 */
package net.jalvovia.internal;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.connection.ConnectInterceptor;
import okhttp3.internal.http.BridgeInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CallServerInterceptorTest {
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient base = new OkHttpClient();
    /** OkHttp's own chain, with this package's CallServerInterceptor doing the exchange at its end. */
    private final OkHttpClient client = base.newBuilder().addInterceptor(chain -> {
        // The cast is needed because transmitter(), call() and the timeouts belong to
        // RealInterceptorChain, not Chain; this interceptor never calls chain.proceed, so the
        // client's own network chain is bypassed.
        RealInterceptorChain c = (RealInterceptorChain) chain;
        // Index 0 starts the new chain at the retry interceptor, and the exchange stays null until
        // ConnectInterceptor opens one for CallServerInterceptor.
        return new RealInterceptorChain(Arrays.asList(new RetryAndFollowUpInterceptor(base),
                new BridgeInterceptor(base.cookieJar()), new ConnectInterceptor(base),
                new CallServerInterceptor(false)), c.transmitter(), null, 0, c.request(), c.call(),
                c.connectTimeoutMillis(), c.readTimeoutMillis(), c.writeTimeoutMillis()).proceed(c.request());
    }).build();

    /**
     * Port 0 lets the system pick a free port, which server.url then reads back.
     */
    @Before public void start() throws Exception { server.start(InetAddress.getByName("127.0.0.1"), 0); }
    @After public void stop() throws Exception { server.shutdown(); }

    private Response post(String body, String expect) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url("/"))
                .post(RequestBody.create(MediaType.get("text/plain"), body));
        // A null expect sends no Expect header at all.
        if (expect != null) request.header("Expect", expect);
        return client.newCall(request.build()).execute();
    }

    @Test public void getReturnsBodyAndLength() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        Response response = client.newCall(new Request.Builder().url(server.url("/")).build()).execute();
        // The length of 5 comes from the Content-Length header the server adds for "hello".
        assertEquals(5, response.body().contentLength());
        assertEquals("hello", response.body().string());
    }

    @Test public void postBodyReachesServer() throws Exception {
        server.enqueue(new MockResponse());
        post("abc", null).close();
        assertEquals("abc", server.takeRequest().getBody().readUtf8());
    }

    @Test public void expectContinueSendsBodyAfter100() throws Exception {
        // EXPECT_CONTINUE makes the server send 100 Continue before reading the body, so the body
        // has to follow that interim response.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.EXPECT_CONTINUE).setBody("ok"));
        assertEquals("ok", post("abc", "100-continue").body().string());
        assertEquals("abc", server.takeRequest().getBody().readUtf8());
    }

    @Test(expected = ProtocolException.class)
    public void noContentWithLengthFails() throws Exception {
        // A 204 carries no body, so the test expects a nonzero Content-Length to be rejected.
        server.enqueue(new MockResponse().setResponseCode(204).setHeader("Content-Length", "5"));
        client.newCall(new Request.Builder().url(server.url("/")).build()).execute();
    }

    @Test public void receiveHeadersSavesCookies() throws Exception {
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "a=b"));
        Response response = client.newCall(new Request.Builder().url(server.url("/")).build()).execute();
        List<Cookie> saved = new ArrayList<>();
        HttpHeaders.receiveHeaders(new CookieJar() {
            @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) { saved.addAll(cookies); }
            @Override public List<Cookie> loadForRequest(HttpUrl url) { return saved; }
        }, response.request().url(), response.headers());
        // The Set-Cookie names no path, so the request path "/" becomes the cookie's path.
        assertEquals("a=b; path=/", saved.get(0).toString());
    }
}
