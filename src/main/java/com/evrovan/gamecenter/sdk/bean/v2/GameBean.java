/*
 * Holds one game's fields. The Cursor constructor reads seven named columns through CursorUtils,
 * and toArrayForInsert writes eleven strings: those seven plus four values passed in.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

import android.database.Cursor;

import com.evrovan.gamecenter.sdk.util.CursorUtils;

public class GameBean {
	public String appId;
	public String gid;
	public String name;
	public String icon;
	public String category;
	public String score;
	public String quantity;
	public String recommend;
	public String downloadUrl;
	public String packageName;
	public String updateTime;
	public long size;
	public String version;
	public String detailUrl;
	public String wapDownloadUrl;
	public String apkUrl;
	public int type;

	public GameBean() {

	}

	/**
	 * Only these seven fields are read; every other field keeps its default null or zero.
	 */
	public GameBean(Cursor c) {
		CursorUtils cu = new CursorUtils(c);
		appId = cu.getString("appId");
		name = cu.getString("name");
		icon = cu.getString("icon");
		packageName = cu.getString("packageName");
		size = cu.getLong("size");
		wapDownloadUrl = cu.getString("wapDownloadUrl");
		category = cu.getString("category");
	}

	/**
	 * The array order differs from the parameter order, because total comes before status. String
	 * concatenation turns a null etag into the text null.
	 */
	public String[] toArrayForInsert(float progress, int status, long total,
			String etag) {
		return new String[] { appId, name, icon, category, packageName, size + "",
				wapDownloadUrl, progress + "", total + "", status + "", etag + "" };
	}
}
