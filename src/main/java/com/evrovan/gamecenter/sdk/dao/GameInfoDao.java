/*
 * Declares storage of per-game download state: adding a record, updating it for an app id with a
 * download listener, and looking it up by game.
 */
package com.evrovan.gamecenter.sdk.dao;

import com.evrovan.gamecenter.sdk.bean.DownloadInfo;
import com.evrovan.gamecenter.sdk.bean.GameInfo;
import com.evrovan.gamecenter.sdk.listener.DownLoadListener;

public interface GameInfoDao {

	public long addGameState(DownloadInfo gameinfo);

	public long upGameState(DownloadInfo gameinfo,String appId,DownLoadListener downLoadListener);

	public DownloadInfo selectGameState(GameInfo gameinfo);

	
}
