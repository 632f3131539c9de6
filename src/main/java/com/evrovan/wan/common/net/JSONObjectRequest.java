/*
 * Volley request that decodes the answer body as a JSON object and hands it to the given listener.
 * getParams gives a copy of the params without null values. When force-cache is on,
 * parseNetworkResponse makes the cache entry never go stale, so Volley serves later sends of the
 * same request from its cache.
 */
package com.evrovan.wan.common.net;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sogo.gamesdk.network.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request whose answer is a JSON object; the params go in the body (a GET carries them in its URL
 * already).
 */
public class JSONObjectRequest extends Request<JSONObject> {

    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public JSONObjectRequest(int method, String url, Map<String, String> params,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // A null params map gives an empty map, and entries with null values are left out.
        Map<String, String> sent = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    sent.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return sent;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the Content-Type header, or utf-8 when none is named.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            // The entry is null when the headers forbid caching; otherwise the maximum ttl and
            // softTtl keep it fresh forever.
            if (isForceCache() && entry != null) {
                entry.ttl = Long.MAX_VALUE;
                entry.softTtl = Long.MAX_VALUE;
            }
            return Response.success(new JSONObject(body), entry);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        listener.onResponse(response);
    }
}
