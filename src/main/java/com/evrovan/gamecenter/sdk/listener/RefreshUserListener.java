/*
 * Receives the updated UserInfo when user data is refreshed.
 */
package com.evrovan.gamecenter.sdk.listener;

import com.evrovan.gamecenter.sdk.bean.UserInfo;

public interface RefreshUserListener {
	public void refresh(UserInfo mUserInfo);
}
