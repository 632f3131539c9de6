/*
 * Logs a user in with a mobile number and an SMS code. The request sends the code, the device id,
 * the number and the platform's source id, followed by the token parameter. parseData builds a
 * UserInfo from the session fields of the reply. Any field the reply lacks, or sets to JSON null,
 * keeps a default, so a partial reply still yields a UserInfo rather than an exception.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneSMSCaptchaLoginTranscation extends SDKBaseJsonTransaction {

    private Context mContext;
    private String mobile;
    private String captcha;

    /**
     * The arguments take captcha before mobile, the reverse of the field order; swapping them
     * would send the number as the code.
     */
    public PhoneSMSCaptchaLoginTranscation(Context context, HttpCallback httpCallback,String captcha,String mobile)
	    {
	        super(httpCallback);
	        this.mContext = context;
	        this.mobile = mobile;
	        this.captcha = captcha;
	    }
	    @Override
	    public void prepareRequestOther()
	    {
	        setParam("captcha", captcha);
	        setParam("deviceId", GameUtil.getDeviceId(mContext));
	        setParam("mobile", mobile);
	        setParam("source", SogouGamePlatform.getInstance().getSourceId());
	        setTokenParam();
	    }

	    @Override
	    public ResponseEntity parseData(ResponseEntity entity) throws JSONException
	    {
	        Long userId = null;
	        String sessionKey = null;
	        String refreshToken = null;
	        // -1 stands for "no expiry given" when expiredTime is missing or null.
	        long expired = -1;
	        String sgid = null;
	        String password = null;
	        String mobile = null;
	        JSONObject result = entity.getResultJson();
	        // isNull is true for both a missing key and a JSON null, so each optional field is
	        // read only when it is present with a value.
	        if (!result.isNull("userId"))
	        {
	            userId = result.getLong("userId");
	        }
	        if (!result.isNull("sessionKey"))
	        {
	            sessionKey = result.getString("sessionKey");
	        }
	        if (!result.isNull("refreshToken"))
	        {
	            refreshToken = result.getString("refreshToken");
	        }
	        if (!result.isNull("expiredTime"))
	        {
	            expired = result.getLong("expiredTime");
	        }
	        if (!result.isNull("sgid"))
	        {
	            sgid = result.getString("sgid");
	        }
	        if (!result.isNull("password"))
	        {
	            password = result.getString("password");
	        }
	        if (!result.isNull("userInfo"))
	        {
	            JSONObject _result = result.getJSONObject("userInfo");
	            if (!_result.isNull("email"))
	            {
	                // The user field of UserInfo is filled from the "email" entry of the userInfo
	                // object; when there is no userInfo object it stays null.
	                mobile = _result.getString("email");
	            }
	        }

	        UserInfo userInfo = new UserInfo();
	        // Type 5 is set for every login made through this request.
	        userInfo.setUserType(5);
	        userInfo.setUser(mobile);
	        userInfo.setPassword(password);
	        userInfo.setUserId(userId);
	        userInfo.setSessionKey(sessionKey);
	        userInfo.setExpired(expired);
	        userInfo.setRefreshToken(refreshToken);
	        // Login time is the device clock at parse time, in milliseconds since the epoch.
	        userInfo.setLoginTime(System.currentTimeMillis());
	        userInfo.setSgid(sgid);
	        if (!result.isNull("userInfo"))
	        {
	            // The whole userInfo object is also kept as JSON text, for callers that need
	            // fields not copied above.
	            userInfo.userInfo = result.getJSONObject("userInfo").toString();
	        }
	        entity.setData(userInfo);
	        return entity;
	    }
	
	public String getDevelopUrl() {
		return "https://dev.gamesdk.example/api/v2.2/login/sms";
	}
	public String getBasicUrl() {
		return "https://gamesdk.example/api/v2.2/login/sms";
	}
	public String getTag() {
		// The tag is a literal string rather than getSimpleName(), so renaming the class will not
		// change it.
		return "PhoneSMSCaptchaLoginTranscation";
	}

}
