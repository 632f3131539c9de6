package com.evrovan.gamecenter.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler of the main looper, for posting UI work from any thread.
 */
public class SoHandler extends Handler {

    private static SoHandler instance;

    private SoHandler() {
        // Bound to the main looper, so every message and Runnable runs on the UI thread, whichever
        // thread posts it.
        super(Looper.getMainLooper());
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SoHandler getInstance() {
        if (instance == null) {
            instance = new SoHandler();
        }
        return instance;
    }
}
