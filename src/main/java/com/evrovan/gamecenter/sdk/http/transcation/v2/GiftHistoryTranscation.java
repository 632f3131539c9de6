/*
 * Pages through the current user's gift history. The request sends the user's sgid, userId and
 * session key from the platform singleton, along with a page number, a fixed page size and a type
 * filter. parseData gathers the "pageList" entries as GiftHistoryBean objects and the "totalPage"
 * count into one map, which becomes the entity's data. Callers read that map by the keys
 * "giftList" and "totalPage".
 */
package com.evrovan.gamecenter.sdk.http.transcation.v2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.v2.GiftHistoryBean;
import com.evrovan.gamecenter.sdk.http.transcation.SDKBaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftHistoryTranscation extends SDKBaseJsonTransaction
{
    private String TAG = GiftHistoryTranscation.class.getSimpleName();

    private Context mContext;
    private int pageNo;
    /**
     * Fixed at 10 rows per page; no constructor argument changes it.
     */
    private int pageSize = 10;
    private int type;

    public GiftHistoryTranscation(Context context, HttpCallback httpCallback, int pageNo, int type)
    {
        super(httpCallback);
        this.mContext = context;
        this.pageNo = pageNo;
        this.type = type;
    }

    @Override
    public void prepareRequestOther()
    {
        setShouldCache(false);
        // A logged-in user must be set on the platform; the user info and user id are dereferenced
        // without a null check.
        setParam("sgid", SogouGamePlatform.getInstance().getUserInfo().getSgid());
        setParam("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId().toString());
        setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
        // The numbers are sent as decimal text, so pageNo 3 becomes "3" and type 1 becomes "1".
        setParam("pageNo", pageNo + "");
        setParam("pageSize", pageSize + "");
        setParam("type", type + "");
        setTokenParam();
    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException
    {
        JSONObject jsonObj = entity.getResultJson();
        // The map is always set, even when both keys are missing, so callers get an empty map
        // rather than no data.
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (jsonObj.has("pageList"))
        {
            //解析礼包
            Gson mGson = new Gson();
            Type listType = new TypeToken<List<GiftHistoryBean>>()
            {
            }.getType();

            List<GiftHistoryBean> gifts = mGson.fromJson(jsonObj.getString("pageList"), listType);
            data.put("giftList", gifts);
        }

        if(jsonObj.has("totalPage"))
        {
            // totalPage is stored as a Long, so readers must cast to Long, not Integer.
            data.put("totalPage", jsonObj.getLong("totalPage"));
        }
        entity.setData(data);
        return entity;
    }

    public String getTag()
    {
        return TAG;
    }

    public String getDevelopUrl()
    {
        return "https://dev.gamesdk.example/api/v2/gift/history";
    }

    public String getBasicUrl()
    {
        return "https://gamesdk.example/api/v2/gift/history";
    }

}
