/*
 * Callbacks for an authentication dialog: confirm, dismiss, and authentication success or failure.
 */
package com.evrovan.gamecenter.sdk.listener;

public interface AuthedDialogListener {
	
	/**@descripiton:确认Dialog
	 */
	public void onOK();
	
	/**@descripiton:Dialog消失
	 */
	public void onDialogDismiss();

	/**
	 * @description:认证成功
	 */
	public void onAuthSuccess();
	
	/**
	 * @description:认证失败
	 */
	public void onAuthFail();
}
