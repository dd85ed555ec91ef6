/*
 * Runs HTTP GET or form POST requests on a cached thread pool, retries them with exponential
 * backoff, and delivers the outcome to the main thread through a Handler. One lazily created
 * instance shares an in-memory cookie jar across requests. Cookies from 2xx responses are stored
 * against the request URI and sent back on later requests to matching URIs. Each requestWithRetry
 * call wraps the caller's callback in a ReadyTask. It then posts either an immediate error
 * runnable for an empty URL, or one ResultRunnable after the loop ends carrying the last response
 * code, body and exception.
 */
package net.jalvovia.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CallbackRunnable;
import unnamed.ResultRunnable;

public final class HttpClient {
    private static final String TAG = "GtHttpClient";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built client to
     * other threads.
     */
    public static volatile HttpClient instance;
    /**
     * Read and written by request tasks on pool threads, and cookies last only as long as this
     * instance.
     */
    public final CookieManager cookieManager = new CookieManager();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Appends a nanoTime query parameter so each call yields a distinct URL: "a?x=1" becomes
     * "a?x=1&_=" plus the time, and "a" becomes "a?_=" plus the time. A URL already containing
     * "_=" anywhere is returned unchanged.
     */
    public static String addCacheBuster(String url) {
        if (url.contains("_=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "_=" + System.nanoTime();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once while the request runs on the executor. retries counts extra attempts after
     * the first, so retries 3 allows up to four attempts, and a negative value means a single
     * attempt.
     */
    public final void requestWithRetry(String urlString, String postData, ResultCallback callback, int retries) {
        ReadyTask readyTask = new ReadyTask(callback);
        if (TextUtils.isEmpty(urlString)) {
            Log.e(TAG, "URL is null or empty.");
            // An empty or null URL never reaches the executor, and the callback is notified
            // through the main handler with a fixed code instead.
            this.mainHandler.post(new CallbackRunnable(readyTask, (byte) 28));
            return;
        }
        int max = Math.max(0, retries);
        this.executor.submit(() -> {
            String data = null;
            HttpURLConnection connection = null;
            int responseCode = -1;
            Exception exception = null;
            
            boolean success = false;

            // The loop ends after a successful 2xx read, after max retries, on an interrupted
            // backoff, or on a URL or protocol error. A non-2xx status or any other exception
            // moves on to the next attempt.
            for (int attempt = 0; attempt <= max && !success; attempt++) {
                if (attempt > 0) {
                    // Backoff doubles per retry: attempt 1 waits 1000 ms, attempt 2 waits 2000 ms,
                    // attempt 3 waits 4000 ms.
                    long delay = (long) Math.pow(2.0d, attempt - 1) * 1000L;
                    Log.d(TAG, String.format("Retrying request to %s (attempt %d/%d) after %d ms delay...", urlString, Integer.valueOf(attempt), Integer.valueOf(max), Long.valueOf(delay)));
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        exception = e;
                        // Restores the interrupt flag so the pool thread still sees it after the
                        // loop exits.
                        Thread.currentThread().interrupt();
                        Log.w(TAG, "Retry delay interrupted for " + urlString);
                        break;
                    }
                }
                Log.d(TAG, String.format("Attempt %d to request URL: %s", Integer.valueOf(attempt), urlString));
                try {
                    // A new cache-buster is added on every attempt.
                    String newURL = HttpClient.addCacheBuster(urlString);
                    URL url = new URL(newURL);
                    // This URI is the key for both reading and storing cookies, and building it
                    // rejects URLs that URI cannot represent, which ends the loop.
                    URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
                    connection = (HttpURLConnection) url.openConnection();

                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(10000);
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10; SM-G975F) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.106 Mobile Safari/537.36");
                    
                    // Pass Package Key
                    String appKey = PaymentManager.getInstance().appKey;
                    if (!TextUtils.isEmpty(appKey)) {
                        connection.setRequestProperty("Package", appKey);
                    }

                    // Add cookies if available
                    List<HttpCookie> cookies = this.cookieManager.getCookieStore().get(uri);
                    // Cookies are joined in HttpCookie string form, separated by "; ".
                    if (!cookies.isEmpty()) {
                        connection.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
                    }

                    // Request Type
                    if (!TextUtils.isEmpty(postData)) {
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // The length is the UTF-8 byte count, which differs from postData.length()
                        // for non-ASCII text.
                        connection.setRequestProperty("Content-Length", String.valueOf(postData.getBytes("UTF-8").length));
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        try (OutputStream os = connection.getOutputStream();
                             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"))) {
                            writer.write(postData);
                            writer.flush();
                        }
                    } else {
                        connection.setRequestMethod("GET");
                        connection.setDoInput(true);
                    }

                    // For POST the body is already written and the stream closed here, and this
                    // call blocks within the connect and read timeouts.
                    responseCode = connection.getResponseCode();
                    Log.d(TAG, String.format("Request to %s | Response Code: %d (Attempt %d)", urlString, Integer.valueOf(responseCode), Integer.valueOf(attempt)));

                    // Save Cookies and handle 2xx responses
                    if (responseCode >= 200 && responseCode < 300) {
                        // Save cookies
                        List<String> cookiesHeader = connection.getHeaderFields().get("Set-Cookie");
                        if (cookiesHeader != null) {
                            for (String cookieStr : cookiesHeader) {
                                try {
                                    for (HttpCookie cookie : HttpCookie.parse(cookieStr)) {
                                        // Correcting potential null domain/path for cookies
                                        if (cookie.getDomain() == null) {
                                            // Cookies without a domain are scoped to the request
                                            // host, and those without a path to the whole site,
                                            // before storing.
                                            cookie.setDomain(uri.getHost());
                                        }
                                        if (cookie.getPath() == null) {
                                             cookie.setPath("/");
                                        }
                                        this.cookieManager.getCookieStore().add(uri, cookie);
                                    }
                                } catch (IllegalArgumentException e) {
                                    // A malformed Set-Cookie header is logged and skipped, while
                                    // the other cookies and the response still count.
                                    Log.w(TAG, "Failed to parse cookie: " + cookieStr, e);
                                }
                            }
                        }
                        
                        // Read data on 2xx; once read, no further retries even if closing fails
                        try (InputStream is = connection.getInputStream()) {
                            data = ReadyTask.readStream(is);
                            success = true; // Data read successfully, break loop.
                        }
                        // If closing the stream throws after success is set, the catch records
                        // that exception and this reset is skipped. The result then carries both
                        // data and the exception, and the loop still ends.
                        exception = null;
                    } else {
                        // Non-2xx response code
                        exception = new IOException("HTTP Error: " + responseCode + " " + connection.getResponseMessage());
                    }

                } catch (MalformedURLException | URISyntaxException | ProtocolException e) {
                    // These errors would repeat on every attempt, so stop retrying
                    exception = e;
                    Log.e(TAG, "Unrecoverable error for URL: " + urlString, e);
                    break;
                } catch (SocketTimeoutException e) {
                    // Timeouts, other I/O errors and unexpected exceptions all keep the loop
                    // going, and only the last exception is kept.
                    exception = e;
                    Log.w(TAG, "Timeout requesting URL: " + urlString + " (Attempt " + attempt + ")", e);
                } catch (IOException e) {
                    exception = e;
                    Log.w(TAG, "IOException requesting URL: " + urlString + " (Attempt " + attempt + ")", e);
                } catch (Exception e) {
                    exception = e;
                    Log.e(TAG, "Unexpected error requesting URL: " + urlString + " (Attempt " + attempt + ")", e);
                } finally {
                    // Disconnects after every attempt, success or not, so each retry opens a new
                    // connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // responseCode holds the most recent status received, or -1 if no attempt got one.
            // data stays null unless a 2xx body was read.
            ResultRunnable response = new ResultRunnable(readyTask, responseCode, data, exception);
            this.mainHandler.post(response);
            return;
        });
    }
}
