/*
 * Requests the payment history list, sending whatever query parameters the caller supplies in a
 * map. prepareRequestOther copies every map entry into a request parameter before calling
 * setTokenParam, so the token step runs after all parameters are set. parseData works on the
 * result object taken from the entity and turns its pageList array into RecordInfo objects.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.RecordInfo;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 支付记录列表
 */
public class RecordSorFTranscation extends SDKBaseJsonTransaction {
    /**
     * Caller-supplied request parameters. The map must be non-null by the time prepareRequestOther
     * runs, because its keySet is iterated there.
     */
    private Map<String, String> mDataMap;

    public RecordSorFTranscation(HttpCallback callback,
                                 Map<String, String> mDataMap) {
        super(callback);
        this.mDataMap = mDataMap;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // Entries are added in the map's own iteration order, one parameter per key.
        Iterator<String> it = mDataMap.keySet().iterator();
        String key, value;
        while (it.hasNext()){
            key = it.next();
            value = mDataMap.get(key);
            setParam(key, value);
        }
        // Called after the map entries are set.
        setTokenParam();

    }

    @Override
    public ResponseEntity parseData(ResponseEntity entity) throws JSONException {
        JSONObject jsonObj = entity.getResultJson();
        // Without a pageList the entity is returned unchanged and carries no data.
        if (!jsonObj.isNull("pageList")) {
            JSONArray ja = jsonObj.getJSONArray("pageList");
            ArrayList<RecordInfo> list = new ArrayList<RecordInfo>();
            int l = ja.length();
            for (int i = 0; i < l; i++) {
                JSONObject oItem = ja.getJSONObject(i);
                RecordInfo data = new RecordInfo();
                data.oid = oItem.getString("oid");
                data.status = oItem.getString("status");
                // Thousands separators are stripped before parsing, so "1,200" becomes 1200. A
                // value that is still non-numeric throws NumberFormatException, which is not a
                // JSONException.
                data.money = Integer.valueOf(oItem.getString("money").replace(",",""));
                data.gname = oItem.getString("gname");
                data.pname = oItem.getString("pname");
                data.amount = Integer.valueOf(oItem.getString("amount").replace(",",""));
                // umoney is amount minus money: an amount of 1500 and money of 1200 give an umoney
                // of 300.
                data.umoney = data.amount - data.money;
                // update_time is optional and becomes an empty string when missing. The getString
                // fields above throw JSONException if absent.
                data.update_time = oItem.optString("update_time");

                list.add(data);
            }
            entity.setData(list);
            return entity;
        }

        return entity;
    }

    @Override
    public String getDevelopUrl() {
        return "http://dev.sdk.g.evrovan.com/api/v2/payment/history";

    }

    @Override
    public String getBasicUrl() {
        return "http://gamesdk.evrovan.com/api/v2/payment/history";
    }

    @Override
    public String getTag() {
        return "RecordSorFTranscation";
    }
}
