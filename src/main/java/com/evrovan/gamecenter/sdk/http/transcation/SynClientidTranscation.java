/*
 * Uploads a push client id for a game and device. It extends BaseStringTransaction, so it builds
 * its own apiToken. prepareRequestOther sets gid, deviceId, client_id and source, then passes the
 * same pairs, URL-encoded and sorted, to GameUtil.getSig. parseData parses the raw response string
 * itself and maps a JSON parse failure to code -3.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseStringTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SynClientidTranscation extends BaseStringTransaction {

    private String gid;
    private String deviceId;
    private String clientId;
    private String source;
    
    public SynClientidTranscation(Context ctx, HttpCallback callback, String gid, String deviceId, String clientId, String source) {
        super(callback);
        this.gid = gid;
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.source = source;
    }

    public String getDevelopUrl() {
        return "http://dev.api.example/api/v1/push/sgpush/client_id";
    }
    
    public String getBasicUrl() {
        return "http://api.example/api/v1/push/sgpush/client_id";
    }

    public void prepareRequestOther() {
        this.setShouldCache(false);
        this.setParam("gid", gid);
        this.setParam("deviceId", deviceId);
        this.setParam("client_id", clientId);
        this.setParam("source", source);
        
        // Sorted, URL-encoded key=value pairs for the signature
        SortedSet<String> allParams = new TreeSet<String>();
        // TreeSet orders the strings lexically, so the set always reads client_id=…, deviceId=…,
        // gid=…, source=… whatever the insertion order. URLEncoder turns a space into + and other
        // reserved characters into %XX, so "a b" becomes "a+b".
        try {
            String g = URLEncoder.encode(gid, "utf-8");
            allParams.add("gid=" + g);
            String d = URLEncoder.encode(deviceId, "utf-8");
            allParams.add("deviceId=" + d);
            String c = URLEncoder.encode(clientId, "utf-8");
            allParams.add("client_id=" + c);
            String s = URLEncoder.encode(source, "utf-8");
            allParams.add("source=" + s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sign = GameUtil.getSig(allParams);
        // The signature is sent as apiToken and is the only parameter computed here rather than
        // passed in.
        this.setParam("apiToken", sign);
    }
    
    public ResponseEntity parseData(String resp) {
        ResponseEntity responseEntity = new ResponseEntity();
        // Defaults: code is 0 when the response has no code, msg is always empty, and data is null
        // when absent.
        int code = 0;
        String msg = "";
        String data = null;
        try {
            JSONObject jsonObj = new JSONObject(resp);
            if (!jsonObj.isNull("code")) {
                code = jsonObj.getInt("code");
                // A 200 code is only logged here; the entity carries whatever code the server
                // sent, whether or not it is 200.
                if(code == 200){
                    Logger.i(TAG, "Syn client id success");
                }
            }
            if (!jsonObj.isNull("data")) {
                data = jsonObj.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseEntity.setCode(-3);// -3 代表解析数据异常
            // On a parse failure the entity returns early with the message from HttpErrorUtil and
            // no data.
            responseEntity.setMsg(HttpErrorUtil.getErrorMsg(-3));
            return responseEntity;
        }
        
        responseEntity.setCode(code);
        responseEntity.setMsg(msg);
        responseEntity.setData(data);
        
        return responseEntity;
    }

    public String getTag() {
        return "SynClientidTranscation";
    }
}
