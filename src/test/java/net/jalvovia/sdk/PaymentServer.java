/*
 * Minimal HTTP/1.1 server for tests on a loopback port the system picks. A daemon thread handles
 * one connection at a time: it parses the request line, headers and Content-Length body into a
 * Request, records it, and replies with the current status, answer and optional Set-Cookie. Tests
 * change those fields between requests and read the recorded requests after await, which polls the
 * main looper so posted callbacks run.
 */
package net.jalvovia.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import plus.mu.android.ProgramStart;

/** The game's payment server on 127.0.0.1: records requests, answers with status, body and Set-Cookie as set. */
final class PaymentServer {
    static final class Request {
        String method, body;
        final Map<String, String> headers = new HashMap<>(); // lower-case names
    }

    /**
     * Synchronized, since the server thread adds while the test thread reads.
     */
    final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile fields, so values a test writes are seen by the server thread on the next request.
     */
    volatile int status = 200;
    volatile String answer = "";
    volatile String setCookie;
    private final ServerSocket server;

    PaymentServer() throws IOException {
        // Port 0 lets the system choose a free port; url reads it back with getLocalPort.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            // After stop closes the socket, accept throws, the catch swallows it, and the loop
            // ends.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (IOException e) {
                    // closed, or the client went away
                }
            }
        });
        // As a daemon, the thread never keeps the JVM alive after the tests finish.
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
        Request request = new Request();
        // The method is the first token of the request line, such as POST in "POST /pay HTTP/1.1".
        request.method = in.readLine().split(" ")[0];
        // Header lines are read up to the blank line that ends them.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            int colon = line.indexOf(':');
            // Names are trimmed and lower-cased, so lookups use lower case; a repeated header
            // keeps its last value.
            request.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        // Without a Content-Length header the body is empty.
        char[] body = new char[Integer.parseInt(request.headers.getOrDefault("content-length", "0"))];
        for (int read = 0; read < body.length; ) read += in.read(body, read, body.length - read);
        request.body = new String(body);
        requests.add(request);
        // Content-Length counts the answer's UTF-8 bytes, and Connection: close matches one
        // request per socket.
        String head = "HTTP/1.1 " + status + " Status\r\nContent-Length: " + answer.getBytes(UTF_8).length
                + "\r\nConnection: close\r\n" + (setCookie != null ? "Set-Cookie: " + setCookie + "\r\n" : "") + "\r\n";
        socket.getOutputStream().write((head + answer).getBytes(UTF_8));
    }

    String url(String host) {
        // The host string is used as given, so url("localhost") and url() reach the same socket
        // under different host names.
        return "http://" + host + ":" + server.getLocalPort() + "/pay";
    }

    String url() {
        return url("127.0.0.1");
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
        // The wait gives up after 10 seconds without failing; callers assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ProgramStart.idle();
        }
        // One last idle runs anything posted just as the condition came true.
        ProgramStart.idle();
    }
}
