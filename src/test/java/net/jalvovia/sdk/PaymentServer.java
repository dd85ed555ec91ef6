package net.jalvovia.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import plus.mu.android.ProgramStart;

/**
 * The game's payment server for tests: on 127.0.0.1, it records each request and answers with
 * the status and body set (and Set-Cookie when set). A plain socket, so that header names go out
 * as written, as Android's case-blind header lookup would see them.
 */
final class PaymentServer {
    static final class Request {
        final String method;
        /** Keyed by lower-case name. */
        final Map<String, String> headers;
        final String body;

        Request(String method, Map<String, String> headers, String body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
        }
    }

    final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    volatile int status = 200;
    volatile String answer = "";
    volatile String setCookie;
    private final ServerSocket server;

    PaymentServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (IOException e) {
                    // closed, or the client went away
                }
            }
        }, "PaymentServer");
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String method = in.readLine().split(" ")[0];
        Map<String, String> headers = new HashMap<>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        char[] body = new char[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        for (int read = 0; read < body.length; ) {
            read += in.read(body, read, body.length - read);
        }
        requests.add(new Request(method, headers, new String(body)));
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " Status\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n"
                + (setCookie != null ? "Set-Cookie: " + setCookie + "\r\n" : "") + "\r\n";
        OutputStream stream = socket.getOutputStream();
        stream.write(head.getBytes(StandardCharsets.UTF_8));
        stream.write(out);
        stream.flush();
    }

    String url(String host) {
        return "http://" + host + ":" + server.getLocalPort() + "/pay";
    }

    String url() {
        return url("127.0.0.1");
    }

    Request last() {
        return requests.get(requests.size() - 1);
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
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
