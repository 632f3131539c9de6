/*
 * Logs in with a username and password and builds a UserInfo from the reply. prepareRequestOther
 * sets username, password, the gid from the platform singleton's game config, source and udid. It
 * then signs a sorted set of "name=value" strings with GameUtil.getSig and sends the result as
 * apiToken. parseData reads the full reply, taking the code and message from the error block and
 * the session fields from result, and returns a new UserInfo stamped with the local login time.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 账号登录
 */
public class SMSLoginTranscation extends BaseJsonTransaction {
	private static final String TAG = SMSLoginTranscation.class.getSimpleName();
	private String userName;
    private String password;
    private String sourceId;
    private String udid;

	/**
	 * With this constructor all four credential fields stay null. In prepareRequestOther, encoding
	 * the null userName throws; the exception is caught and printed, and apiToken is never set.
	 */
	public SMSLoginTranscation(HttpCallback callback) {
		super(callback);
	}

    public SMSLoginTranscation(HttpCallback callback, String userName, String password, String sourceId, String udid) {
        super(callback);
        this.userName = userName;
        this.password = password;
        this.sourceId = sourceId;
        this.udid = udid;
        Logger.d(TAG, "LoginTranscation init");
    }

	@Override
	public void prepareRequestOther() {
		this.setShouldCache(false);

        // One try block covers both setting parameters and signing, so a failure at any step skips
        // everything after it.
        try {
            setParam("username", userName);
            setParam("password", password);
            setParam("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
            setParam("source", sourceId);
            setParam("udid", udid);

            SortedSet<String> allParams = new TreeSet<String>();
            // Only username, password and gid are URL-encoded in the signed strings. source and
            // udid go in raw, so the signature covers their unencoded form while the request
            // carries them through setParam.
            allParams.add("username=" + URLEncoder.encode(userName, "utf-8"));
            allParams.add("password=" + URLEncoder.encode(password, "utf-8"));
            allParams.add("gid=" + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance()
                    .getGameConfig().gid), "utf-8"));
            allParams.add("source=" + sourceId);
            allParams.add("udid=" + udid);

            // TreeSet order makes the signed sequence gid=, password=, source=, udid=, username=.
            String sign = GameUtil.getSig(allParams);
            setParam("apiToken", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev.sdk.g.evrovan.com/api/v1/login/passportV2";
	}

	@Override
	public String getBasicUrl() {
		return "http://gamesdk.evrovan.com/api/v1/login/passportV2";
	}

    @Override
	public ResponseEntity parseData(JSONObject content) {
		ResponseEntity entity = new ResponseEntity();
		try {
			int code = 0;
			String msg = "";
            // userId is a boxed Long so it can stay null when the result lacks it. expired stays
            // -1 when expiredTime is missing.
            Long userId = null;
            String sessionKey = null, refreshToken = null;
            long expired = -1;

			JSONObject jsonObj = content;
			if (!jsonObj.isNull("error")) {
				JSONObject jerror = jsonObj.getJSONObject("error");
				if (!jerror.isNull("code")) {
					code = jerror.getInt("code");
				}
				if (!jerror.isNull("msg")) {
					msg = jerror.getString("msg");
				}
			}
			// A UserInfo is built only when a result object exists. Otherwise the entity carries
			// just the code and message.
			if (!jsonObj.isNull("result")) {
				JSONObject result = jsonObj.getJSONObject("result");

				if (!result.isNull("userId")) {
					userId = result.getLong("userId");
				}
                if (!result.isNull("sessionKey")) {
                    sessionKey = result.getString("sessionKey");
                }
                if (!result.isNull("refreshToken")) {
                    refreshToken = result.getString("refreshToken");
                }
                if (!result.isNull("expiredTime")) {
                    expired = result.getLong("expiredTime");
                }

                // The user type is fixed at 1, and the username and password come from this
                // request, not from the reply.
                UserInfo userInfo = new UserInfo();
                userInfo.setUser(userName);
                userInfo.setPassword(password);
                userInfo.setUserId(userId);
                userInfo.setUserType(1);
                userInfo.setSessionKey(sessionKey);
                userInfo.setExpired(expired);
                userInfo.setRefreshToken(refreshToken);
                // Login time is the device clock in milliseconds at parse time, not a server
                // value.
                userInfo.setLoginTime(System.currentTimeMillis());
                // The userInfo string is assigned directly to the field, and only when present, so
                // a missing value leaves the field at its default.
                if (!result.isNull("userInfo")) {
                    userInfo.userInfo = result.getString("userInfo");
                }

				entity.setData(userInfo);
			}

			// Code and message come only from the error block, so data and a nonzero code can be
			// set together.
			entity.setCode(code);
			entity.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
		}
		return entity;
	}

	@Override
	public String getTag() {
		return "LoginTranscation";
	}
}
