package com.evrovan.wan.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide Volley state: the request queue, the image loader, the develop-mode flag that picks
 * each request's URL when it is sent, and the log switch of the network layer.
 */
public class GameVolley {

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static boolean devMode;
    private static boolean logOpen;

    public static synchronized void init(Context context, boolean developMode) {
        devMode = developMode;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        return value.getRowBytes() * value.getHeight();
                    }
                };

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
    }

    public static void openLogInfo() {
        logOpen = true;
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

    public static <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    public static void log(String tag, String msg) {
        if (logOpen) {
            Log.d(tag, msg);
        }
    }
}
