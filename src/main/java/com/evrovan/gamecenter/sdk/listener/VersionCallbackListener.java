package com.evrovan.gamecenter.sdk.listener;

/**
 * Reports the version-check result code and message.
 */
public interface VersionCallbackListener {
	
	/**@description:版本检测完成回调
	 * @param resultCode
	 * @param msg
	 */
	public void checkVersionProcess(int resultCode, String msg);
	
}
