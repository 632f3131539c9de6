/*
 * Asks the server for the payment offer id of the current game. prepareRequestOther sends the game
 * id from the platform's game config and an apiToken signed over that single pair. parseData
 * copies the reply's error code and message into a new ResponseEntity and, when the result object
 * has an offerid, stores that string as the entity's data.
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
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求midas offerid的接口
 * 
 */
public class MidasConfigTranscation extends BaseJsonTransaction {

    public MidasConfigTranscation(HttpCallback callback) {
        super(callback);
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // Both parameters are set inside the try, so if encoding throws, gid is already set but
        // apiToken is not.
        try {
            setParam("gid", SogouGamePlatform.getInstance().getGameConfig().gid + "");
            SortedSet<String> allParams = new TreeSet<String>();
            // The signed set holds one entry, "gid=" followed by the URL-encoded id; the raw id
            // goes to setParam.
            allParams.add("gid" + "="
                    + URLEncoder.encode(SogouGamePlatform.getInstance().getGameConfig().gid + "", "utf-8"));
            setParam("apiToken", GameUtil.getSig(allParams));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        Logger.d(TAG, "Get midas config info:" + content);
        ResponseEntity entity = new ResponseEntity();
        JSONObject jsonObj = content;
        // The defaults of 0 and an empty message stand when there is no error object.
        int code = 0;
        String msg = "";
        try {
            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg")) {
                    msg = jerror.getString("msg");
                }
            }

            // If result or offerid is missing, the entity carries a code and message but its data
            // stays unset.
            if (!jsonObj.isNull("result")) {
                JSONObject result = jsonObj.getJSONObject("result");
                if (!result.isNull("offerid")) {
                    String offerid = result.getString("offerid");
                    entity.setData(offerid);
                }
            }

        } catch (JSONException e) {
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
        return "http://dev.sdkhost.example/api/v1/app/configMDS";
    }

    @Override
    public String getBasicUrl() {
        return "http://sdkhost.example/api/v1/app/configMDS";
    }

    @Override
    public String getTag() {
        // Returns a literal, while the TAG field used for logging comes from the class's simple
        // name; both give the same text.
        return "MidasConfigTranscation";
    }

    private static final String TAG = MidasConfigTranscation.class.getSimpleName();

}
