/*
 * Fetches the RSA public key from the app API using one signed parameter. prepareRequestOther
 * sends the game id from the platform singleton's config as "gid" and signs the URL-encoded
 * "gid=<value>" pair through GameUtil.getSig into "apiToken". parseData splits the JSON reply into
 * an error code, a message and the "result" string.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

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

public class PubKeyTranscation extends BaseJsonTransaction
{


    public PubKeyTranscation(HttpCallback callback)
    {
        super(callback);
    }

    @Override
    public String getDevelopUrl()
    {
        return "http://dev.sdk.g.evrovan.com/api/v1/app/rsa_pub";
    }

    @Override
    public String getBasicUrl()
    {
        return "http://gamesdk.evrovan.com/api/v1/app/rsa_pub";
    }

    @Override
    public void prepareRequestOther()
    {
        setShouldCache(false);
        //获取Rsa公钥只用传递gid
        setParam("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));
        // The signature input is a sorted set of "key=encodedValue" strings. Here it holds one
        // entry, for example "gid=123" for gid 123.
        SortedSet<String> sortedSet=new TreeSet<String>();
        StringBuilder sb=new StringBuilder();
        // If encoding fails, the exception is only printed and the set stays empty. getSig is
        // still called with no entries.
        try {     sb.append("gid=").append(URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid), "utf-8"));
            sortedSet.add(sb.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        setParam("apiToken", GameUtil.getSig(sortedSet));
    }

    @Override
    public ResponseEntity parseData(JSONObject content)
    {
        ResponseEntity entity = new ResponseEntity();
        // Defaults are code 0 and an empty message when the reply has no "error" object. Data
        // defaults to the whole JSON object when there is no "result" field.
        int code = 0;
        Object resultData = content;
        String msg = "";
        try
        {
            JSONObject jsonObj = content;
            if (!jsonObj.isNull("error"))
            {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code"))
                {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg"))
                {
                    msg = jerror.getString("msg");
                }
            }
            if (!jsonObj.isNull("result"))
            {
                // getString returns the value as text, so the data becomes the key string rather
                // than the JSON object.
                resultData = jsonObj.getString("result");
            }
        }
        catch (JSONException e)
        {
            // A malformed field, such as a non-object "error" or a non-integer "code", discards
            // any partial values. It returns code -3 with the message HttpErrorUtil gives for it.
            e.printStackTrace();
            entity.setCode(-3);
            entity.setMsg(HttpErrorUtil.getErrorMsg(-3));
            return entity;
        }

        entity.setCode(code);
        entity.setMsg(msg);
        entity.setData(resultData);

        return entity;
    }

    @Override
    public String getTag() {
        return "PubKeyTranscation";
    }
}
