/*
 * Binds a mobile number to a user for a game, authenticated by the session key. It signs its own
 * request. prepareRequestOther sets four parameters, builds sorted "name=url-encoded value"
 * strings from the same values, and passes them to GameUtil.getSig to get the apiToken parameter.
 * parseData reads the full reply, taking the code and message from the error block, then replacing
 * the code with result.code when a result object exists.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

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
 * Description : 注册手机号码
 */
public class RegisterPhoneTranscation extends BaseJsonTransaction {
	/**
	 * TAG is an instance field here rather than a static one.
	 */
	private String TAG = RegisterPhoneTranscation.class.getSimpleName();
    private String gid;
    private String uid;
    private String session_key;
    private String mobile;

	public RegisterPhoneTranscation(HttpCallback callback,
                                    String gid,
                                    String uid,
                                    String session_key,
                                    String mobile) {
        super(callback);
		this.gid = gid;
        this.uid = uid;
        this.session_key = session_key;
        this.mobile = mobile;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev.sdk.g.evrovan.com/api/v1/register/phone";
	}

	@Override
	public String getBasicUrl() {
		return "http://gamesdk.evrovan.com/api/v1/register/phone";
	}

    @Override
    public void prepareRequestOther() {

        setShouldCache(false);
        setParam("gid", gid);
        setParam("uid", uid);
        setParam("session_key", session_key);
        setParam("mobile", mobile);

        // TreeSet sorts the pairs as whole strings, giving gid=, mobile=, session_key=, uid=
        // regardless of the order they are added. The signature input therefore does not depend on
        // add order.
        SortedSet<String> allParams = new TreeSet<String>();
        try {
            // If encoding throws, for example on a null value, the exception is printed and the
            // signature is computed from the pairs added before it.
            allParams.add("gid=" + URLEncoder.encode(gid, "utf-8"));
            allParams.add("uid=" + URLEncoder.encode(uid, "utf-8"));
            allParams.add("session_key=" + URLEncoder.encode(session_key, "utf-8"));
            allParams.add("mobile=" + URLEncoder.encode(mobile, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // apiToken is set after the four plain parameters, from the sorted encoded set.
        String sign = GameUtil.getSig(allParams);
        setParam("apiToken", sign);

    }

    @Override
	public ResponseEntity parseData(JSONObject content) {
		ResponseEntity entity = new ResponseEntity();
		try {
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

            // result.code overrides any code from the error block, while msg is kept. An error
            // code of 5 with a result code of 0 yields code 0. A result object with no code throws
            // JSONException, giving code -3.
            if (!jsonObj.isNull("result")) {
                JSONObject json = jsonObj.getJSONObject("result");
                code = json.getInt("code");
            }

			entity.setCode(code);
			entity.setMsg(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			// -3 is used for both the code and the HttpErrorUtil lookup of its message.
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
