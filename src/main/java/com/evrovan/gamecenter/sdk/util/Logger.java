/*
 * Thin wrapper over android.util.Log that drops every message unless the static isLog switch is
 * on.
 */
package com.evrovan.gamecenter.sdk.util;

import android.util.Log;

/**
 * SDK log: writes to android.util.Log only while isLog is true.
 */
public class Logger {

    /**
     * Off by default; changing it at runtime affects all later calls from any class.
     */
    public static boolean isLog = false;

    public static void d(String tag, String msg) {
        if (isLog) {
            // String.valueOf turns a null msg into "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isLog) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isLog) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
