/*
 * Holds one Volley request queue and image loader for the process, built on the first init. It
 * also holds the develop flag, which transactions read when they pick their URL, and the log
 * switch that gates log().
 */
package com.evrovan.wan.common;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evrovan.gamecenter.sdk.util.BitmapCache;

/**
 * Process-wide Volley state: the request queue, the image loader, the develop-mode flag that picks
 * each request's URL when it is sent, and the log switch of the network layer.
 */
public class GameVolley {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static boolean devMode;
    private static boolean logOpen;

    /**
     * Each call updates devMode, but the queue and loader are built only once, from the
     * application context so they do not hold an activity.
     */
    public static synchronized void init(Context context, boolean developMode) {
        devMode = developMode;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
        }
    }

    public static void openLogInfo() {
        logOpen = true;
        // Also turns on Volley's own debug logging.
        VolleyLog.DEBUG = true;
    }

    public static boolean isDevMode() {
        return devMode;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * init must have run first, since requestQueue starts as null.
     */
    public static <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    public static void log(String tag, String msg) {
        if (logOpen) {
            Log.d(tag, msg);
        }
    }
}
