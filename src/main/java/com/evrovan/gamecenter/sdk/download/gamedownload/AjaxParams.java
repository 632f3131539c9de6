/*
 * Keeps download query parameters in the order they were added and appends them, URL-encoded as
 * UTF-8, to a URL; FinalHttp calls appendTo before opening the connection.
 */
package com.evrovan.gamecenter.sdk.download.gamedownload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters appended to a download URL.
 */
public class AjaxParams {
    /**
     * LinkedHashMap keeps the put order in the query string; putting the same key again replaces
     * its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        // A null key or value is dropped rather than stored.
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** Returns the URL with the parameters added to its query string. */
    String appendTo(String url) {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
