/*
 * Holds the server URL as a public static constant for the alipay package.
 */
package com.evrovan.gamecenter.sdk.alipay;

public class Constant {

    public static final String server_url = "https://msp.alipay.com/x.htm";
}
