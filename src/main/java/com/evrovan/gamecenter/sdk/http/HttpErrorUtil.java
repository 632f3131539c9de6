package com.evrovan.gamecenter.sdk.http;

public final class HttpErrorUtil {

    private HttpErrorUtil() {
    }

    /**
     * The message of a local error code (-3, -4, -5), else def.
     */
    public static String getErrorMsg(int code, String def) {
        // Any other code, including codes from the server, returns def unchanged.
        return code == -3 || code == -4 || code == -5
                ? com.evrovan.wan.common.net.HttpErrorUtil.getErrorMsg(code) : def;
    }
}
