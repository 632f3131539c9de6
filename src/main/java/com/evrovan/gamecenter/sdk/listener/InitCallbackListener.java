/*
 * Initialization result callback; INIT_SUCCESS and INIT_ERROR are the constants 0 and 1.
 */
package com.evrovan.gamecenter.sdk.listener;

public interface InitCallbackListener {
	public static final int INIT_SUCCESS = 0;
	public static final int INIT_ERROR = 1;
	
	/**成功
	 */
	public void initSuccess();
	/**失败
	 */
	public void initFail(int code, String msg);
}
