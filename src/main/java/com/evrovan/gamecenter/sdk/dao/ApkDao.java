/*
 * Declares storage for download tasks: saving one, removing one, and reading back every stored
 * task.
 */
package com.evrovan.gamecenter.sdk.dao;

import com.evrovan.gamecenter.sdk.download.DownloadTask;

import java.util.List;

public interface ApkDao {
	
	public void insertDownLoadTask(DownloadTask task);

	public void removeDownLoadTask(DownloadTask task);

	public List<DownloadTask> queryAllTask();
	
}
