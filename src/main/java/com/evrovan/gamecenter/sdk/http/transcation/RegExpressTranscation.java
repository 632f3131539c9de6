/*
 * Sends the express-login request for a device and game. prepareRequestOther posts gid, source and
 * udid plus an api_token signature over them. parseData turns the JSON reply into a ResponseEntity
 * carrying the error code and message and, when a result object is present, a new UserInfo.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.BaseHttpTransaction;
import com.evrovan.gamecenter.sdk.http.HttpCallback;
import com.evrovan.gamecenter.sdk.http.HttpErrorUtil;
import com.evrovan.gamecenter.sdk.http.ResponseEntity;
import com.evrovan.gamecenter.sdk.util.GameUtil;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class RegExpressTranscation extends BaseHttpTransaction {

	private String udid;

	private String gid;

	private String source;

	public RegExpressTranscation(HttpCallback callback, String udid,
			String source, String gid) {
		super(callback);
		this.gid = gid;
		this.source = source;
		this.udid = udid;
	}

	@Override
	public String getDevelopUrl() {
		return "https://dev.gameplatform.example/api/v1/login/express";
	}

	@Override
	public String getBasicUrl() {
		return "https://api.gameplatform.example/api/v1/login/express";
	}

	@Override
	public void prepareRequestOther() {

		setParam("gid", gid);
		setParam("source", source);
		setParam("udid", udid);
		// TreeSet keeps the key=value strings sorted, so the signature input is always ordered
		// gid, source, udid whatever the insertion order.
		SortedSet<String> allParams = new TreeSet<String>();
		
		try {
			
			allParams.add("gid=" + URLEncoder.encode(gid, "utf-8"));
			allParams.add("source=" + URLEncoder.encode(source, "utf-8"));
			allParams.add("udid=" + URLEncoder.encode(udid, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setParam("api_token", GameUtil.getSig(allParams));
	}

	@Override
	public ResponseEntity parseData(String content) {
		ResponseEntity entity = new ResponseEntity();
		// A reply with no error object yields code 0 and an empty message.
		int code = 0;
		String msg = "";

		try {
			Long userId = null;
			String sessionKey = null;

			JSONObject jsonObj = new JSONObject(content);
			if (!jsonObj.isNull("error")) {
				JSONObject jerror = jsonObj.getJSONObject("error");
				if (!jerror.isNull("code")) {
					code = jerror.getInt("code");
				}

				if (!jerror.isNull("message")) {
					msg = jerror.getString("message");
				}

			}

			if (!jsonObj.isNull("result")) {
				JSONObject result = jsonObj.getJSONObject("result");
				if (!result.isNull("user_id")) {
					userId = result.getLong("user_id");
				}

				if (!result.isNull("session_key")) {
					sessionKey = result.getString("session_key");
				}

				// Created whenever result exists, even if user_id or session_key is missing, in
				// which case that field stays null; user type 0 and the current time are set here.
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(userId);
				userInfo.setSessionKey(sessionKey);
				userInfo.setUserType(0);
				userInfo.setLoginTime(System.currentTimeMillis());
				entity.setData(userInfo);
			}

		} catch (JSONException e) {
			// Malformed JSON or a field of the wrong type ends up here and is reported as code -3
			// with that code's standard message, dropping anything parsed so far.
			e.printStackTrace();
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil.getErrorMsg(
					-3, ""));
			return entity;
		}
		entity.setCode(code);
		entity.setMsg(msg);

		return entity;
	}

	@Override
	public String logTag() {
		return "RegExpressTranscation";
	}

}
