/*
 * Both ways to make a request, HttpRequest.execute for GET and post for POST, go through send.
 * send starts a fresh thread named "jh-http" that runs request and posts the reply to mainHandler.
 * request opens the connection, writes a body only when one is given, rejects non-2xx statuses by
 * throwing, and reads the whole reply as UTF-8 text.
 */
package com.jh.ads;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP for the ads SDK: each request runs on its own thread and the reply body is handed to
 * the callback on the main thread. A failed request (no reply, or a status other than 2xx) is
 * logged and the callback is not called.
 */
public final class HttpClient {
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread started the
     * request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResponseCallback {
        /**
         * response is the whole reply body decoded as UTF-8, and "" for an empty body.
         */
        void onResponse(String response);
    }

    /**
     * A GET of url, started by execute.
     */
    public static final class HttpRequest {
        private final ResponseCallback callback;
        private final String url;

        public HttpRequest(ResponseCallback callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        public void execute() {
            // The null body makes request skip the output step, so the GET sends no body.
            send("GET", url, null, callback);
        }
    }

    /**
     * Posts body as JSON to url.
     */
    public static void post(String url, String body, ResponseCallback callback) {
        // A null body sends a POST with no body and no JSON Content-Type header.
        send("POST", url, body, callback);
    }

    private static void send(final String method, final String url, final String body, final ResponseCallback callback) {
        // No pooling is used: every request gets its own new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(method, url, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With a null callback the request is still sent and the reply is
                            // dropped.
                            if (callback != null) {
                                callback.onResponse(response);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Timeouts, malformed URLs, non-HTTP schemes and non-2xx statuses all end
                    // here, and the callback is never told.
                    e.printStackTrace();
                }
            }
        }, "jh-http").start();
    }

    private static String request(String method, String url, String body) throws Exception {
        // A URL whose scheme is not HTTP(S) fails this cast, and send catches the
        // ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Each timeout is 10 s for one wait (the connect, or a single read), not for the whole
            // exchange.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The body must be written before getResponseCode, because reading the status sends
            // the request.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // A 204 passes and yields "", while a 404 throws here.
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The finally block releases the connection even when the status check or a read
            // throws.
            connection.disconnect();
        }
    }
}
