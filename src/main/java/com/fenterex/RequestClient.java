/*
 * Sends HTTP requests with HttpURLConnection. get and both post forms hand off to send, which
 * writes an optional UTF-8 body and reads the whole reply as UTF-8. Any IOException becomes the
 * failure envelope instead of being thrown.
 */
package com.fenterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Plain blocking HTTP for UrlRequestTask. A request that fails on the network answers with an
 * envelope of its own ({"code":-1,"errorMessage":...}), so the caller always gets a reply.
 */
public final class RequestClient {
    /** The method for which UrlRequestTask sends a GET (it compares its first argument with it). */
    public static final String GET_METHOD = HttpMethod.GET;
    /**
     * Applied separately to connecting and to each read, so a slow reply can take longer than 10 s
     * in total.
     */
    private static final int TIMEOUT_MS = 10000;

    private RequestClient() {
    }

    public static String get(String url) {
        return send(url, HttpMethod.GET, null, null);
    }

    public static String post(String url, String body) {
        return send(url, HttpMethod.POST, "text/plain; charset=utf-8", body);
    }

    /**
     * Builds a form body: keys and values are URL-encoded and joined with '&', e.g. {a=1, b="x y"}
     * gives a=1&b=x+y in HashMap iteration order. A null value is sent as "null", and a null map
     * sends an empty body.
     */
    public static String post(String url, HashMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        } catch (IOException e) {
            // Encoding errors get the same failure envelope as network errors, so callers see one
            // reply shape.
            return failure(e);
        }
        return send(url, HttpMethod.POST, "application/x-www-form-urlencoded", form.toString());
    }

    private static String send(String url, String method, String contentType, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            // get passes a null body, so no output stream is opened; an empty string still
            // switches the request to output mode.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // Status 400 and above is read from the error stream, so the server's own error body
            // still reaches the caller; that stream can be null, which the loop guard handles and
            // which gives an empty reply.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Decoding once at the end avoids splitting multi-byte characters across 4096-byte
            // buffer boundaries.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return failure(e);
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String failure(IOException e) {
        e.printStackTrace();
        Map<String, Object> map = new HashMap<>();
        // -1 is not 0, so callers that test code == 0 treat this reply as a failure.
        map.put("code", -1);
        map.put("errorMessage", "网络连接异常,请稍后重试!");
        return new JSONObject(map).toString();
    }
}
