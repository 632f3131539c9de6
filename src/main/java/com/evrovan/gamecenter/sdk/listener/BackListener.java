/*
 * Single callback for switching views on the back key.
 */
package com.evrovan.gamecenter.sdk.listener;

public interface BackListener {
	
	/**描述：后退键切换界面
	 */
	public void back();
}
