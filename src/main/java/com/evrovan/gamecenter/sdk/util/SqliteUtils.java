/*
 * Creates and opens the SDK's SQLite database file through one process-wide helper, building three
 * tables on first open and rebuilding them from scratch when DB_VERSION is raised.
 */
package com.evrovan.gamecenter.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK database: saved accounts (userinfo), game download states (game) and game APK
 * downloads (sdk_download_apk), as read and written by the dao.impl classes.
 */
public class SqliteUtils extends SQLiteOpenHelper {

    private static final String DB_NAME = "gamecenter_sdk.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every table, so all saved accounts and
     * download records are lost.
     */
    private static final int DB_VERSION = 1;

    private static SqliteUtils instance;

    private SqliteUtils(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SqliteUtils getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so an Activity passed in is
            // not held by the long-lived singleton; later calls ignore their context argument.
            instance = new SqliteUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** Writable database (GameInfoDaoImpl inserts and updates through it). */
    public SQLiteDatabase getRDb() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new, and again from onUpgrade after the tables have
        // been dropped.
        db.execSQL("create table if not exists userinfo ("
                + "_id integer primary key autoincrement, user_id integer, session_key text, "
                + "user_type integer, user_name text, user_password text, expired_time integer, "
                + "refresh_token text, sgid text, login_time integer)");
        db.execSQL("create table if not exists game ("
                + "_id integer primary key autoincrement, app_id text, app_state integer)");
        // Column order must match GameBean.toArrayForInsert (positional replace into).
        db.execSQL("create table if not exists sdk_download_apk ("
                + "appId text primary key, name text, icon text, category text, packageName text, "
                + "size integer, wapDownloadUrl text, progress real, endPostion integer, "
                + "status integer, etag text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped whatever oldVersion and newVersion are.
        db.execSQL("drop table if exists userinfo");
        db.execSQL("drop table if exists game");
        db.execSQL("drop table if exists sdk_download_apk");
        onCreate(db);
    }
}
