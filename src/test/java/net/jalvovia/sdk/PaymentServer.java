package net.jalvovia.sdk;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import plus.mu.android.ProgramStart;

/**
 * The game's payment server for tests: on 127.0.0.1, it records each request and answers with
 * the status and body set (and Set-Cookie when set).
 */
final class PaymentServer {
    static final class Request {
        final String method;
        final Headers headers;
        final String body;

        Request(String method, Headers headers, String body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
        }
    }

    final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    volatile int status = 200;
    volatile String answer = "";
    volatile String setCookie;
    private final HttpServer server;

    PaymentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestHeaders(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (setCookie != null) {
                exchange.getResponseHeaders().add("Set-Cookie", setCookie);
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    String url(String host) {
        return "http://" + host + ":" + server.getAddress().getPort() + "/pay";
    }

    String url() {
        return url("127.0.0.1");
    }

    Request last() {
        return requests.get(requests.size() - 1);
    }

    void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done holds, for at most 10 seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ProgramStart.idle();
        }
        ProgramStart.idle();
    }
}
