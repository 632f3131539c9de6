package com.evrovan.gamecenter.sdk.util;

import android.text.TextUtils;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;

/**
 * Argument checks of the SDK's public API.
 */
public final class Validate {

    private static final String TAG = Validate.class.getSimpleName();

    private Validate() {
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new IllegalArgumentException("Argument '" + name + "' cannot be null");
        }
    }

    public static void notNullOrEmpty(String arg, String name) {
        // TextUtils.isEmpty is true for both null and "", so both throw; a whitespace-only string
        // passes.
        if (TextUtils.isEmpty(arg)) {
            throw new IllegalArgumentException("Argument '" + name + "' cannot be null or empty");
        }
    }

    /**
     * Compares the SDK version written in the game's asset with the one built in; a difference is
     * only logged.
     */
    public static void checkSdkVerIsCorrect(String assetSdkVer) {
        // null is compared as "", and surrounding spaces are ignored.
        String ver = assetSdkVer == null ? "" : assetSdkVer.trim();
        // Matching either the version name (case-insensitive) or the version code is enough; only
        // a mismatch with both is logged.
        if (!SogouGamePlatform.VERSION_INFO.equalsIgnoreCase(ver)
                && !SogouGamePlatform.VERSION_CODE.equals(ver)) {
            Logger.w(TAG, "SDK version in assets (" + ver + ") differs from the SDK ("
                    + SogouGamePlatform.VERSION_INFO + "/" + SogouGamePlatform.VERSION_CODE + ")");
        }
    }
}
