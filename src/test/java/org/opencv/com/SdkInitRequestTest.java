/*
 * Checks SdkInitRequest.sendSdkInitMessage against a local JDK HTTP server that records every
 * request it receives. The reply comes back on a main-looper Handler as a Message: what is 0, arg1
 * holds the HTTP status (0 when no connection is made), and obj holds the uncompressed body or an
 * empty string. The send helper makes the call and then polls, idling Robolectric's main looper so
 * the posted Message gets handled. Only /ok returns a body; every other path gets a 500 with no
 * body.
 */
package org.opencv.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** sendSdkInitMessage against a server on 127.0.0.1 that answers /ok with a compressed body, else 500. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitRequestTest {
    private HttpServer server;
    private String base;
    /**
     * The server's handler threads add entries while the test thread reads the list, so a
     * copy-on-write list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Message answer;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a message after it is dispatched, so a copy is kept for the test
            // to read.
            answer = Message.obtain(msg);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // One line per request: method, path, the value of the contentType header (that exact
            // header name), and the body.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("contentType") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (exchange.getRequestURI().getPath().equals("/ok")) {
                // gzip bytes carried as ISO-8859-1 text in a UTF-8 body (what StringUtil.unCompress reverses)
                ByteArrayOutputStream gzip = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
                    out.write("{\"code\":\"0\",\"msg\":\"初始化成功\"}".getBytes(StandardCharsets.UTF_8));
                }
                // Each gzip byte becomes one char from U+0000 to U+00FF, then UTF-8; the gzip
                // magic byte 0x8B, for example, goes out as C2 8B, which the client must undo
                // before inflating.
                byte[] body = new String(gzip.toByteArray(), StandardCharsets.ISO_8859_1).getBytes(StandardCharsets.UTF_8);
                // The length sent is that of the UTF-8 body, which is larger than the gzip data
                // whenever any byte is 0x80 or above.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends the 500 with no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds; idling the main looper on each pass lets
     * the posted Message reach handleMessage.
     */
    private Message send(String url, String message) throws InterruptedException {
        answer = null;
        SdkInitRequest.sendSdkInitMessage(url, message, handler);
        // The loop stops as soon as handleMessage has stored a reply.
        for (int i = 0; i < 500 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from " + url, answer);
        return answer;
    }

    @Test
    public void postsTheMessageAndHandsOnTheUncompressedReply() throws Exception {
        Message msg = send(base + "/ok", "{\"sdk\":\"init\",\"keys\":[\"a\",\"b\"]}");
        assertEquals(0, msg.what);
        assertEquals(200, msg.arg1);
        assertEquals("{\"code\":\"0\",\"msg\":\"初始化成功\"}", msg.obj);
        // Exactly one request arrived: a POST carrying the JSON content type and the message body
        // unchanged.
        assertEquals(List.of("POST /ok application/json {\"sdk\":\"init\",\"keys\":[\"a\",\"b\"]}"), requests);
    }

    @Test
    public void otherStatusOrNoServerGivesAnEmptyResult() throws Exception {
        Message msg = send(base + "/fail", "{\"sdk\":\"init\"}");
        // A non-200 status is still reported in arg1, with an empty string as the result.
        assertEquals(500, msg.arg1);
        assertEquals("", msg.obj);
        // Once the server is stopped the connection fails, so arg1 is 0 and the result is again
        // empty.
        server.stop(0);
        msg = send(base + "/ok", "{\"sdk\":\"init\"}");
        assertEquals(0, msg.arg1);
        assertEquals("", msg.obj);
    }

    @Test
    public void emptyMessageSendsNothing() throws Exception {
        // send() clears answer before its own call, so these assertions only show that the empty
        // message made no request and that the later reply is the 200 from /ok.
        SdkInitRequest.sendSdkInitMessage(base + "/ok", "", handler);
        send(base + "/ok", "{\"after\":1}");
        assertEquals(1, requests.size());
        assertEquals(200, answer.arg1);
    }
}
