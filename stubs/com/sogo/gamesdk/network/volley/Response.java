// Stands in for the company's Volley fork (com.sogo.gamesdk.network.volley): its listener types are
// the served Volley's (com.android.volley.Response) under the fork's name.
package com.sogo.gamesdk.network.volley;

public final class Response {

    private Response() {
    }

    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener extends com.android.volley.Response.ErrorListener {
    }
}
