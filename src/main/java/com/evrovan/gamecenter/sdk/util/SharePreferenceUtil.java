/*
 * Reads and writes single string, boolean and long values in one private SharedPreferences file
 * shared by the SDK; every setter writes to disk synchronously with commit before returning.
 */
package com.evrovan.gamecenter.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the SDK in one SharedPreferences file.
 */
public class SharePreferenceUtil {

    private static final String SP_NAME = "gamecenter_sdk_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Returns "" when the key is not stored. */
    public static String getStringValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        // commit blocks until the value is written; its success flag is dropped.
        sp(context).edit().putString(key, value).commit();
    }

    public static void removeStringValue(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    /**
     * A missing key reads as false, the same as a stored false, so callers cannot tell the two
     * apart; getLongValue behaves the same way with 0.
     */
    public static boolean getBooleanValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static long getLongValue(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void setLongValue(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }
}
