/*
 * Runs OkhttpUtils against a MockWebServer started for each test, and waits on futures that its
 * callbacks complete. It checks an async GET and a JSON POST with their headers, and a synchronous
 * GET. It also checks retrying until success or until the last failing status, that a slow call
 * does not block another, and that a cut-off body reaches onFail.
 */
package cn.ts.gms.utils;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OkhttpUtilsTest {
    private final MockWebServer server = new MockWebServer();
    private final OkhttpUtils okhttp = OkhttpUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        server.start();
        okhttp.init(System.getProperty("java.io.tmpdir"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Completes with the body on success, or with the exception's message on failure. */
    private static class Result implements OkhttpUtils.ResultCallback<Object> {
        final CompletableFuture<String> body = new CompletableFuture<>();
        final CompletableFuture<String> failure = new CompletableFuture<>();

        @Override
        public void onSuccess(Object data) {
            // The cast expects a String body. Any other type would throw on the callback thread,
            // and the get would time out.
            body.complete((String) data);
        }

        @Override
        public void onFail(Exception e) {
            // The retry test compares this message, where a failing 404 ends as "404".
            failure.complete(e.getMessage());
        }
    }

    @Test
    public void asyncGetAndPostJsonSendUserAgentAndMediaType() throws Exception {
        server.enqueue(new MockResponse().setBody("got"));
        server.enqueue(new MockResponse().setBody("posted"));
        Result get = new Result();
        okhttp.get(server.url("/a").toString(), get);
        assertEquals("got", get.body.get(5, TimeUnit.SECONDS));
        // takeRequest gives requests in arrival order, so this one is the GET.
        assertEquals(OkhttpUtils.getUserAgent(), server.takeRequest().getHeader("User-Agent"));

        Result post = new Result();
        okhttp.postJson(server.url("/b").toString(), "{\"k\":1}", post);
        assertEquals("posted", post.body.get(5, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        assertEquals("{\"k\":1}", request.getBody().readUtf8());
    }

    @Test
    public void getSynReturnsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("sync"));
        // try-with-resources closes the response, which getSyn returns open.
        try (Response response = okhttp.getSyn(server.url("/s").toString())) {
            assertEquals(200, response.code());
            assertEquals("sync", response.body().string());
        }
    }

    @Test
    public void retriesUntilSuccessThenFailsWithTheLastStatus() throws Exception {
        // Two 500s and then a 200: the call must succeed on the third request, with exactly three
        // counted.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("third"));
        Result retried = new Result();
        okhttp.get(server.url("/r").toString(), retried);
        assertEquals("third", retried.body.get(5, TimeUnit.SECONDS));
        assertEquals(3, server.getRequestCount());

        // The failure must carry the last status, and the count must grow by exactly three, to
        // six.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        Result failed = new Result();
        okhttp.get(server.url("/missing").toString(), failed);
        assertEquals("404", failed.failure.get(5, TimeUnit.SECONDS));
        assertEquals(6, server.getRequestCount());
    }

    @Test
    public void aSlowCallDoesNotHoldUpTheNext() throws Exception {
        CountDownLatch fastServed = new CountDownLatch(1);
        // /slow blocks until /fast is served or five seconds pass. If calls ran one after another,
        // /fast would miss its three-second wait.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().equals("/slow")) {
                    fastServed.await(5, TimeUnit.SECONDS);
                } else {
                    fastServed.countDown();
                }
                return new MockResponse().setBody(request.getPath());
            }
        });
        Result slow = new Result();
        okhttp.get(server.url("/slow").toString(), slow);
        Result fast = new Result();
        okhttp.get(server.url("/fast").toString(), fast);
        assertEquals("/fast", fast.body.get(3, TimeUnit.SECONDS));
        assertEquals("/slow", slow.body.get(3, TimeUnit.SECONDS));
    }

    @Test
    public void aBodyCutShortReachesTheCallback() throws Exception {
        // The server drops the connection partway through the ten-byte body, and the test only
        // needs onFail to be called, whatever the message.
        server.enqueue(new MockResponse().setBody("0123456789")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        Result cut = new Result();
        okhttp.get(server.url("/cut").toString(), cut);
        cut.failure.get(5, TimeUnit.SECONDS);
    }
}
