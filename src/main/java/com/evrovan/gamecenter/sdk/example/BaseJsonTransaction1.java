/*
 * Sends a JSON request through the shared Volley request queue and turns the response into
 * HttpCallback calls. get() and post() call process, which runs configDevMode, then prepareRequest
 * so the subclass can fill params through setParam, then builds a JSONObjectRequest and queues it.
 * An "error" object in the response leads to onFailure with its code and message, a "result"
 * object leads to onSuccess with code 200, and a response with neither triggers no callback.
 */
package com.evrovan.gamecenter.sdk.example;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evrovan.wan.common.GameVolley;
import com.evrovan.wan.common.net.BaseTranscation;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.JSONObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonTransaction1 extends BaseTranscation  {
	public BaseJsonTransaction1(HttpCallback callback) {
		this.callback = callback;
		// TAG takes the runtime subclass name, and mQueue is the queue that GameVolley gives to
		// every transaction.
		TAG = getClass().getName();
		mQueue = GameVolley.getRequestQueue();
	}
	private JSONObjectRequest jsonObjectRequest = null;
	
	/**
	 * 这个url不包含querString, http get方式才会有.
	 */
	public String getUrl(){
		// Stays null until process has built a request.
		if (jsonObjectRequest != null) {
			return jsonObjectRequest.getUrl();
		} else {
			return null;
		}
	}
	
	public Request<JSONObject> process(final int method) {
		configDevMode();
		prepareRequest();

		// 不支持post中的query string
		if (Request.Method.GET == method) {
			// For GET the params are folded into url as a query string; for POST the url is left
			// as is.
			url = getUrlWithQueryString(url);
		}
        try {
            jsonObjectRequest = new JSONObjectRequest(method,url,params, responseListener, errorListener);
            jsonObjectRequest.setShouldCache(shouldCache);
            // POST requests are never cached, whatever shouldCache says.
            if(Request.Method.POST == method){
            	jsonObjectRequest.setShouldCache(false);
            }
            jsonObjectRequest.setForceCache(forceCache);
            mQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            // A failure while building or queuing is reported as onFailure with code -2 and the
            // exception message; the method then returns the previous value of jsonObjectRequest,
            // which may be null.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-2, e.getMessage(),
                        null);
            }
        }
		return jsonObjectRequest;
	}

	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jsonObj) {

			System.out.println(jsonObj);
			// code starts at 200 and msg empty, and error fields that are missing or null keep
			// these defaults, so {"error":{"message":"x"}} gives onFailure(200, "x", ...).
			int code = 200;
			String msg = "";
			try {
				if(!jsonObj.isNull("error")){
					JSONObject jerror = jsonObj.getJSONObject("error");
					if(!jerror.isNull("code")){
						code = jerror.getInt("code");
					}
					if(!jerror.isNull("message")){
						msg = jerror.getString("message");
					}
					callback.onFailure(code,msg , "onResponse_Error" + getTag());
				}else if(!jsonObj.isNull("result")){
					JSONObject resultObj = jsonObj.getJSONObject("result");
					callback.onSuccess(code,msg,resultObj);
				}
			} catch (JSONException e) {
				// An error or result that is not a JSON object only prints the stack trace, and no
				// callback runs.
				e.printStackTrace();
			}
		}
	};

	public void prepareRequest() {
		// The subclass fills the request here, before process reads url and params.
		prepareRequestOther();
	}

	protected void setParam(Map<String, String> dataMap) {
		params = dataMap;
	}

	public abstract void prepareRequestOther();

	public void get() {
		process(Request.Method.GET);
	}

	public void post() {
		process(Request.Method.POST);
	}
	
}
