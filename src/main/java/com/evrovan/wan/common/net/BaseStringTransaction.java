/*
 * Sends a Volley StringRequest, decodes the body as text and passes it to the subclass's
 * parseData. A null entity from parseData means the callback is not answered. Parse exceptions
 * become -3 answers. Building errors go to onRequestError, and network errors go to the inherited
 * errorListener.
 */
package com.evrovan.wan.common.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.evrovan.wan.common.GameVolley;
import com.sogo.gamesdk.network.volley.Request;
import com.sogo.gamesdk.network.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose answer is read as text (UTF-8 unless the server names a charset) by the
 * subclass's parseData, which may return null: no answer to the callback.
 */
public abstract class BaseStringTransaction extends BaseTranscation {

    /**
     * Works the same way as the JSON listener: a RuntimeException thrown by parseData is answered
     * as -3.
     */
    private final Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            GameVolley.log(TAG, getTag() + " answer: " + response);
            ResponseEntity entity;
            try {
                entity = parseData(response);
            } catch (RuntimeException e) {
                entity = parseError(e);
            }
            deliver(entity);
        }
    };

    public BaseStringTransaction(HttpCallback callback) {
        this.callback = callback;
    }

    public abstract ResponseEntity parseData(String content);

    @Override
    public StringRequest process(int method) {
        StringRequest request = null;
        try {
            prepareUrl(method);
            // The map is captured when the request is sent, so a later prepareRequest, which
            // creates a new map, does not change what this request sends.
            final Map<String, String> sent = params;
            request = new StringRequest(method, url, listener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    return sent;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // The charset comes from the Content-Type header and falls back to utf-8;
                        // the cache headers give the entry that Volley stores.
                        return com.android.volley.Response.success(new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8")),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        // An unknown charset becomes a ParseError, which errorListener reports as
                        // -3.
                        return com.android.volley.Response.error(new ParseError(e));
                    }
                }
            };
            enqueue(request, method);
        } catch (Exception e) {
            onRequestError(e);
        }
        // Null when building the request failed.
        return request;
    }

    public void get() {
        process(Request.Method.GET);
    }

    public void post() {
        process(Request.Method.POST);
    }
}
