/*
 * Keeps each downloaded app's state in a "game" table keyed by app_id, using the database handle
 * from SqliteUtils. Each method locks on the class object, so all instances share one lock around
 * their database work. addGameState inserts a row with state 0, upGameState rewrites the state and
 * then notifies the listener, and selectGameState reads the state back into a copy of the
 * GameInfo.
 */
package com.evrovan.gamecenter.sdk.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.gamecenter.sdk.bean.DownloadInfo;
import com.evrovan.gamecenter.sdk.bean.GameInfo;
import com.evrovan.gamecenter.sdk.dao.GameInfoDao;
import com.evrovan.gamecenter.sdk.listener.DownLoadListener;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;

public class GameInfoDaoImpl implements GameInfoDao{
	private SqliteUtils sqliteUtils;
	public GameInfoDaoImpl(SqliteUtils  sqliteUtils){
		this.sqliteUtils= sqliteUtils;
	}
	@Override
	public long addGameState(final DownloadInfo appInfo) {
		long result=0;
		synchronized (GameInfoDaoImpl.class) {
			SQLiteDatabase db = sqliteUtils.getRDb();
			ContentValues cv = new ContentValues();
			cv.put("app_id",appInfo.Did);
			cv.put("app_state",0);
			// insert returns the new row id, or -1 when the insert fails.
			result=db.insert("game",null,cv);
		}
		return result;
	}

	@Override
	public long upGameState(final DownloadInfo appInfo,final String position,final DownLoadListener mListener) {
		long result=0;
		synchronized (GameInfoDaoImpl.class) {
			SQLiteDatabase db = sqliteUtils.getRDb();
			ContentValues cv = new ContentValues();
			cv.put("app_state", appInfo.DdownloadState);
			// update returns the number of rows changed, so 0 means no row had this app_id; the
			// listener is still notified.
			result = db.update("game", cv, "app_id=?", new String[]{appInfo.Did + ""});
			if (mListener != null && position != null) {
				mListener.refershView(appInfo, position);
			}
		}
		return result;
	}

	@Override
	public DownloadInfo selectGameState(GameInfo appInfo) {
		DownloadInfo downloadInfo = null;
		synchronized (GameInfoDaoImpl.class) {
			SQLiteDatabase db = sqliteUtils.getRDb();
			Cursor c = db.query("game", new String[]{"app_state"}, "app_id=?", new String[]{appInfo.appId}, null, null, null);
			// Only the first matching row is read; when there is none the method returns null.
			if (c.moveToNext()) {
				String game_state = c.getString(c.getColumnIndex("app_state"));
				downloadInfo = DownloadInfo.appClone(appInfo);
				// Integer.valueOf throws NumberFormatException if the stored state is not an
				// integer string.
				downloadInfo.DdownloadState = Integer.valueOf(game_state);
			}
			c.close();
		}
		return downloadInfo;
	}
}
