/*
 * Reports whether a password change succeeded or failed.
 */
package com.evrovan.gamecenter.sdk.listener;

public interface ChangePasswordListener {
	/**成功
	 */
	public void changeSucc();
	/**失败
	 */
	public void changeFail();
}
