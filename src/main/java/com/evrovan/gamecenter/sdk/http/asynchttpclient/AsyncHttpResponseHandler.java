package com.evrovan.gamecenter.sdk.http.asynchttpclient;

/**
 * Answer of an AsyncHttpClient request, called on the main thread: onStart, then onSuccess with
 * the body or onFailure with the error (and the body, if any), then onFinish.
 */
public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    /**
     * content is the error body for a status of 400 or more. It is null when no body was read.
     */
    public void onFailure(Throwable error, String content) {
    }
}
