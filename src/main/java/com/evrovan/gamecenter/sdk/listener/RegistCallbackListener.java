package com.evrovan.gamecenter.sdk.listener;

/**描述：注册回调接口
 */
public interface RegistCallbackListener {	

	/**成功
	 */
	public void regSucess(String sessionKey,String sgid);
	/**
	 * 失败
	 */
	public void regFail(int code, String msg);
	
}
