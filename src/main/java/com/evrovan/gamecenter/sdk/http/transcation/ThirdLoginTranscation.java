/*
 * Completes a third-party login and builds a UserInfo from the server's result. The request sends
 * the sgid, source and device id with the token parameter. parseData reads each result field only
 * when it is present and non-null, stamps the login time from the device clock and stores the
 * UserInfo as the response data. The provider is not sent and is used only to derive a fallback
 * user name.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginTranscation extends SDKBaseJsonTransaction {

    private Context mContext;
    private String sgid;
    private String source;
	/**
	 * The provider is used only in parseData, to build the user name from the user id.
	 */
	private String provider;
    private String udid;

    public ThirdLoginTranscation(Context context, HttpCallback callback,
            String sgid, String source, String provider, String udid) {

        super(callback);
        this.mContext = context;
        this.sgid = sgid;
        this.source = source;
        this.provider = provider;
        this.udid = udid;
    }

    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);

        this.setParam("source", source);
        this.setParam("deviceId", udid);
        this.setParam("sgid", sgid);

        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity responseEntity)
            throws JSONException {

        String userName = null;
        // Boxed Long is used instead of long so that null can mark a field the server did not
        // send; the matching UserInfo setter is then never called.
        Long userId = null;
        String sessionKey = null;
        String refreshToken = null;
        Long expired = null;
        String sgid = null;
        String userinfo = null;

        JSONObject jsonObj = responseEntity.getResultJson();
        UserInfo userInfo = new UserInfo();

        if (!jsonObj.isNull("userId")) {
            userId = jsonObj.getLong("userId");
            // The user name is first derived from the user id and provider by
            // GameUtil.getThridUserName. Because the username field is applied later, a
            // server-supplied username replaces this derived one.
            userInfo.setUser(GameUtil.getThridUserName(String.valueOf(userId),
					provider));
        }
        if (!jsonObj.isNull("username")) {
            userName = jsonObj.getString("username");
        }
        if (!jsonObj.isNull("sessionKey")) {
            sessionKey = jsonObj.getString("sessionKey");
        }
        if (!jsonObj.isNull("refreshToken")) {
            refreshToken = jsonObj.getString("refreshToken");
        }
        if (!jsonObj.isNull("expiredTime")) {
            expired = jsonObj.getLong("expiredTime");
        }
        if (!jsonObj.isNull("sgid")) {
            sgid = jsonObj.getString("sgid");
        }
        if (!jsonObj.isNull("userInfo")) {
            userinfo = jsonObj.getString("userInfo");
        }

        // The login time is the device clock in milliseconds at parse time, not a value from the
        // server.
        userInfo.setLoginTime(System.currentTimeMillis());
        if (userId != null) {
            userInfo.setUserId(userId);
        }
        if (userName != null) {
            // This call must stay after the derived name is set at the top, so that a real
            // username wins.
            userInfo.setUser(userName);
        }
        if (sessionKey != null) {
            userInfo.setSessionKey(sessionKey);
        }
        if (expired != null) {
            userInfo.setExpired(expired);
        }
        if (refreshToken != null) {
            userInfo.setRefreshToken(refreshToken);
        }
        if (sgid != null) {
            userInfo.setSgid(sgid);
        }
        if (userinfo != null) {
            userInfo.setUserInfo(userinfo);
        }

        responseEntity.setData(userInfo);

        return responseEntity;
    }

    public String getDevelopUrl() {
        return "http://dev.api.example/api/v2/login/3rd/login";
    }

    public String getBasicUrl() {
        return "http://api.example/api/v2/login/3rd/login";
    }

    public String getTag() {
        return "ThirdLoginTranscation";
    }
}
