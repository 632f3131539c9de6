package com.evrovan.gamecenter.sdk.dao;

import com.evrovan.gamecenter.sdk.bean.UserInfo;

import java.util.List;

/**
 * In UserInfoDaoImpl, methods returning long pass back the SQLite result: the new row id from
 * insert, the affected-row count from update and delete.
 */
public interface UserInfoDao {

	/**
	 * 获取所有保存的用户信息，按登录时间倒序
	 * 
	 * @return
	 */
	public List<UserInfo> getUserInfos();

	/**
	 * 保存用户信息
	 * 
	 * @param userInfo
	 */
	public long addUserInfo(UserInfo userInfo);

	/**
	 * 更新用户信息
	 * 
	 * @param userInfo
	 */
	public long updateUserInfo(UserInfo userInfo);

	/**
	 * 是否已有用户信息（用户类型、用户名或者用户id）
	 * 
	 * @param userInfo
	 * @return
	 */
	public boolean isUserInfo(UserInfo userInfo);

	/**
	 * 根据用户类型、用户名或者用户id获取用户信息
	 * 
	 * @param userInfo
	 * @return
	 */
	public UserInfo getUserInfo(UserInfo userInfo);
	
	/**
	 * 完善信息
	 * @param info
	 * @return
	 */
	public long perfectExpress(UserInfo info);

	/**
	 * 删除用户信息
	 * 
	 * @param userInfo
	 */
	public long deleteUserInfo(UserInfo userInfo);

}
