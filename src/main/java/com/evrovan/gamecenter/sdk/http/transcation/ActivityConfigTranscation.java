/*
 * Fetches the activity list for the current game and caches it on the device instead of handing it
 * to the caller. prepareRequestOther sends the game id and SDK version string, then signs the same
 * two pairs into "apiToken". parseData reads "code" and "msg" and stores the whole "data.result"
 * array as a string in shared preferences under "activity_dialog_info". It also stores the first
 * entry's "pushType" under "activity_dialog_isshowing". The returned entity carries only code and
 * message, never data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityConfigTranscation extends BaseJsonTransaction {

	/**
	 * Used only by parseData, to reach shared preferences.
	 */
	private Context mContext;
	private String TAG = ActivityConfigTranscation.class.getSimpleName();

	public ActivityConfigTranscation(Context context, HttpCallback callBack) {
		super(callBack);
		mContext = context;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("gid", ""+SogouGamePlatform.getInstance().getGameConfig().gid);
		setParam("sdkVersion", "v2.34");
		// TreeSet sorts the pairs and drops duplicates, so the signature input never depends on
		// insertion order. It must mirror the params set above, because GameUtil.getSig only sees
		// what is in this set.
		SortedSet<String> params = new TreeSet<String>();
		try {
			params.add("gid="+URLEncoder.encode(""+SogouGamePlatform.getInstance().getGameConfig().gid, "utf-8"));
			params.add("sdkVersion="+URLEncoder.encode("v2.34", "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setParam("apiToken",GameUtil.getSig(params));
	}

	@Override
	public ResponseEntity parseData(JSONObject content) {
		Logger.d(getTag(), "Get app config info:"+content);
        ResponseEntity entity = new ResponseEntity();
        // Defaults stay 0 and "" when the key is absent or holds JSON null.
        int code = 0;
        String msg = "";
        try {
            if (!content.isNull("code")) {
                code = content.getInt("code");
            }
            if (!content.isNull("msg")) {
                msg = content.getString("msg");
            }
            // Shared preferences change only when both "data" and its "result" array are present;
            // otherwise the earlier stored values stay as they were.
            if (!content.isNull("data")) {
            	content = content.getJSONObject("data");
                    if(!content.isNull("result")) {
                        JSONArray result = content.getJSONArray("result");
                    	if(result.length()>0){
                    		// The full array is stored, but the pop flag comes from element 0
                    		// alone, defaulting to "2" when it has no "pushType".
                    		String sDialogInfo = result.toString();
	                        JSONObject obj = (JSONObject)result.get(0);//只取第一个活动
	                        String sIsPop = obj.optString("pushType", "2");
	                        SharePreferenceUtil.removeStringValue(mContext, "activity_dialog_info");
	                        SharePreferenceUtil.setStringValue(mContext, "activity_dialog_info", sDialogInfo);
	                        SharePreferenceUtil.setStringValue(mContext, "activity_dialog_isshowing", sIsPop);
                    	}else{//清除活动信息
                       		SharePreferenceUtil.removeStringValue(mContext, "activity_dialog_info");
	                        SharePreferenceUtil.setStringValue(mContext, "activity_dialog_isshowing", "2");
                    	}
                    }
            }
        } catch (JSONException e) {
            // Any JSON error returns -3 and drops the code and msg read so far.
            e.printStackTrace();
            entity.setCode(-3);
            entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
            return entity;
        }
        entity.setCode(code);
        entity.setMsg(msg);
        return entity;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev.platform.example/api/v2/ad/list";
	}

	@Override
	public String getBasicUrl() {
		return "http://platform.example/api/v2/ad/list";
	}

	/**
	 * Supplies the tag used by the debug log in parseData.
	 */
	public String getTag() {
		return "ActivityConfigTranscation";
	}

}
