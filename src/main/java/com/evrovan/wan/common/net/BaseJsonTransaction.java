/*
 * Sends a request through JSONObjectRequest and passes the answer object to the subclass's
 * parseData. The parsed entity then goes through deliver to the callback. Building failures go to
 * onRequestError, and network failures go to the inherited errorListener.
 */
package com.evrovan.wan.common.net;

import com.evrovan.wan.common.GameVolley;
import com.sogo.gamesdk.network.volley.Request;
import com.sogo.gamesdk.network.volley.Response;

import org.json.JSONObject;

/**
 * A request whose answer is a JSON object, read by the subclass's parseData.
 */
public abstract class BaseJsonTransaction extends BaseTranscation {

    private JSONObjectRequest request;

    /**
     * A RuntimeException thrown by parseData becomes a -3 entity, so the callback still gets an
     * answer.
     */
    private final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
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

    public BaseJsonTransaction(HttpCallback callback) {
        this.callback = callback;
    }

    public abstract ResponseEntity parseData(JSONObject content);

    /**
     * The URL last sent, with its query string; null before sending.
     */
    public String getUrl() {
        return request != null ? request.getUrl() : null;
    }

    /**
     * prepareUrl picks the URL and fills the params; on a failure the request field keeps whatever
     * it held before, which may be null.
     */
    @Override
    public Request<JSONObject> process(int method) {
        try {
            prepareUrl(method);
            request = new JSONObjectRequest(method, url, params, listener, errorListener);
            request.setForceCache(forceCache);
            enqueue(request, method);
        } catch (Exception e) {
            onRequestError(e);
        }
        return request;
    }

    public void get() {
        process(Request.Method.GET);
    }

    public void post() {
        process(Request.Method.POST);
    }
}
