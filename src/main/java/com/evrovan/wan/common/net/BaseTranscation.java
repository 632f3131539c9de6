package com.evrovan.wan.common.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.evrovan.wan.common.GameVolley;
import com.sogo.gamesdk.network.volley.Request;
import com.sogo.gamesdk.network.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to a platform server. Subclasses give the develop and basic URL, fill the params in
 * prepareRequestOther and send with process(method); the URL is chosen by GameVolley's develop flag
 * when the request is sent. Answers reach the callback (which may be null) on the main thread.
 */
public abstract class BaseTranscation {

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected String url;
    protected Map<String, String> params;
    protected HttpCallback callback;
    protected boolean shouldCache = true;
    protected boolean forceCache = false;
    protected RequestQueue mQueue;

    /**
     * Network failures give -5 for an unknown host, -4 otherwise; an unreadable answer gives -3.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            GameVolley.log(TAG, getTag() + " error: " + error);
            // ParseError is checked first; among the other errors only a cause of
            // UnknownHostException gives -5.
            int code = -4;
            if (error instanceof ParseError) {
                code = -3;
            } else if (error.getCause() instanceof UnknownHostException) {
                code = -5;
            }
            if (callback != null) {
                callback.onFailure(code, HttpErrorUtil.getErrorMsg(code), null);
            }
        }
    };

    public BaseTranscation() {
    }

    public abstract com.android.volley.Request<?> process(int method);

    public abstract void prepareRequestOther();

    public abstract String getDevelopUrl();

    public abstract String getBasicUrl();

    public String getTag() {
        return TAG;
    }

    /**
     * Always a GET.
     */
    public void excute() {
        process(Request.Method.GET);
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public BaseTranscation setParam(String key, String value) {
        // Made on first use. prepareRequest replaces the map when the request is sent, so a
        // request's values belong in prepareRequestOther. Returns this for chaining.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * Adds the signature of the params; requests that sign override this.
     */
    public void setTokenParam() {
    }

    public void configDevMode() {
        url = GameVolley.isDevMode() ? getDevelopUrl() : getBasicUrl();
    }

    public void prepareRequest() {
        // A fresh map on every send, so a resend starts empty and the map captured by an earlier
        // request stays unchanged.
        params = new HashMap<String, String>();
        prepareRequestOther();
    }

    public String getUrlWithQueryString(String url) {
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // '&' when the URL already has a query: "h/p?a=1" with b=2 gives "h/p?a=1&b=2".
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // Key and value are encoded as UTF-8 form text: "a b" becomes "a+b". HashMap
                    // order decides the parameter order.
                    sb.append(separator).append(URLEncoder.encode(entry.getKey(), "utf-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Chooses the URL, fills the params (a null value is not sent) and, for a GET, puts them in
     * the URL.
     */
    protected void prepareUrl(int method) {
        // Order matters: URL first, then params, then nulls dropped, then the query appended;
        // built the other way round, the query would miss params.
        configDevMode();
        prepareRequest();
        // Drops every entry whose value is null.
        params.values().removeAll(Collections.singleton((String) null));
        if (method == Request.Method.GET) {
            // Overwrites the url field; configDevMode resets it on the next send, so the query is
            // not appended twice.
            url = getUrlWithQueryString(url);
        }
    }

    /**
     * Queues the request; a POST is never cached.
     */
    protected void enqueue(com.android.volley.Request<?> request, int method) {
        // A POST is never cached, whatever shouldCache says.
        request.setShouldCache(shouldCache && method != Request.Method.POST);
        GameVolley.add(request);
        GameVolley.log(TAG, getTag() + " " + url + " params: " + params);
    }

    /**
     * The request could not be built or queued: -2 with the exception's message, on the main thread.
     */
    protected void onRequestError(final Exception e) {
        Log.w(TAG, getTag() + " not sent", e);
        if (callback != null) {
            // Posted to the main thread because process may run on any thread; failures then
            // arrive on the same thread as Volley's answers.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(-2, e.getMessage(), null);
                }
            });
        }
    }

    /**
     * Hands a parsed answer to the callback: codes 0 and 200 are success. A null entity is not
     * answered.
     */
    protected void deliver(ResponseEntity entity) {
        if (entity == null || callback == null) {
            return;
        }
        // Only 0 and 200 count as success; every other code goes to onFailure with the server's
        // message and data.
        if (entity.getCode() == 0 || entity.getCode() == 200) {
            callback.onSuccess(entity.getCode(), entity.getMsg(), entity.getData());
        } else {
            callback.onFailure(entity.getCode(), entity.getMsg(), entity.getData());
        }
    }

    /**
     * The entity of an answer that could not be read: -3.
     */
    protected ResponseEntity parseError(Exception e) {
        GameVolley.log(TAG, getTag() + " parse error: " + e);
        ResponseEntity entity = new ResponseEntity();
        // The same code errorListener gives for an answer Volley could not read.
        entity.setCode(-3);
        entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
        return entity;
    }
}
