/*
 * Builds a payment request and reads its JSON reply. prepareRequestOther copies every entry of the
 * supplied map into the request params, collects URL-encoded "key=value" pairs in a sorted set,
 * and adds an "api_token" param computed from that set by GameUtil.getSig. parseData takes a code
 * and message from an "error" object, and bargainor_id, token_id and order_id from a "result"
 * object, into a map set as the entity's data. getDevelopUrl and getBasicUrl join one shared path
 * to two different hosts.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseStringTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TenPayTranscation extends BaseStringTransaction {
	
	private static final String TAG = TenPayTranscation.class.getSimpleName() ;
	
	private Map<String,String> mDataMap;


	public TenPayTranscation(Map<String,String> dataMap,HttpCallback callback) {
		super(callback);
		mDataMap = dataMap;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);//禁用缓存
		// A TreeSet keeps the pairs in natural string order, so the signature input does not
		// depend on the map's iteration order; identical pair strings collapse into one.
		SortedSet<String> strings = new TreeSet<String>();
		for (String key : mDataMap.keySet()) {
			String value = mDataMap.get(key) ;
			setParam(key, value);
			Logger.d(TAG,key+"----------"+value) ;
			try {
				// If encoding throws, the pair is left out of the signature even though setParam
				// has already added it to the request.
				strings.add(key + "=" + URLEncoder.encode(value,"utf-8")) ;
			   }catch (Exception e){
			   e.printStackTrace();
			}
		}
		// Added only after the loop, so the signature covers every pair collected above.
		setParam("api_token", GameUtil.getSig(strings));
	}

	@Override
	public ResponseEntity parseData(String content) {
		ResponseEntity entity = new ResponseEntity() ;
		// These defaults hold when the reply has no "error" object, so a reply with only "result"
		// ends with code 200 and an empty message.
		int code = 200 ;
		String msg = "" ;
		try {
			JSONObject jsonObj = new JSONObject(content) ;
			Logger.i("Tenpay:", content) ;
			if (!jsonObj.isNull("error")){
				JSONObject jerror = jsonObj.getJSONObject("error") ;
				if (!jerror.isNull("code")) {
					code = jerror.getInt("code") ;
				}
				if (!jerror.isNull("message")){
					msg = jerror.getString("message") ;
				}
			}
			if (!jsonObj.isNull("result")){
				JSONObject resultObj = jsonObj.getJSONObject("result") ;
				HashMap<String, String> map = new HashMap<String, String>() ;
				if (!resultObj.isNull("params")){//params内部内容
					JSONObject paramsObj = resultObj.getJSONObject("params") ;
					if (!paramsObj.isNull("bargainor_id")){
						map.put("bargainor_id", paramsObj.getString("bargainor_id")) ;
					}
					if (!paramsObj.isNull("token_id")){
						map.put("token_id", paramsObj.getString("token_id")) ;
					}
				}
				if (!resultObj.isNull("order_id")){
					map.put("order_id", resultObj.getString("order_id")) ;
				}
				// Data is set only when "result" is present, and keys missing from the reply are
				// absent from the map.
				entity.setData(map) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any malformed JSON returns early with code -3, and the entity's data stays unset.
			entity.setCode(-3) ;
			entity.setMsg(HttpErrorUtil.getErrorMsg(-3)) ;
			return entity;
		}
		entity.setCode(code) ;
		entity.setMsg(msg) ;
		return entity;
	}

	@Override
	public String getDevelopUrl() {
		return "https://dev.paygate.example" + getPayUrl() ;
	}

	@Override
	public String getBasicUrl() {
		return "https://api.paygate.example" + getPayUrl() ;
	}
	
	private String getPayUrl(){
		return "/api/v1/payment/tenpay" ;
	}

	@Override
	public String getTag() {
		return "TenPayTranscation";
	}

}
