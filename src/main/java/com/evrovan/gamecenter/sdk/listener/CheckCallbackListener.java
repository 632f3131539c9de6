package com.evrovan.gamecenter.sdk.listener;

/**描述：检测回调接口
 */
public interface CheckCallbackListener {	
	/**
	 * 描述：成功
	 */
	public void checkSuccess();
	/**
	 * 描述：失败
	 */
	public void checkFail(int code, String msg);
}
