/*
 * Registers a username and password account, optionally bound to an existing uid and optionally
 * carrying a captcha answer. The constructors only store their inputs. prepareRequestOther turns
 * them into request parameters, adds a device id taken from GameUtil's registered device info for
 * the stored context, and calls setTokenParam last. parseData reads the result object and, when it
 * contains a url, returns a Captcha built from that url and captchaId as the data; otherwise the
 * data is null.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 注册账号
 */
public class RegTranscation extends SDKBaseJsonTransaction {
	private String userName;
	private String password;
	private String sourceId;

    /**
     * A boxed Boolean that is always assigned from a primitive boolean, so it is never null when
     * read in prepareRequestOther.
     */
    private Boolean isNeedCaptcha;
    private String captchaId;
    private String captcha;

    private Context mContext;

    /**
     * Set only by the second constructor. With the first constructor it stays null and no bindUid
     * is sent.
     */
    private String uid;

	public RegTranscation(Context ctx, HttpCallback callback, String userName, String password, String sourceId,boolean needCaptcha, String captchaId,String captcha) {
		super(callback);
        this.mContext = ctx;
		this.userName = userName;
		this.password = password;
		this.sourceId = sourceId;

        this.isNeedCaptcha = needCaptcha;
        this.captchaId = captchaId;
        this.captcha = captcha;
	}
    public RegTranscation(Context ctx, HttpCallback callback, String userName, String password, String sourceId,boolean needCaptcha, String captchaId,String captcha,String uid) {
        super(callback);
        this.mContext = ctx;
        this.userName = userName;
        this.password = password;
        this.sourceId = sourceId;

        this.isNeedCaptcha = needCaptcha;
        this.captchaId = captchaId;
        this.captcha = captcha;
        this.uid = uid;
    }

    @Override
	public String getDevelopUrl() {
		return "http://dev.sdk.g.evrovan.com/api/v2/register/passport";
	}

	@Override
	public String getBasicUrl() {
		return "http://gamesdk.evrovan.com/api/v2/register/passport";
	}

    @Override
    public void prepareRequestOther() {

        setShouldCache(false);
        setParam("username", userName);
        setParam("password", password);
        setParam("source", sourceId);
        // mContext must be non-null here, since the device info is looked up from it.
        setParam("deviceId", GameUtil.getRegistedDeviceInfo(mContext).getDeviceid());
        // bindUid is sent only when uid is non-null and parses to a nonzero integer, so "0" is
        // treated the same as no uid. A uid that is not numeric throws NumberFormatException at
        // this point.
        if(uid != null && Integer.valueOf(uid) != 0){
            setParam("bindUid", uid);
        }


        //验证码
        if(isNeedCaptcha){
            setParam("captchaId", captchaId);
            setParam("captcha", captcha);
        }

        setTokenParam();

    }

	@Override
	public ResponseEntity parseData(ResponseEntity entity) throws JSONException {
        Captcha cp = null;
        String url = null, captchaId = null;
        JSONObject jsonObj = entity.getResultJson();
        // The presence of url alone decides whether a Captcha is returned. When url is present,
        // captchaId must be present too, or getString throws JSONException. Null data means the
        // reply asked for no captcha.
        if (!jsonObj.isNull("url")) {
            url = jsonObj.getString("url");
            captchaId = jsonObj.getString("captchaId");

            cp = new Captcha();
            cp.setUrl(url);
            cp.setCaptchaId(captchaId);
        }
        entity.setData(cp);
		return entity;
	}

	@Override
	public String getTag() {
		return "RegTranscation";
	}
}
