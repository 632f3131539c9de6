/*
 * Shared HTTP settings; HTTP_TIMEOUT is 1000 × 30 = 30,000 ms, which BaseHttpTransaction applies
 * to its client.
 */
package com.evrovan.gamecenter.sdk.http;

public class Constants {
    public static final String BASE_URL_HTTP = "";

    public static final int HTTP_TIMEOUT = 1000 * 30;

}
