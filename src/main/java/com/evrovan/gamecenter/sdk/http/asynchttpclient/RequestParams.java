/*
 * Collects request parameters for AsyncHttpClient in two insertion-ordered maps, one for text
 * values and one for input streams. getParamString gives the URL-encoded form used for GET queries
 * and plain POST bodies. writeMultipart writes both kinds as multipart/form-data parts and is
 * chosen when hasStreams is true. toString is for display and shows stream entries as FILE instead
 * of their content.
 */
package com.evrovan.gamecenter.sdk.http.asynchttpclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text params, sent URL-encoded, and stream params, which make a POST multipart/form-data.
 */
public class RequestParams {

    private final Map<String, String> textParams = new LinkedHashMap<String, String>();
    /**
     * The maps are separate, so one key can hold a text value and a stream at the same time;
     * remove clears both.
     */
    private final Map<String, StreamParam> streamParams = new LinkedHashMap<String, StreamParam>();

    private static class StreamParam {
        final InputStream stream;
        final String fileName;
        final String contentType;

        StreamParam(InputStream stream, String fileName, String contentType) {
            this.stream = stream;
            // These defaults fill the part headers when no file name or content type is given.
            this.fileName = fileName != null ? fileName : "nofilename";
            this.contentType = contentType != null ? contentType : "application/octet-stream";
        }
    }

    public void put(String key, String value) {
        // Null keys or values are dropped, and a repeated key replaces the old value.
        if (key != null && value != null) {
            textParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream) {
        put(key, stream, null);
    }

    public void put(String key, InputStream stream, String fileName) {
        put(key, stream, fileName, null);
    }

    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            streamParams.put(key, new StreamParam(stream, fileName, contentType));
        }
    }

    public void remove(String key) {
        textParams.remove(key);
        streamParams.remove(key);
    }

    boolean hasStreams() {
        return !streamParams.isEmpty();
    }

    String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                // '&' goes only between pairs, e.g. a=1 and b="x&y" give "a=1&b=x%26y"; with no
                // params the result is an empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, String> entry : textParams.entrySet()) {
            // Text parts come first, written without URL encoding, each as its own part opened by
            // the boundary.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        byte[] buffer = new byte[4096];
        for (Map.Entry<String, StreamParam> entry : streamParams.entrySet()) {
            StreamParam param = entry.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + param.fileName + "\"\r\nContent-Type: " + param.contentType
                    + "\r\n\r\n").getBytes("UTF-8"));
            int n;
            // Each stream is read to its end and closed here, so its data can be sent by one
            // request only.
            while ((n = param.stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            param.stream.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary with two trailing dashes ends the body, even when there are no
        // parts.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getParamString());
        for (String key : streamParams.keySet()) {
            // Stream entries appear as key=FILE, e.g. "a=1&photo=FILE", and their keys are not
            // URL-encoded.
            sb.append(sb.length() > 0 ? "&" : "").append(key).append("=FILE");
        }
        return sb.toString();
    }
}
