package com.evrovan.gamecenter.sdk;

/**
 * SogouGame SDK信息类，包含SDK相关的信息
 * 
 */
public final class SogouGameSDK {

	/**
	 * SDK版本号
	 */
	public static final String VERSION_INFO = "v2.34";
	
	/**
	 * SDK版本编号
	 */
	public static final String VERSION_CODE = "5";
	
	/**
	 * SDK版本编号数值化
	 */
	public static final float VERSION_WITH_FLOAT = 2.34f;

}
