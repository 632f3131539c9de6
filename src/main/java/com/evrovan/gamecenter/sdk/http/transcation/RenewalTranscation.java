/*
 * Renews the session of a logged-in user. prepareRequestOther sends the user id, current session
 * key, refresh token, device id and sgid taken from the UserInfo passed in, then calls
 * setTokenParam. parseData reads the result object and writes the new session key, expiry, refresh
 * token, sgid and userInfo string back into that same UserInfo, which is also returned as the
 * entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷取sessionKey
 */
public class RenewalTranscation extends SDKBaseJsonTransaction {
	/**
	 * Shared with the caller and changed in place by parseData. It must be non-null when the
	 * request is prepared.
	 */
	private UserInfo userInfo;
	private String udid;

	public RenewalTranscation(HttpCallback callback, UserInfo userInfo, String udid) {
		super(callback);
		this.udid = udid;
		this.userInfo = userInfo;
	}

	@Override
	public void prepareRequestOther() {

		this.setShouldCache(false);
		// The numeric user id is sent as its decimal string form.
		String uid = String.valueOf(userInfo.getUserId());
        setParam("userId", uid);
		setParam("sessionKey", userInfo.getSessionKey());
		setParam("refreshToken", userInfo.getRefreshToken());
		setParam("deviceId", udid);
        setParam("sgid", userInfo.getSgid());

		setTokenParam();
	}

    @Override
	public ResponseEntity parseData(ResponseEntity entity) throws JSONException{
        String sessionKey = null, refreshToken = null, sgid = "", userInfoStr = "";
        // Defaults for missing fields: expired is -1, sessionKey and refreshToken are null, and
        // sgid and userInfoStr are empty strings.
        long expired = -1l;
        JSONObject result = entity.getResultJson();

        if (!result.isNull("sessionKey")) {
            sessionKey = result.getString("sessionKey");
        }
        if (!result.isNull("expiredTime")) {
            expired = result.getLong("expiredTime");
        }
        if (!result.isNull("refreshToken")) {
            refreshToken = result.getString("refreshToken");
        }
        if (!result.isNull("sgid")) {
            sgid = result.getString("sgid");
        }
        if (!result.isNull("userInfo")) {
            userInfoStr = result.getString("userInfo");
        }

        // The old and new session keys are compared, but a mismatch is only logged; the new value
        // overwrites the old one either way.
        String session = userInfo.getSessionKey();
        if (session != null && !session.equals(sessionKey)) {
            Logger.e(TAG, "Session is not same");
        }
         // Missing reply fields overwrite stored values with the defaults. A reply without
         // refreshToken, for example, leaves the user's refresh token null.
         userInfo.setSessionKey(sessionKey);
        userInfo.setExpired(expired);
        userInfo.setRefreshToken(refreshToken);
        userInfo.setSgid(sgid);
        userInfo.setUserInfo(userInfoStr);
        entity.setData(userInfo);

        return entity;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev.sdk.g.evrovan.com/api/v2/login/refreshSessionKey";
	}

	@Override
	public String getBasicUrl() {
		return "http://gamesdk.evrovan.com/api/v2/login/refreshSessionKey";
	}

	@Override
	public String getTag() {
		return "RenewalTranscation";
	}
}
