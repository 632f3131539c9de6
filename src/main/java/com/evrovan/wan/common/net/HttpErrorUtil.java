package com.evrovan.wan.common.net;

/**
 * Messages of the local error codes: -3 unreadable answer, -4 network error, -5 host not found.
 */
public final class HttpErrorUtil {

    private HttpErrorUtil() {
    }

    public static String getErrorMsg(int code) {
        switch (code) {
            case -3:
                return "数据解析失败，请稍后重试";
            case -4:
                return "网络连接失败，请稍后重试";
            case -5:
                return "网络不可用，请检查网络设置";
            // Server codes and -2 fall here; -2 normally carries the exception's message instead.
            default:
                return "未知错误";
        }
    }
}
