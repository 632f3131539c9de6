/*
 * Builds and decodes the SDK's JSON requests on top of BaseJsonTransaction. prepareRequest fills a
 * fresh parameter map with gid and sdkVersion, then calls the subclass's prepareRequestOther.
 * setTokenParam signs whatever params the map holds when it runs and stores the signature as
 * apiToken. parseData(JSONObject) maps the reply's code and msg into a ResponseEntity and hands
 * the data object to the subclass's parseData(ResponseEntity). excute sends the request with the
 * method chosen at construction.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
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

/**
 * A request to the SDK servers, answered {code, msg, data}. Every request carries gid and
 * sdkVersion; setTokenParam signs the params as apiToken. The subclass's parseData reads the
 * "data" object (entity.getResultJson()) and sets what the callback gets as data; it runs on a
 * failure code too when data is present (e.g. code 6 with a new captcha).
 */
public abstract class SDKBaseJsonTransaction extends BaseJsonTransaction {

    /**
     * Request method that excute passes to process(); it stays 0 unless the two-argument
     * constructor sets another value.
     */
    private int method = 0;

    public SDKBaseJsonTransaction(HttpCallback callback) {
        super(callback);
    }

    public SDKBaseJsonTransaction(HttpCallback callback, int method) {
        super(callback);
        this.method = method;
    }

    public abstract ResponseEntity parseData(ResponseEntity entity) throws JSONException;

    @Override
    public void prepareRequest() {
        // A new map is made on every prepare, so params from an earlier run of the same
        // transaction don't carry into this request.
        params = new HashMap<String, String>();
        setParam("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
        setParam("sdkVersion", "5");
        prepareRequestOther();
    }

    @Override
    public void setTokenParam() {
        // The TreeSet keeps the key=value strings in sorted order and drops exact duplicates, so
        // the signature does not depend on HashMap iteration order; e.g. sdkVersion=5 and gid=12
        // are fed as gid=12, then sdkVersion=5.
        SortedSet<String> signed = new TreeSet<String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // apiToken is left out so a token from an earlier signing is not fed into the new one;
            // null values are skipped rather than encoded.
            if (!"apiToken".equals(entry.getKey()) && entry.getValue() != null) {
                try {
                    // Values are URL-encoded as UTF-8 before signing; if encoding throws, that
                    // pair is simply left out of the signature.
                    signed.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setParam("apiToken", GameUtil.getSig(signed));
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        ResponseEntity entity = new ResponseEntity();
        // msg starts empty so the entity's msg is not null when the reply has no msg.
        entity.setMsg("");
        try {
            // isNull is true both for a missing key and for JSON null, so in either case the
            // entity keeps its default code.
            if (!content.isNull("code")) {
                entity.setCode(content.getInt("code"));
            }
            if (!content.isNull("msg")) {
                entity.setMsg(content.getString("msg"));
            }
            // optJSONObject gives null for a missing key or a non-object value; then no subclass
            // parsing runs and the entity is returned with just code and msg.
            JSONObject data = content.optJSONObject("data");
            if (data != null) {
                entity.setResultJson(data);
                return parseData(entity);
            }
        } catch (Exception e) {
            Logger.e(TAG, getTag() + " parse error: " + e);
            entity.setData(null);
            // A parse error becomes -3 only when no nonzero code was read first; e.g. code 6 with
            // data the subclass can't parse keeps 6 and its msg, while code 0 becomes -3 with the
            // matching error text.
            if (entity.getCode() == 0) {
                entity.setCode(-3);
                entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
            }
        }
        return entity;
    }

    @Override
    public void excute() {
        process(method);
    }
}
