/*
 * Login result callback: success passes a type and UserInfo, failure a code and message;
 * LOGIN_SUCCESS is 0, LOGIN_CANCEL 1.
 */
package com.evrovan.gamecenter.sdk.listener;

import com.evrovan.gamecenter.sdk.bean.UserInfo;

/**描述：登录回调接口
 */
public interface LoginCallbackListener {	
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_CANCEL = 1;
	
	/**成功
	 */
	public void loginSuccess(int type, UserInfo info);
	/**
	 * 失败
	 */
	public void loginFail(int code, String msg);
}
