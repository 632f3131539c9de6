/*
 * Tracks one download through an id, URL, target path, one of the seven STATE_ codes and the size
 * so far. appClone builds a fresh record from a GameInfo by copying its id and URL and deriving
 * the file path from its name.
 */
package com.evrovan.gamecenter.sdk.bean;

import com.evrovan.gamecenter.sdk.util.GameUtil;

/*
 * 下载管理自定义封装类
 * 
 */
public class DownloadInfo {

	public static final int STATE_NONE       	= 0;			//初始状态
	public static final int STATE_DOWNLOADING 	= 1;			//下载中
	public static final int STATE_PAUSED 		= 2;			//暂停
	public static final int STATE_CONTINUE		= 3;			//继续下载
	public static final int STATE_WAITING		= 4;			//等待
	public static final int STATE_DOWNLOADED	= 5;			//已下载
	public static final int STATE_ERROR 		= 6;			//出错
	
	public String Did ;						//appId
	public String DUrl;						//下载地址
	public String DPath;					//下载路径
	public int DdownloadState = STATE_NONE;	//下载状态
	public int DcurrentSize = 0;			//当前大小
	
	// 使用appInfo复制来初始化downloadInfo信息
	public static DownloadInfo appClone(GameInfo appInfo){
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.Did = appInfo.appId;
		downloadInfo.DdownloadState = STATE_NONE;
		downloadInfo.DUrl = appInfo.appUrl;
		// The parts are joined as they are: download directory, then game name, then ".apk". A
		// game named Chess gives the directory string followed by Chess.apk.
		downloadInfo.DPath = GameUtil.getDownLoadDir() + appInfo.appName + ".apk";
		return downloadInfo;
	}
}
