/*
 * Reads device facts from Android: the screen size in pixels, the Build model and the OS release
 * string.
 */
package com.evrovan.gamecenter.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfoUtil {

    /** Screen size in pixels as "width*height". */
    public static String getDeviceDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // e.g. a 1080x1920 screen gives "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getProductType() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
