/*
 * Keeps login records in the userinfo table via SqliteUtils, turning UserInfo objects into columns
 * with UserInfoToCV and back with cursorToUserInfo. Every query and write runs inside a lock on
 * the class object. updateUserInfo, isUserInfo and getUserInfo pick the target rows the same way:
 * by user_type when the type is 0, else by a non-empty user name, else by a positive user id.
 * perfectExpress matches on user_id instead, and deleteUserInfo on login_time.
 */
package com.evrovan.gamecenter.sdk.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.dao.UserInfoDao;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDaoImpl implements UserInfoDao {
	private SqliteUtils sqliteUtils;

	public UserInfoDaoImpl(SqliteUtils sqliteUtils) {
		this.sqliteUtils = sqliteUtils;
	}

	/**
	 * Returns every row, newest login first. The result is an empty list when there are no rows or
	 * the query throws, and null only when no cursor comes back; the finally block closes the
	 * cursor on each path.
	 */
	@Override
	public List<UserInfo> getUserInfos() {
		Cursor c = null;
		UserInfo userInfo = null;
		StringBuilder orderBy = new StringBuilder();
		orderBy.append("login_time").append(" ")
				.append("desc");
		List<UserInfo> list = new ArrayList<UserInfo>();
		synchronized (UserInfoDaoImpl.class) {
			try {
				// Passing null for columns, selection and grouping reads the whole table, ordered
				// by "login_time desc".
				c = sqliteUtils.getReadableDatabase().query(
						"userinfo", null, null, null, null,
						null, orderBy.toString());
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						while (!c.isAfterLast()) {
							userInfo = cursorToUserInfo(c);
							if (userInfo != null) {
								list.add(userInfo);
							}
							c.moveToNext();
						}
					} else {
						return list;
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return list;
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
					c = null;
				}
			}
			return list;
		}
	}

	@Override
	public long addUserInfo(UserInfo userInfo) {
		synchronized (UserInfoDaoImpl.class) {
			SQLiteDatabase database = sqliteUtils.getWritableDatabase();
			// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
			return database.insert("userinfo", null,
					UserInfoToCV(userInfo));
		}
	}

	/**
	 * Writes all nine saved fields under their column names; cursorToUserInfo reads the same nine
	 * names back, so a new column must be added to both.
	 */
	private static ContentValues UserInfoToCV(UserInfo userInfo) {
		ContentValues cv = new ContentValues();
		cv.put("user_id", userInfo.getUserId());
		cv.put("session_key", userInfo.getSessionKey());
		cv.put("user_type", userInfo.getUserType());
		cv.put("user_name", userInfo.getUser());
		cv.put("user_password", userInfo.getPassword());
		cv.put("expired_time", userInfo.getExpired());
		cv.put("refresh_token",
				userInfo.getRefreshToken());
		cv.put("sgid", userInfo.sgid);
		cv.put("login_time", userInfo.getLoginTime());
		return cv;
	}

	/**
	 * Reads the row at the cursor's current position, so callers must move the cursor onto a row
	 * first.
	 */
	private UserInfo cursorToUserInfo(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(cursor.getLong(cursor
				.getColumnIndex("user_id")));
		userInfo.setPassword(cursor.getString(cursor
				.getColumnIndex("user_password")));
		userInfo.setSessionKey(cursor.getString(cursor
				.getColumnIndex("session_key")));
		userInfo.setUserType(cursor.getInt(cursor
				.getColumnIndex("user_type")));
		userInfo.setUser(cursor.getString(cursor
				.getColumnIndex("user_name")));
		userInfo.setExpired(cursor.getLong(cursor
				.getColumnIndex("expired_time")));
		userInfo.setRefreshToken(cursor.getString(cursor
				.getColumnIndex("refresh_token")));
		userInfo.setLoginTime(cursor.getLong(cursor
				.getColumnIndex("login_time")));
		userInfo.sgid = cursor.getString(cursor
				.getColumnIndex("sgid"));
		return userInfo;
	}

	@Override
	public long updateUserInfo(UserInfo userInfo) {
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[1];
		// Example: a UserInfo of type 0 builds "user_type = ?" with argument "0", so every row of
		// type 0 matches; a type 2 user named bob builds "user_name = ?" with "bob".
		if (userInfo.getUserType() == 0) {
			selection.append("user_type");
			selectionArgs[0] = String.valueOf(userInfo.getUserType());
		} else if (!"".equals(userInfo.getUser())
				&& userInfo.getUser() != null) {
			selection.append("user_name");
			selectionArgs[0] = String.valueOf(userInfo.getUser());
		} else if (userInfo.getUserId() != null && userInfo.getUserId() > 0) {
			selection.append("user_id");
			selectionArgs[0] = String.valueOf(userInfo.getUserId());
		}
		selection.append(" = ?");

		synchronized (UserInfoDaoImpl.class) {
			SQLiteDatabase db = sqliteUtils.getWritableDatabase();
			// Returns the number of rows changed; all nine columns, login_time included, are
			// rewritten from userInfo.
			return db.update("userinfo",
					UserInfoToCV(userInfo), selection.toString(), selectionArgs);
		}
	}

	@Override
	public boolean isUserInfo(UserInfo userInfo) {
		Cursor c = null;
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[1];
		// Uses the same row rule as updateUserInfo.
		if (userInfo.getUserType() == 0) {
			selection.append("user_type");
			selectionArgs[0] = String.valueOf(userInfo.getUserType());
		} else if (!"".equals(userInfo.getUser())
				&& userInfo.getUser() != null) {
			selection.append("user_name");
			selectionArgs[0] = String.valueOf(userInfo.getUser());
		} else if (userInfo.getUserId() != null && userInfo.getUserId() > 0) {
			selection.append("user_id");
			selectionArgs[0] = String.valueOf(userInfo.getUserId());
		}
		selection.append(" = ?");

		synchronized (UserInfoDaoImpl.class) {
			try {
				c = sqliteUtils.getReadableDatabase().query(
						"userinfo", null, selection.toString(),
						selectionArgs, null, null, null);
				// True when at least one row matches; false on no match, no cursor or a query
				// error.
				if (c != null) {
					if (c.getCount() > 0) {
						return true;
					}
					return false;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
					c = null;
				}
			}
		}
	}

	@Override
	public UserInfo getUserInfo(UserInfo userInfo) {
		Cursor c = null;
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[1];
		// Same row rule again; when several rows match, only the first in the cursor is returned,
		// since no ORDER BY is given.
		if (userInfo.getUserType() == 0) {
			selection.append("user_type");
			selectionArgs[0] = String.valueOf(userInfo.getUserType());
		} else if (!"".equals(userInfo.getUser())
				&& userInfo.getUser() != null) {
			selection.append("user_name");
			selectionArgs[0] = String.valueOf(userInfo.getUser());
		} else if (userInfo.getUserId() != null && userInfo.getUserId() > 0) {
			selection.append("user_id");
			selectionArgs[0] = String.valueOf(userInfo.getUserId());
		}
		selection.append(" = ?");

		synchronized (UserInfoDaoImpl.class) {
			try {
				c = sqliteUtils.getReadableDatabase().query(
						"userinfo", null, selection.toString(),
						selectionArgs, null, null, null);
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						// The argument is reassigned to a fresh object, so the caller's UserInfo
						// is not filled in; use the returned value.
						userInfo = cursorToUserInfo(c);
						return userInfo;
					}
					return null;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
					c = null;
				}
			}
		}
	}

	@Override
	public long perfectExpress(UserInfo info) {
		// Changes only the type, name and password of the row with this user id, leaving tokens,
		// expiry and login time as they are; returns the number of rows updated.
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[1];
		selection.append("user_id");
		selectionArgs[0] = String.valueOf(info.getUserId());
		selection.append(" = ?");
		ContentValues cv = new ContentValues();
		cv.put("user_type", info.getUserType());
		cv.put("user_name", info.getUser());
		cv.put("user_password", info.getPassword());
		synchronized (UserInfoDaoImpl.class) {
			SQLiteDatabase database = sqliteUtils.getWritableDatabase();
			int result = database.update("userinfo", cv,
					selection.toString(), selectionArgs);
			// Unlike addUserInfo, updateUserInfo and deleteUserInfo, this method closes the
			// database after writing.
			database.close();
			return result;
		}
	}

	@Override
	public long deleteUserInfo(UserInfo userInfo) {
		StringBuilder selection = new StringBuilder();
		// Rows are matched by exact login_time, so every record with that timestamp is deleted;
		// returns the number removed.
		selection.append("login_time").append(" = ?");
		String[] selectionArgs = { String.valueOf(userInfo.getLoginTime()) };
		synchronized (UserInfoDaoImpl.class) {
			SQLiteDatabase database = sqliteUtils.getWritableDatabase();
			return database.delete("userinfo",
					selection.toString(), selectionArgs);
		}
	}
}
