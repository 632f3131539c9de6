package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

/**
 * 游戏的JavaBean
 * 
 */
public class GameInfo implements Serializable{
	/**
	 * Keep this value fixed so that GameInfo objects serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = 8036861102410316712L;
	public String appId;				//id
	public String appName;				//游戏名
	public String appIcon;				//图标地址
	public String appVersion;			//版本
	public String appCategory;			//游戏类别
	public String appSize;				//大小
	public String appUpdateTime;		//更新时间
	public String appRate;				//评分
	public String appImageList;			//图片列表
	public String appDesc;				//游戏描述
	public String appDeveloper;			//开发者
	public String appUrl;				//APK地址
	public String appPackageName;		//apk包名
	
	/**
	 * appSize is display text; this field holds the numeric size.
	 */
	public long size = 0;				//大小，long型，真正数值
	
	/**
	 * Uses the DownloadInfo STATE_* values.
	 */
	public int state = DownloadInfo.STATE_NONE;		//下载状态

}
