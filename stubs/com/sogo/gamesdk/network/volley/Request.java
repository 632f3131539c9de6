// Stands in for the company's Volley fork (com.sogo.gamesdk.network.volley): hands on to the served
// Volley (com.android.volley) and adds the fork's setForceCache.
package com.sogo.gamesdk.network.volley;

public abstract class Request<T> extends com.android.volley.Request<T> {

    private boolean forceCache;

    public Request(int method, String url, com.android.volley.Response.ErrorListener listener) {
        super(method, url, listener);
    }

    /**
     * A forced-cache response is kept as fresh whatever the server's cache headers say.
     */
    public void setForceCache(boolean forceCache) {
        this.forceCache = forceCache;
    }

    public boolean isForceCache() {
        return forceCache;
    }
}
