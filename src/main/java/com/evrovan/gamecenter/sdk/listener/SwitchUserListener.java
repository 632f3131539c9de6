/*
 * Account switch result callback: success passes a type and UserInfo, failure a code and message;
 * SWITCH_SUCCESS is 0, SWITCH_CANCEL 1.
 */
package com.evrovan.gamecenter.sdk.listener;

import com.evrovan.gamecenter.sdk.bean.UserInfo;

/**描述：切换账号回调接口
 */
public interface SwitchUserListener {	
	public static final int SWITCH_SUCCESS = 0;
	public static final int SWITCH_CANCEL = 1;
	/**成功
	 */
	public void switchSuccess(int type, UserInfo info);
	/**
	 * 失败
	 */
	public void switchFail(int code, String msg);
}
