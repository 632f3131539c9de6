/*
 * Reports a QR code load: image bytes and an order bean on success, nothing on failure.
 */
package com.evrovan.gamecenter.sdk.listener;

import com.evrovan.gamecenter.sdk.bean.v2.QrCodePayOrderIdBean;

public interface LoadQrCodeListener{
	public void loadSucc(byte[] bytes,QrCodePayOrderIdBean bean);
	public void loadFail();
}
