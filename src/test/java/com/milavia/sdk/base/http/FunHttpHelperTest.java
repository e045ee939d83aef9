/*
 * Tests FunHttpHelper.send against a local HttpServer on a system-chosen port. The server records
 * each request's path and body, and answers 400 with code 7 for paths starting with /bad, else 200
 * with code 0. dead() gives a port with nothing listening. The tests check that backup urls are
 * tried in order after connection failures, that the interceptor sees only the final response,
 * that total failure gives HTTP code -1, and that an HTTP error ends the retries and keeps its
 * body.
 */
package com.milavia.sdk.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FunHttpHelperTest {

    private HttpServer server;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; live() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.add(path + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int code = path.startsWith("/bad") ? 400 : 200;
            // The body echoes the path as msg, so /bad gives {"code":7,"msg":"/bad"}.
            byte[] body = ("{\"code\":" + (code == 200 ? 0 : 7) + ",\"msg\":\"" + path + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String live(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String dead(String path) throws Exception {
        int port;
        // The socket is bound only to get a free port and is closed at once, so nothing listens
        // there afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        return "http://127.0.0.1:" + port + path;
    }

    /** Sends through send() and waits for the callback. */
    private static Object[] send(FunRequest request) throws Exception {
        // result[0] holds a response and result[1] an exception; the latch makes the test wait for
        // whichever arrives.
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                result[0] = response;
                done.countDown();
            }

            @Override
            public void onFailure(FunHttpException e) {
                result[1] = e;
                done.countDown();
            }
        });
        // The test fails if no callback arrives within 20 seconds.
        assertEquals(true, done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void backupUrlsAreTriedInOrderUntilOneAnswers() throws Exception {
        List<Integer> seenByInterceptor = new ArrayList<>();
        // The main url and the first backup both use dead ports, so /second is the first to answer
        // and /third is never reached.
        FunRequest request = new FunRequest.Builder()
                .url(dead("/api/x"))
                .post(FunRequestBody.createTextBody("hello"))
                .backupUrls(new String[]{dead("/api/x"), live("/second"), live("/third")})
                .setResponseInterceptor(r -> {
                    seenByInterceptor.add(r.httpCode());
                    return r;
                })
                .build();

        Object[] result = send(request);

        FunResponse response = (FunResponse) result[0];
        assertNotNull(response);
        assertEquals(live("/second"), response.url());
        assertEquals(0, response.bodyJson().optInt("code", -1));
        // Only one request reached the server, and it carried the posted body unchanged.
        assertEquals(Collections.singletonList("/second hello"), hits);
        // The interceptor saw one response, the 200, and none for the refused connections.
        assertEquals(Collections.singletonList(200), seenByInterceptor);
    }

    @Test
    public void noAnsweringUrlFailsWithHttpCodeMinusOne() throws Exception {
        List<Integer> seenByInterceptor = new ArrayList<>();
        FunRequest request = new FunRequest.Builder()
                .url(dead("/a"))
                .backupUrls(new String[]{dead("/b")})
                .setResponseInterceptor(r -> {
                    seenByInterceptor.add(r.httpCode());
                    return r;
                })
                .build();

        Object[] result = send(request);

        assertNull(result[0]);
        FunHttpException e = (FunHttpException) result[1];
        // With no answer at all, the exception's HTTP code is -1 and it has no body.
        assertEquals(-1, e.httpCode());
        assertNull(e.bodyString());
        // The interceptor still runs once, on the final -1 result.
        assertEquals(Collections.singletonList(-1), seenByInterceptor);
    }

    @Test
    public void httpErrorStopsAtTheAnsweringUrlAndKeepsItsBody() throws Exception {
        FunRequest request = new FunRequest.Builder()
                .url(live("/bad"))
                .post(FunRequestBody.createJsonBody("{}"))
                .backupUrls(new String[]{live("/backup")})
                .build();

        Object[] result = send(request);

        FunHttpException e = (FunHttpException) result[1];
        assertEquals(400, e.httpCode());
        assertEquals(7, e.response().bodyJson().optInt("code"));
        // The 400 answer ends the attempt. /backup is never hit, although it would have answered
        // 200.
        assertEquals(Collections.singletonList("/bad {}"), hits);
    }
}
