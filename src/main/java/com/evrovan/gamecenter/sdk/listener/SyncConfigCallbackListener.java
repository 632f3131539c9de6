package com.evrovan.gamecenter.sdk.listener;

/**
 * @description：同步SDK配置信息回调
 */
public interface SyncConfigCallbackListener {
	
	/**
	 * @description 同步SDK配置信息完成时回调
	 */
	public void SynCompleted();
}
