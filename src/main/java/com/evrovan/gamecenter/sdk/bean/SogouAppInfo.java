/*
 * Plain holder for a game's id, name, app key and context, with public fields plus matching
 * getters and setters. toString prints the gid, the name and the app key but leaves out the
 * context, so the key appears wherever this object is logged.
 */
package com.evrovan.gamecenter.sdk.bean;

import android.content.Context;

/**
 * 应用的基本信息
 * 
 */
public class SogouAppInfo {
	/**
	 * 
	 * 游戏id
	 */
	public int gid;
	/**
	 * 游戏名称
	 */
	public String gameName;
	/**
	 * 支付加密串
	 */
	public String appKey;
	/**
	 * 游戏上下文，如Activity
	 */
	public Context context;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	@Override
	public String toString() {
		return "SogouAppInfo [gid=" + gid + ", gameName=" + gameName
				+ ", appKey=" + appKey + "]";
	}

}
