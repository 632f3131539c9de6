/*
 * Submits real-name verification for the logged-in user. The constructor captures the name,
 * certificate type and number, and mobile. prepareRequestOther sends them with the user ID,
 * session key and sgid from the platform singleton, then adds the token parameter. parseData adds
 * nothing, so callers read the outcome from the response as the base class delivers it.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;

public class UserAuthTranscation extends SDKBaseJsonTransaction{

	private String TAG = UserAuthTranscation.class.getSimpleName();
	private Context mContext ;
	private String realName;
	private int certType;
	private String certNum;
	private String mobile;

	public UserAuthTranscation(Context context,HttpCallback callback,String realName,int certType,String certNum,String mobile){
		super(callback);
		this.mContext = context;
		this.realName = realName;
		this.certType = certType;
		this.certNum = certNum;
		this.mobile = mobile;
	}

	@Override
	public void prepareRequestOther() {
		this.setShouldCache(false);
		this.setParam("realName", realName);
		// certType goes out as its decimal text, so 1 becomes "1".
		this.setParam("certType", certType+"");
		this.setParam("certNum", certNum);
		this.setParam("mobile", mobile);
		// toString() is called on the user ID, so a logged-in user with a non-null ID is required.
		this.setParam("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
		this.setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		this.setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
		setTokenParam();

	}

	@Override
	public ResponseEntity parseData(ResponseEntity response) throws JSONException {
		return response;
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public String getDevelopUrl() {
		return "https://dev-api.example/api/v2/user/authInfo";
	}

	@Override
	public String getBasicUrl() {
		return "https://api.example/api/v2/user/authInfo";
	}

}
