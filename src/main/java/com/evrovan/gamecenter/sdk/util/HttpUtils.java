package com.evrovan.gamecenter.sdk.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * Blocking GET of url (call it off the main thread); returns the body stream, or null when
     * the request fails or the status is not 200.
     */
    public static InputStream getImageFromNet(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A stalled server makes the call give up after about 10 s per phase; the timeout is
            // caught below and the method returns null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // The caller owns the returned stream and must close it. The connection stays open so
            // the body can still be read.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return conn.getInputStream();
            }
            Logger.w(TAG, "getImageFromNet " + url + " status " + conn.getResponseCode());
        } catch (Exception e) {
            Logger.e(TAG, "getImageFromNet " + url, e);
        }
        return null;
    }
}
