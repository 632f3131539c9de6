/*
 * Registers an account by SMS. It sends the mobile number, password, captcha, source and device
 * id, plus bindUid when the second constructor supplied a non-zero one, and then the token
 * parameter. parseData returns the result's email field, or an empty string when the server sends
 * none.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信注册
 */
public class SmsRegTranscation extends SDKBaseJsonTransaction {
    
    private static final String TAG = SmsRegTranscation.class.getSimpleName();
    
    private String gid;
    /**
     * Only the binding constructor sets this field. The first constructor leaves it null, which
     * keeps bindUid out of the request.
     */
    private String uid;
    private String mobile;
    private String password;
    
    private String captcha;
    private String udid;
    private String source;
    
    public SmsRegTranscation(HttpCallback callback, String udid, String source, String gid, String mobile, String password, String captcha) {
        super(callback);
        this.gid = gid;
        this.mobile = mobile;
        this.password = password;
        this.captcha = captcha;
        this.source = source;
        this.udid = udid;
        
        Logger.d(TAG, "SmsRegTranscation: gid:" + gid + " mobile:" + mobile + " captcha:" + captcha
                + " source:" + source + " udid:" + udid);
    }
    
    /**
     * 完善账号，注册结果绑定到 bindUid
     */
    public SmsRegTranscation(HttpCallback callback, String udid, String source, String gid, String mobile, String password,
            String captcha, String bindUid) {
        super(callback);
        this.gid = gid;
        this.mobile = mobile;
        this.password = password;
        this.captcha = captcha;
        this.source = source;
        this.udid = udid;
        this.uid = bindUid;
        Logger.d(TAG, "Perfect account smsRegTranscation: gid:" + gid + " mobile:" + mobile
                + " captcha:" + captcha
                + " source:" + source + " udid:" + udid);
    }
    
    public String getDevelopUrl() {
        return "http://dev.api.example/api/v2/register/sms";
    }
    
    public String getBasicUrl() {
        return "http://api.example/api/v2/register/sms";
    }
    
    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
        this.setParam("mobile", mobile);
        this.setParam("password", password);
        this.setParam("captcha", captcha);
        this.setParam("source", source);
        this.setParam("deviceId", udid);
        // bindUid is sent only for a non-null uid whose int value is not zero: "0" is skipped and
        // "1024" is sent. A uid that is not a decimal int, or that lies outside int range, makes
        // Integer.valueOf throw NumberFormatException.
        if (uid != null && Integer.valueOf(uid) != 0 ) {
            this.setParam("bindUid", uid);
        }
        setTokenParam();
    }
    
    @Override
    public ResponseEntity parseData(ResponseEntity responseEntity) throws JSONException {
        String data = null;
        JSONObject jsonObj = responseEntity.getResultJson();
        
        // The check uses has instead of isNull, so an email key that holds a JSON null still
        // reaches getString, unlike the isNull checks in the other parsers.
        if (jsonObj.has("email")) {
            data = jsonObj.getString("email");
        } else {
            // The data is never null, because an absent email becomes the empty string.
            data = "";
        }
        
        responseEntity.setData(data);
        return responseEntity;
    }
    
    public String getTag() {
        return "SmsRegTranscation";
    }
}
