// Stand-in for Adobe AIR's native-extension runtime class com.adobe.fre.FREContext.
// The AIR runtime hands the context its Activity and routes status events to ActionScript;
// here the host (an example or a test) does both through setActivity and setStatusEventListener.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FREContext {

    /** Receives what the extension sends to the ActionScript side. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusEventListener statusEventListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() throws IllegalStateException {
        if (activity == null) {
            throw new IllegalStateException("no activity attached to this context");
        }
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setStatusEventListener(StatusEventListener listener) {
        this.statusEventListener = listener;
    }

    /** Like the runtime, queues the event and returns at once; it is delivered on the main thread. */
    public void dispatchStatusEventAsync(final String code, final String level) throws IllegalArgumentException, IllegalStateException {
        if (code == null || level == null) {
            throw new IllegalArgumentException("code and level must not be null");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener set the event is dropped. The AIR runtime delivers it to the
                // ActionScript side.
                if (statusEventListener != null) {
                    statusEventListener.onStatusEvent(code, level);
                }
            }
        });
    }
}
