/*
 * Payment result: success gives the product name and order number, and failure gives a code,
 * message and order number.
 */
package com.evrovan.gamecenter.sdk.listener;

public interface PayCallbackListener {
	/**支付成功
	 */
	public void paySuccess(String productName, String orderNo);
	/**支付失败
	 */
	public void payFail(int code, String msg, String orderNo);
}
