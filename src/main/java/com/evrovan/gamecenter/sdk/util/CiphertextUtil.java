package com.evrovan.gamecenter.sdk.util;

import java.security.MessageDigest;

public class CiphertextUtil {

    /**
     * Digest of the UTF-8 bytes of data with the given algorithm (e.g. "SHA-1"), as URL-safe
     * Base64 ('-' and '_') on one line.
     */
    public static String urlSafeBase64encode(String data, String algorithm) {
        try {
            // data is hashed as its UTF-8 bytes, so the same text gives the same digest on every
            // device.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data.getBytes("UTF-8"));
            return android.util.Base64.encodeToString(digest,
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            // An unknown algorithm, or null data, becomes an unchecked IllegalArgumentException,
            // so callers need no try.
            throw new IllegalArgumentException(e);
        }
    }
}
