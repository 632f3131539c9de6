/*
 * Logs a user in with name and password. prepareRequestOther sends the credentials, source and
 * device id, adds the captcha id and answer only when the constructor was told a captcha is
 * needed, and calls setTokenParam last. parseData reads the login result from the entity's result
 * JSON into a new UserInfo, has GameUtil.setUserType decide whether it is a guest, and stores the
 * UserInfo as the entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 *  
 *
 */
public class LoginTranscation extends SDKBaseJsonTransaction {

    public LoginTranscation(HttpCallback callback, String userName, String password, String sourceId, String udid, boolean isNeedCaptcha, String captchaId, String captcha) {
        super(callback);
        this.userName = userName;
        this.password = password;
        this.sourceId = sourceId;
        this.udid = udid;
        this.isNeedCaptcha = isNeedCaptcha;
        this.captchaId = captchaId;
        this.captcha = captcha;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        setParam("username", userName);
        setParam("password", password);
        setParam("source", sourceId);
        setParam("deviceId", udid);
        // When false, captchaId and captcha are not sent at all, whatever values were passed in.
        if (isNeedCaptcha) {
            setParam("captchaId", captchaId);
            setParam("captcha", captcha);
        }
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity initEntity) throws JSONException {
        ResponseEntity entity = initEntity;
        Long userId = null;
        String sessionKey = null;
        String refreshToken = null;
        // -1 stands for an expiry the server didn't return; the other fields stay null when
        // absent.
        long expired = -1;
        String sgid = null;
        // This local shadows the userName field, so the UserInfo gets the email from the reply's
        // userInfo object, or null, not the name used to log in; the password, by contrast, is the
        // one this request sent.
        String userName = null;

        // 解析数据 设置UserInfo对象
        JSONObject result = entity.getResultJson();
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
            JSONObject userInfo = result.getJSONObject("userInfo");
            if (!userInfo.isNull("email")) {
                userName = userInfo.getString("email");
            }
        }
        UserInfo user = new UserInfo();
        user.setUser(userName);
        user.setPassword(password);
        user.setUserId(userId);
        // 判定用户是否是游客登录
        GameUtil.setUserType(user);
        // The session key, expiry and refresh token are filled in after setUserType has run on an
        // object holding only name, password and id.
        user.setSessionKey(sessionKey);
        user.setExpired(expired);
        user.setRefreshToken(refreshToken);
        // Login time is the device clock when the reply is parsed, not a server timestamp.
        user.setLoginTime(System.currentTimeMillis());
        user.setSgid(sgid);
        if (!result.isNull("userInfo")) {
            // The whole userInfo object is kept as a JSON string alongside the email taken from
            // it.
            user.userInfo = result.getJSONObject("userInfo").toString();
        }
        entity.setData(user);
        return entity;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getDevelopUrl() {
        return "http://dev.sdkhost.example/api/v2.2/login/passport";
    }

    @Override
    public String getBasicUrl() {
        return "http://sdkhost.example/api/v2.2/login/passport";
    }

    private static final String TAG = LoginTranscation.class.getSimpleName();
    private String userName;
    private String password;
    private String sourceId;
    // 设备号
    private String udid;
    private String captchaId;
    private String captcha;
    private Boolean isNeedCaptcha;
}
