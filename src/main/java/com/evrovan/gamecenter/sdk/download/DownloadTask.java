/*
 * Holds the state of one game download: source URL, target file path, a status code from the
 * constants below, progress, speed and a retry count. The game-based constructor takes the URL and
 * file path from the game bean and starts the task as waiting.
 */
package com.evrovan.gamecenter.sdk.download;

import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.util.GameUtil;

import java.io.File;

public class DownloadTask {
    public long endPostion;
    public String path;
    public String url;
    public String etag = "";
    public String speed = "";
    public float progress;
    public int status;
    public GameBean mGameBean;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_WAITING = 2;
    public static final int STATUS_DOWNLOAD_PAUSED = 3;
    public static final int STATUS_DOWNLOAD_FAILED = 4;
    public static final int STATUS_DOWNLOADED = 5;

    public DownloadTask() {

    }

    public int retryCount = 0;

    public DownloadTask(GameBean game) {
        mGameBean = game;
        url = mGameBean.wapDownloadUrl;
        path = GameUtil.getDownLoadDir();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // No separator is added, so the download dir string must already end with one. For
        // example, appId 123 gives the dir followed by 123.apk.
        path = path + mGameBean.appId + ".apk";
        status = STATUS_DOWNLOAD_WAITING;
    }
}
