// Stand-in for the PengYouWan platform SDK's float button helper com.pengyouwan.sdk.utils.FloatViewTool.
// It keeps whether the platform's float button is shown; the button itself is not drawn.
package com.pengyouwan.sdk.utils;

import android.app.Activity;

public class FloatViewTool {

    private static FloatViewTool instance;

    private boolean showing;

    public static synchronized FloatViewTool instance(Activity activity) {
        if (instance == null) {
            instance = new FloatViewTool();
        }
        return instance;
    }

    public void showFloatView() {
        showing = true;
    }

    public void hideFloatView() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
