/*
 * Receives download state, with an extra string, so a view can refresh.
 */
package com.evrovan.gamecenter.sdk.listener;

import com.evrovan.gamecenter.sdk.bean.DownloadInfo;

public interface DownLoadListener {
	
	public void refershView(DownloadInfo mDownloadInfo, String extra);
	
}
