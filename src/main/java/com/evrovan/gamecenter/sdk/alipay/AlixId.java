package com.evrovan.gamecenter.sdk.alipay;

/**
 * Request codes start at BASE_ID + 1, so 0 is never a request code.
 */
public final class AlixId {
	
	/**
	 * base id
	 */
	public static final int BASE_ID = 0;

	/**
	 * request for alixpay
	 */
	public static final int RQF_PAY = BASE_ID+1;
	
	
	/**
	 * request for install alipay plugin
	 */
	public static final int RQF_INSTALL_CHECK = RQF_PAY+1;
	
	

}
