package com.evrovan.wan.common.net;

/**
 * Answer of a request, called on the main thread. Both methods do nothing by default; subclasses
 * override what they need.
 */
public class HttpCallback {

    /**
     * code is 0 or 200 here.
     */
    public void onSuccess(int code, String msg, Object data) {
    }

    /**
     * code is the server's own or a local one from -2 to -5.
     */
    public void onFailure(int code, String msg, Object data) {
    }
}
