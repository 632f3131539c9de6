/*
 * Exchanges a third-party account's openId and openKey for a platform session. prepareRequestOther
 * sends those credentials with the app id, source, device id and pf fields, then calls
 * setTokenParam. parseData reads the session fields from the result JSON and packs them into a
 * UserInfo, together with the user name given to the constructor. That UserInfo becomes the
 * entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ SSO access
 * After get QQ Token, and validate
 * We try to use sogou sdk system
 */
public class QQSSOTranscation extends SDKBaseJsonTransaction {
//    sgid string  qq开放平台的第三方app的appId
//    source  string  游戏的sourceId
//    deviceId string 终端的唯一标示
//    openId string qq的用户id，由腾讯通过api返回
//    openKey string 用户的凭证串
// response data with SGUser info
    private static final String TAG = QQSSOTranscation.class.getSimpleName();
    private String sgid;
    private String sourceId;
    private String udid;
    /**
     * This value is not sent with the request; it is only copied into the returned UserInfo.
     */
    private String user;
    private String openId;
    private String openKey;
    private String pf;
    private String pfKey;

    public QQSSOTranscation(HttpCallback callback, String sgid, String user, String sourceId, String udid, String openId,
            String openKey, String pf, String pfKey) {
        super(callback);
        this.sgid = sgid;
        this.sourceId = sourceId;
        this.udid = udid;
        this.user = user;
        this.openId = openId;
        this.openKey = openKey;
        this.pf = pf;
        this.pfKey = pfKey;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        setParam("sgid", sgid);
        setParam("source", sourceId);
        setParam("deviceId", udid);
        setParam("openId", openId);
        setParam("openKey", openKey);
        setParam("pf", pf);
        setParam("pfkey", pfKey);
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException {
        // Each field keeps its default when its key is missing or JSON null: null for the id and
        // strings, and -1 for expiredTime.
        Long userId = null;
        String sessionKey = null;
        String refreshToken = null;
        long expired = -1;
        // This local sgid shadows the field, so the returned UserInfo gets the server's sgid
        // rather than the app id sent in the request.
        String sgid = null;
        String userinfo = null;
        JSONObject result = entity.getResultJson();
        // getLong and getString throw JSONException on values of the wrong type. The exception
        // propagates, because parseData declares it.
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

        if (!result.isNull("sgid")) {
            sgid = result.getString("sgid");
        }
        if (!result.isNull("userInfo")) {
            userinfo = result.getString("userInfo");
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUser(user);
        userInfo.setUserId(userId);
        userInfo.setUserType(2);
        userInfo.setSessionKey(sessionKey);
        userInfo.setExpired(expired);
        userInfo.setRefreshToken(refreshToken);
        // The login time is the local clock at parse time, in milliseconds.
        userInfo.setLoginTime(System.currentTimeMillis());
        userInfo.setSgid(sgid);
        userInfo.setUserInfo(userinfo);

        // The same entity is returned with only its data replaced; its code and message are not
        // touched here.
        entity.setData(userInfo);
        return entity;
    }

    @Override
    public String getDevelopUrl() {
        return "http://dev.sdk.g.evrovan.com/api/v2/login/qq_3rd";
    }

    @Override
    public String getBasicUrl() {
        return "http://gamesdk.evrovan.com/api/v2/login/qq_3rd";
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
