/*
 * Runs GET and POST requests on a cached thread pool using shared headers and timeout, and reports
 * each answer to an AsyncHttpResponseHandler. send queues onStart, performs the request in the
 * background, then posts one runnable that calls onSuccess or onFailure and then onFinish. A GET
 * carries its params in the query string, while a POST always writes a body through writeBody,
 * either URL-encoded or multipart. getInstance hands out one shared instance, created on first use
 * under the class lock.
 */
package com.evrovan.gamecenter.sdk.http.asynchttpclient;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests over HttpURLConnection on background threads and posts the answers to the main
 * looper. An HTTP status of 400 or more is a failure.
 */
public class AsyncHttpClient {

    private static AsyncHttpClient instance;

    /**
     * Shared by all requests: a header added here goes on every later request from any thread,
     * which is why the map is concurrent.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<String, String>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Connect and read timeout in ms, read again for each request; volatile so that a setTimeout
     * from another thread is seen.
     */
    private volatile int timeout = 10 * 1000;

    public static synchronized AsyncHttpClient getInstance() {
        if (instance == null) {
            instance = new AsyncHttpClient();
        }
        return instance;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String query = params != null ? params.getParamString() : "";
        if (query.length() > 0) {
            // The query joins with '&' if the URL already has one, e.g. "/a?x=1" plus "y=2" gives
            // "/a?x=1&y=2". Empty params leave the URL unchanged.
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        send(url, null, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // A missing params object becomes an empty one, so the request is still a POST with an
        // empty form body.
        send(url, params != null ? params : new RequestParams(), responseHandler);
    }

    private void send(final String url, final RequestParams body, final AsyncHttpResponseHandler responseHandler) {
        // Queued before the task is submitted, so onStart runs on the main thread before the
        // result runnable.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String content = null;
                Throwable error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    // Headers have to be set before writeBody opens the output stream, which
                    // connects.
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (body != null) {
                        writeBody(conn, body);
                    }
                    int status = conn.getResponseCode();
                    // Replies with status 400 or more are read from the error stream, which can be
                    // null; content is then null.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    content = in != null ? read(in) : null;
                    if (status >= 400) {
                        error = new IOException("HTTP " + status);
                    }
                } catch (Exception e) {
                    // A network or read exception becomes the failure, and content stays null
                    // unless the body was read in full before it.
                    error = e;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String answer = content;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of onSuccess and onFailure runs, followed by onFinish, all
                        // within this single main-thread runnable.
                        if (failure == null) {
                            responseHandler.onSuccess(answer);
                        } else {
                            responseHandler.onFailure(failure, answer);
                        }
                        responseHandler.onFinish();
                    }
                });
            }
        });
    }

    private static void writeBody(HttpURLConnection conn, RequestParams body) throws IOException {
        // Output must be enabled and the method set before getOutputStream, which opens the
        // connection.
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // Any stream param switches the whole body to multipart, and the text params then go in as
        // form parts.
        if (body.hasStreams()) {
            String boundary = "----" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            body.writeMultipart(out, boundary);
            out.close();
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getParamString().getBytes("UTF-8"));
            out.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Bytes are collected first and decoded as UTF-8 only at the end, so a multi-byte
        // character split across two reads stays intact.
        return out.toString("UTF-8");
    }
}
