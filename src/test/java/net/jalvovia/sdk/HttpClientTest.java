/*
 * Tests HttpClient.requestWithRetry against a local PaymentServer. Each callback is recorded as
 * "code data", with a marker if it ran off the main looper, so every equality check on results
 * also proves main-thread delivery. Each request helper polls the main looper until a new result
 * appears, and each test gets its own server.
 */
package net.jalvovia.sdk;

import static org.junit.Assert.*;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plus.mu.android.ProgramStart;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private PaymentServer server;
    /** "code data" of each callback, with whether it ran on the main thread. */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * The suffix is added only when the callback's looper is not the main one; the synchronized
     * list allows adds from any thread.
     */
    private final ResultCallback record = (code, data) ->
            results.add(code + " " + data + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off-main"));

    @Before
    public void setUp() throws Exception {
        server = new PaymentServer();
        ProgramStart.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void request(String url, String postData, int retries) throws InterruptedException {
        int before = results.size();
        HttpClient.getInstance().requestWithRetry(url, postData, record, retries);
        PaymentServer.await(() -> results.size() > before);
    }

    @Test
    public void sendsMethodPackageAndCookiesOfItsHost() throws Exception {
        server.answer = "ok";
        server.setCookie = "session=s1";
        request(server.url(), "a=1", 0);
        server.setCookie = null;
        // An empty or null body is sent as GET; only non-empty data is posted with the form
        // content type.
        request(server.url(), "", 0);
        request(server.url("localhost"), null, 0);

        assertEquals(List.of("200 ok", "200 ok", "200 ok"), results);
        PaymentServer.Request post = server.requests.get(0);
        assertEquals("POST", post.method);
        assertEquals("a=1", post.body);
        assertEquals("application/x-www-form-urlencoded", post.headers.get("content-type"));
        assertEquals("plus.mu.android", post.headers.get("package"));
        assertNull(post.headers.get("cookie"));
        assertEquals("GET", server.requests.get(1).method);
        assertEquals("session=s1", server.requests.get(1).headers.get("cookie"));
        assertNull(server.requests.get(2).headers.get("cookie"));
    }

    @Test
    public void retriesErrorsWithBackOffThenCallsBackOnce() throws Exception {
        // Every attempt fails with 503, so one retry makes two requests, yet only one callback
        // comes, with data null.
        server.status = 503;
        server.answer = "busy";
        long start = System.currentTimeMillis();
        request(server.url(), null, 1);
        long took = System.currentTimeMillis() - start;
        // The pause and idle give any late extra callback or retry time to show up before the
        // counts are checked.
        Thread.sleep(200);
        ProgramStart.idle();

        assertEquals(List.of("503 null"), results);
        assertEquals(2, server.requests.size());
        assertTrue("back-off of a second, took " + took, took >= 1000);
    }

    @Test
    public void badOrEmptyUrlIsReportedWithoutRetry() throws Exception {
        long start = System.currentTimeMillis();
        // An unsupported scheme fails in under a second, so no back-off retry runs despite three
        // allowed.
        request("nope://127.0.0.1/pay", null, 3);
        assertTrue(System.currentTimeMillis() - start < 1000);

        // An empty URL gets no wait; one idle of the main looper is enough to deliver its -1
        // callback.
        HttpClient.getInstance().requestWithRetry("", "a=1", record, 3);
        ProgramStart.idle();

        assertEquals(List.of("-1 null", "-1 null"), results);
    }
}
