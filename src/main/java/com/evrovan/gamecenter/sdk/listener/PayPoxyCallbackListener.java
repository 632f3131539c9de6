/*
 * Extends the pay callback with transparent(), which passes raw data tagged by a channel constant.
 */
package com.evrovan.gamecenter.sdk.listener;

public interface PayPoxyCallbackListener extends PayCallbackListener{
	
	public static final int ALIPAY_CHANNEL = 1 ;
	public static final int UNION_CHANNEL = 2 ;
	
	void transparent(int type , String data) ;
	

}
