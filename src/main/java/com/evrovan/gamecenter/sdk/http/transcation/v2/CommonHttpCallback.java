/*
 * Adapts the raw HttpCallback interface for subclasses. getHttpCallback hands out an inner
 * callback that unwraps the ResponseEntity on success and passes only the code and message on
 * failure.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

/**
 * The type parameter is named JSONObject, so it is whatever type a subclass binds, not org.json's
 * class.
 */
abstract public class CommonHttpCallback<JSONObject> extends HttpCallbcakWrapper {
    @Override
    public HttpCallback getHttpCallback() {
        return callback;
    }

    private HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, Object data) {
            callSuccess(code, msg, data);
        }

        @Override
        public void onFailure(int code, String msg, Object data) {
            callFail(code, msg);
        }
    };

    abstract public void onSuccess(int code, String msg, JSONObject data);

    abstract public void onFailure(int code, String msg);

    private void callSuccess(int code, String msg, Object data) {
        // If data is not a ResponseEntity, the cast throws and onSuccess gets null; a null entity
        // produces no call at all.
        final ResponseEntity result = (ResponseEntity) data;
        JSONObject resultJson;
        try {
            if (result != null) {
                resultJson = (JSONObject) result.getResultJson();
                onSuccess(code, msg, resultJson);
            }
        } catch (Exception e) {
            onSuccess(code, msg, null);
        }
    }

    private void callFail(int code, String msg) {
        onFailure(code, msg);
    }
}
