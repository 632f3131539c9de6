/*
 * Lazily created single instance holding the forum app key and secret in public fields, plus a
 * generator of random alphanumeric strings.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.util.Random;

/**
 * Forum single sign-on credentials (app key and secret) and the nonce helper.
 */
public class SohuForum {
    private static final String CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static SohuForum instance;

    public String app_key;
    public String app_secret;

    private final Random random = new Random();

    private SohuForum() {
    }

    public static synchronized SohuForum getInstance() {
        if (instance == null) {
            instance = new SohuForum();
        }
        return instance;
    }

    /**
     * Each character is drawn independently from the 62 in CHARS, so length 8 gives 62^8 possible
     * strings; length 0 returns an empty string.
     */
    public String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
