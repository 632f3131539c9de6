/*
 * Reports an H5 payment URL fetch by the int what; success also passes the URL bean.
 */
package com.evrovan.gamecenter.sdk.listener;

import com.evrovan.gamecenter.sdk.pay.PayModels;

public interface WxH5PayCallbackListener{
	public void getUrlSuccListener(int what,PayModels.WxH5PayUrlBean urlBean);
	public void getUrlFailListener(int what);
}
