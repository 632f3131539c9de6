/*
 * Listener contract for downloads, with separate callbacks for progress updates and state changes.
 */
package com.evrovan.gamecenter.sdk.download.gamedownload;

import com.evrovan.gamecenter.sdk.bean.DownloadInfo;

public interface DownloadObserver {

    public abstract void onDownloadProgressed(DownloadInfo info);

    public abstract void onDownloadStateChanged(DownloadInfo info);

}
