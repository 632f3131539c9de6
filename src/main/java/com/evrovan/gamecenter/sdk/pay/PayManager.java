/*
 * Implements IPayOperations as a process-wide singleton that checks PayParams and starts the
 * matching HTTP transaction. QR code and H5 URL requests are POSTed to the URL chosen by the
 * PayParams type. The status check is a GET to a fixed status URL. A null PayParams or a null or
 * empty map returns silently, and the callback is then never invoked.
 */
package com.evrovan.gamecenter.sdk.pay;

import com.evrovan.gamecenter.sdk.http.transcation.QrCodeGetTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.QrPayResultTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.WxH5PayGetUrlTranscation;
import com.evrovan.gamecenter.sdk.pay.internal.Constants;
import com.evrovan.wan.common.net.HttpCallback;

public final class PayManager implements IPayOperations {

    private static PayManager sInstance;

    private final Boolean isDebugMode;

    @Override
    public boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * Only the first call's isDebug is kept; later calls return the same instance whatever flag
     * they pass.
     */
    public static synchronized IPayOperations getInstance(boolean isDebug) {
        if (sInstance == null) {
            sInstance = new PayManager(isDebug);
        }
        return sInstance;
    }

    private PayManager(boolean isDebug) {
        this.isDebugMode = isDebug;
    }

    private PayManager() {
        this.isDebugMode = false;
    }

    @Override
    public void getQrCodeFromServer(PayParams params, HttpCallback callback) {
        boolean preCondOk = params != null && params.payParams != null;
        if (!preCondOk) {
            return;
        }

        boolean getQrCodeOk = params.payParams.size() > 0 ? true : false;

        if (getQrCodeOk) {
            // 正式业务请求
            new QrCodeGetTranscation(params.getPayUrl(), params.payParams, callback).post();
        }
    }

    @Override
    public void getWxH5urlFromServer(PayParams params, HttpCallback callback) {

        boolean preCondOk = params != null && params.payParams != null && params.payParams.size() > 0;

        if (!preCondOk) {
            return;
        }

        // 正式业务请求
        new WxH5PayGetUrlTranscation(params.getPayUrl(), params.payParams, callback).post();
    }

    @Override
    public void checkQrPaySuccess(PayParams params, HttpCallback callback) {
        boolean preCondOk = params != null && params.payParams != null;
        if (!preCondOk) {
            return;
        }
        boolean checkPayResultOk = params.payParams.size() > 0 ? true : false;

        // The URL here is fixed rather than taken from getPayUrl, which returns null for the
        // query-status type.
        if (checkPayResultOk) {
            // 正式业务请求
            new QrPayResultTranscation(Constants.URL.GET_PAY_STATUS, params.payParams, callback).get();
        }
    }

}
