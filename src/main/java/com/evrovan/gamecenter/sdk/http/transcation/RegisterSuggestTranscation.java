/*
 * Requests a suggested account username for the registration page and parses the reply. The
 * constructor stores the password and optional captcha, and reads the game id, source id and
 * device serial from the platform config and GameUtil. prepareRequestOther sends these as request
 * parameters, plus an apiToken computed from the same values as sorted, URL-encoded key=value
 * strings. parseData turns the JSON reply into a ResponseEntity holding the error code, the
 * message and the result string.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.util.GameUtil;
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
 * Description : 注册页推荐
 */
public class RegisterSuggestTranscation extends BaseJsonTransaction {
	private String TAG = RegisterSuggestTranscation.class.getSimpleName();
	private String source;
	private String password;
	private String udid;
	private String gid;
	private boolean isNeedCaptcha;
	private String captchaId;
	private String captcha;

	/**
	 * The gid, source and udid values are read once here, so a later config change does not alter
	 * a request that was already built.
	 */
	public RegisterSuggestTranscation(HttpCallback callback, Context ctx, String password, boolean needCaptcha, String captchaId, String captcha) {
		super(callback);
		this.isNeedCaptcha = needCaptcha;
		this.captchaId = captchaId;
		this.captcha = captcha;
		this.gid = String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid);
		this.source = String.valueOf(GameUtil.getSourceId(ctx));
		this.password = password;
		this.udid = String.valueOf(GameUtil.getOldSerialNumber(ctx));
	}

	@Override
	public String getDevelopUrl() {
		return "https://dev.sdk.g.evrovan.com/api/v1/register/passport/suggest";
	}

	@Override
	public String getBasicUrl() {
		return "https://gamesdk.evrovan.com/api/v1/register/passport/suggest";
	}

    @Override
    public void prepareRequestOther() {

        setShouldCache(false);
        setParam("gid", gid);
        setParam("source", source);
        setParam("password", password);
        setParam("udid", udid);
        //验证码
        if (isNeedCaptcha) {
            setParam("captchaId", captchaId);
            setParam("captcha", captcha);
        }

        // The TreeSet orders the entries by their full text: captcha=, captchaId=, gid=,
        // password=, source=, udid=. The signature therefore does not depend on the order of the
        // add calls.
        SortedSet<String> allParams = new TreeSet<String>();
        try {
            allParams.add("gid=" + URLEncoder.encode(gid, "utf-8"));
            allParams.add("source=" + URLEncoder.encode(source, "utf-8"));
            allParams.add("udid=" + URLEncoder.encode(udid, "utf-8"));
            allParams.add("password=" + URLEncoder.encode(password, "utf-8"));
            if (isNeedCaptcha) {
                allParams.add("captchaId=" + URLEncoder.encode(captchaId, "utf-8"));
                allParams.add("captcha=" + URLEncoder.encode(captcha, "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sign = GameUtil.getSig(allParams);
        setParam("apiToken", sign);

    }

    @Override
	public ResponseEntity parseData(JSONObject content) {
		ResponseEntity entity = new ResponseEntity();
		try {
			// If the reply has no error object, the code stays 0 and the message stays empty.
			int code = 0;
			String msg = "";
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

            if (!jsonObj.isNull("result")) {
                // The result field is stored as a plain string in the entity's data.
                String userName = jsonObj.getString("result");
                entity.setData(userName);
            }

			entity.setCode(code);
			entity.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply gets code -3 and the message that HttpErrorUtil gives for that
			// code, replacing any code or message already parsed.
			entity.setCode(-3);
			entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
		}
		return entity;
	}

	@Override
	public String getTag() {
		return TAG;
	}
}
