/*
 * Sends a signed request to a path given at construction, for callers that want the raw data JSON
 * rather than a typed bean. process picks the host and runs prepareRequest, which adds gid,
 * sdkVersion and an apiToken over all parameters. For GET it then appends the parameters to the
 * URL, and it queues a JSONObjectRequest with GameVolley. The listener reads the top-level code,
 * msg and data and reports code 0 as success and any other code as failure.
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.util.Log;

import com.sogo.gamesdk.network.volley.Request;
import com.sogo.gamesdk.network.volley.Response;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.GameVolley;
import com.evrovan.wan.common.net.BaseTranscation;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.JSONObjectRequest;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonTransaction extends BaseTranscation {

    private HttpCallbcakWrapper commonHttpCallback;
    private int method = 0;//默认方式为GET方式

    public CommonJsonTransaction(String url, HttpCallbcakWrapper commonHttpCallback) {
        mUrl = url;
        this.commonHttpCallback = commonHttpCallback;
        // The wrapper supplies the real callback once, here; onResponse and the error path use
        // only this callback.
        callback = commonHttpCallback.getHttpCallback();
        TAG = this.getClass().getName();
        //default is get
    }

    public CommonJsonTransaction(String url, HttpCallbcakWrapper commonHttpCallback, int method) {
        mUrl = url;
        this.method = method;
        this.commonHttpCallback = commonHttpCallback;
        callback = commonHttpCallback.getHttpCallback();
        TAG = this.getClass().getName();
    }

    private String mUrl;
    private JSONObjectRequest jsonObjectRequest = null;

    public String getUrl() {
        if (jsonObjectRequest != null) {
            return jsonObjectRequest.getUrl();
        }
        return null;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
    }

    /**
     * Uses its own method argument, not the field, so get and post pick GET or POST whatever the
     * constructor set; 0 means GET and 1 means POST.
     */
    @Override
    public Request<JSONObject> process(int method) {
        configDevMode();

        // This must run before the GET branch so that gid, sdkVersion and apiToken end up in the
        // query string.
        prepareRequest();

        if ( method ==0 ) {
            url = getUrlWithQueryString(url);
        }

        try {
            jsonObjectRequest = new JSONObjectRequest(method, url, params, responseListener, errorListener);
            jsonObjectRequest.setShouldCache(shouldCache);
            // POST requests are never cached, even if shouldCache was set to true.
            if (1 == method) {
                jsonObjectRequest.setShouldCache(false);//post 请求取消缓存
            }
            jsonObjectRequest.setForceCache(forceCache);
            GameVolley.add(jsonObjectRequest);
            Log.d(TAG, jsonObjectRequest.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or queueing the request is reported as code -2 with the
            // exception message and no data.
            if (callback != null) {
                callback.onFailure(-2, e.getMessage(), null);
            }
        }

        return jsonObjectRequest;
    }

    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            ResponseEntity result = null;
            try {
                // A non-numeric code in the reply makes this throw, and the error is turned into
                // code -3.
                result = parseBaseData(response);
            } catch (JSONException e) {
                e.printStackTrace();
                result = new ResponseEntity();
                result.setCode(-3);
                result.setMsg(HttpErrorUtil.getErrorMsg(-3));
            }
            if (result!=null && callback!=null) {

                int tempCode= result.getCode();

                // For example, {"code":0,"msg":"ok","data":{}} calls onSuccess(0, "ok", entity),
                // while {"code":1001} calls onFailure(1001, "", entity), so callers still get the
                // entity on failure.
                if (tempCode == 0) {
                    callback.onSuccess(result.getCode(), result.getMsg(), result);
                } else {
                    callback.onFailure(result.getCode(), result.getMsg(), result);
                }
            }
        }
    };

    /**
     * Order matters: setTokenParam runs last, so the signature covers every parameter set so far,
     * including any from setParamAll or setIsNeedCaptchaParam.
     */
    public void prepareRequest() {
        prepareRequestOther();
        // Added after prepareRequestOther, so these fixed values replace any same-named parameter
        // a subclass set there.
        setParam("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));

        try {
            setParam("sdkVersion", String.valueOf("5"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //需要添加token到params里面
        setTokenParam();
    }

    private void initParams() {
        params = new HashMap<String, String>();
    }

    @Override
    public void setTokenParam() {
        setParam("apiToken", getSortParam());
    }

    @Override
    public CommonJsonTransaction setParam(String key, String value) {
        if (params == null) {
            initParams();
        }
        params.put(key, value);
        return this;
    }

    public CommonJsonTransaction setParamAll(Map<String, String> map) {
        if (params == null) {
            initParams();
        }
        if (null != map) {
            params.putAll(map);
        }
        return this;
    }

    /**
     * isNeedCaptcha为true时，把props中的其余参数加入请求参数
     */
    public CommonJsonTransaction setIsNeedCaptchaParam(Map<String, String> props) {
        if (params == null) {
            initParams();
        }
        String isNeedCaptcha = props.get("isNeedCaptcha");
        // parseBoolean is true only for "true" in any letter case, so a missing or other value
        // adds nothing.
        boolean isNeed = Boolean.parseBoolean(isNeedCaptcha);
        if (isNeed) {
            Map<String, String> captchaParam = getCaptchaParam(props);
            params.putAll(captchaParam);
        }
        return this;
    }

    private Map<String, String> getCaptchaParam(Map<String, String> props) {
        Map<String, String> result = new HashMap<String, String>();
        Set<Map.Entry<String, String>> entrySet = props.entrySet();
        if (entrySet != null) {
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                // Every entry except the flag itself and an empty key is copied; for example
                // {isNeedCaptcha=true, code=ab12} yields {code=ab12}.
                if (!"isNeedCaptcha".equals(key) && !"".equals(key)) {
                    result.put(key, value);
                }
            }
            return result;
        }
        return result;
    }

    private String getSortParam() {
        // Pairs are sorted as whole key=value strings with URL-encoded values, so map order does
        // not affect the signature.
        SortedSet<String> apiTokenStrs = new TreeSet<String>();
        Set<Map.Entry<String, String>> set = params.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> ent = it.next();
            String key = ent.getKey();
            String value = ent.getValue();
            try {
                // A null value makes encode throw; the pair is then left out of the signature but
                // stays in params.
                apiTokenStrs.add(key + "=" + URLEncoder.encode(value, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return GameUtil.getSig(apiTokenStrs);
    }

    protected void removeParam(String key) {
        // params is created lazily, so this needs an earlier setParam or setParamAll call.
        params.remove(key);
    }

    public ResponseEntity parseBaseData(org.json.JSONObject content) throws JSONException {

        ResponseEntity result = new ResponseEntity();

        int code = 0;
        String msg = "";

        org.json.JSONObject jsonObject = content;

        if (!jsonObject.isNull("code")) {
            code = jsonObject.getInt("code");
        }
        if (!jsonObject.isNull("msg")) {
            msg = jsonObject.getString("msg");
        }
        // optJSONObject gives null when data is not an object, such as an array, so resultJson is
        // then null.
        if ( !jsonObject.isNull("data"))
            result.setResultJson(jsonObject.optJSONObject("data"));
        result.setCode(code);
        result.setMsg(msg);

        return result;
    }

    public void get() {
        process(0);
    }

    public void post() {
        process(1);
    }

    @Override
    public void excute() {
        // Uses the method chosen in the constructor, which is GET unless the three-argument form
        // was used.
        process(method);
    }

    @Override
    public String getDevelopUrl() {
        return "http://staging.platform.example" + mUrl;
    }

    @Override
    public String getBasicUrl() {
        return "http://platform.example" + mUrl;
    }

    @Override
    public String getTag() {
        // Returns the text of the direct superclass's type, unlike TAG, which holds this class's
        // own name.
        return this.getClass().getGenericSuperclass().toString();
    }
}
