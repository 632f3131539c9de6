/*
 * Stores download tasks in the sdk_download_apk table through a shared SqliteUtils helper. Each
 * method locks on the class object, so work from every instance runs one call at a time. It then
 * gets a database handle, returns quietly if the handle is null or closed, and closes the handle
 * when done. Reading rebuilds each task by building a GameBean from the cursor row and then
 * copying in the status, progress, end position and etag columns.
 */
package com.evrovan.gamecenter.sdk.dao.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.dao.ApkDao;
import com.evrovan.gamecenter.sdk.download.DownloadTask;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;

import java.util.ArrayList;
import java.util.List;

public class ApkDaoImpl implements ApkDao {
	private SqliteUtils sqliteUtils;
	
	public ApkDaoImpl(SqliteUtils sqliteUtils) {
		this.sqliteUtils = sqliteUtils;
	}

	@Override
	public List<DownloadTask> queryAllTask() {
		// Stays null, not an empty list, when the database is unavailable or the table has no
		// rows.
		List<DownloadTask> list = null;
		synchronized (ApkDaoImpl.class) {
			SQLiteDatabase db = sqliteUtils.getReadableDatabase();
			if (db == null || !db.isOpen()) {
				return list;
			}

			String sql = "select * from sdk_download_apk";  
			Cursor c = db.rawQuery(sql,new String[]{});
			if (c != null && c.getCount() > 0) {
				list = new ArrayList<DownloadTask>();
				while (c.moveToNext()) {
					DownloadTask apk = new DownloadTask(new GameBean(c));
					apk.status = c.getInt(c.getColumnIndex("status"));
					apk.progress = c.getFloat(c.getColumnIndex("progress"));
					apk.endPostion = c.getLong(c.getColumnIndex("endPostion"));
					apk.etag = c.getString(c.getColumnIndex("etag"));

					list.add(apk);
				}
				c.close();
			}
			db.close();
			return list;
		}
	}
	
	@Override
	public void insertDownLoadTask(DownloadTask task) {
		synchronized (ApkDaoImpl.class) {
			SQLiteDatabase db = sqliteUtils.getReadableDatabase();
			if (db == null || !db.isOpen()) {
				return;
			}
			// SQLite's replace into removes any row that clashes on a unique key before inserting,
			// so saving a task again overwrites it; the eleven placeholders must match the array
			// from toArrayForInsert.
			db.execSQL("replace into sdk_download_apk values (?,?,?,?,?,?,?,?,?,?,?)", task.mGameBean.toArrayForInsert(task.progress,task.status,task.endPostion,task.etag));  
			db.close();
		}
	}

	@Override
	public void removeDownLoadTask(DownloadTask task) {
		synchronized (ApkDaoImpl.class) {
			SQLiteDatabase db = sqliteUtils.getWritableDatabase();
			if (db == null || !db.isOpen()) {
				return;
			}
			// Rows are matched only by the game's appId, so every stored task for that app is
			// removed.
			db.execSQL("delete from sdk_download_apk where appId = ?", new String[]{task.mGameBean.appId});  
			db.close();
		}
	}

}
