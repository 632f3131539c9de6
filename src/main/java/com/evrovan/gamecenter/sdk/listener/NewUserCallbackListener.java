/*
 * Delivers one new-user check result as an int constant: YES is 0, NO is 1, ERROR is -1.
 */
package com.evrovan.gamecenter.sdk.listener;

public interface NewUserCallbackListener {
	public static final int YES = 0;
	public static final int NO = 1;
	public static final int ERROR = -1;
	
	/**
	 * 新用户判断结果回调
	 * 
	 * @param result
	 * NewUserCallbackListener.YES、NewUserCallbackListener.NO 或 NewUserCallbackListener.ERROR
	 */
	public void onResult(int result);
}
