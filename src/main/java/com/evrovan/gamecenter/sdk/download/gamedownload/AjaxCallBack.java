package com.evrovan.gamecenter.sdk.download.gamedownload;

/**
 * Callbacks of a FinalHttp request, called on the main thread.
 */
public abstract class AjaxCallBack<T> {

    /**
     * Posted before the download is queued, so it reaches the main thread ahead of every other
     * callback of that download.
     */
    public void onStart() {
    }

    /** count: total bytes (including bytes of an earlier, resumed part); current: bytes so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status of a failed reply (416: range not satisfiable), else 0. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
