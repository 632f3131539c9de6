/*
 * Payment server operations that take a built PayParams and report through an HttpCallback:
 * fetching a QR code, fetching an H5 pay URL, and checking QR payment status.
 */
package com.evrovan.gamecenter.sdk.pay;

import com.evrovan.wan.common.net.HttpCallback;

public interface IPayOperations {

    public boolean isDebugMode();

    public void getQrCodeFromServer(final PayParams params, final HttpCallback callback);

    public void getWxH5urlFromServer(final PayParams paramsh, final HttpCallback callback);

    public void checkQrPaySuccess(final PayParams params, final HttpCallback callback);
}
