/*
 * Loads a page of the current user's payment records. The constructor stores the record type and
 * page number as strings. prepareRequestOther sends them with the game id, the fixed Ptype value,
 * and the current user's id and session key, then signs the same six pairs into apiToken.
 * parseData maps each element of the reply's result array to an Order with id, amount, server
 * name, status and pay date, and copies the error code and message onto a new ResponseEntity.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.HttpErrorUtil;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付记录
 *  
 */
public class PayRecordTranscation extends BaseJsonTransaction {

    public PayRecordTranscation(Context context, HttpCallback httpCallback, Integer type, Integer pageNum) {
        super(httpCallback);
        // Concatenation turns a null page number into "null", while type.toString() throws on a
        // null type.
        this.pageNum = pageNum + "";
        this.type = type.toString();
        mContext = context;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // Everything, signing included, is in one try, so an exception partway leaves only the
        // parameters set before it.
        try {
            setParam("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid));

            setParam("ptype", String.valueOf(Ptype));
            setParam("userId", SogouGamePlatform.getInstance().getUserInfo().getUserId() + "");
            setParam("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
            setParam("type", type);
            setParam("page", pageNum);
            // The six pairs sort as gid, page, ptype, sessionKey, type, userId, because "page="
            // sorts before "ptype=" ('a' < 't').
            SortedSet<String> allParams = new TreeSet<String>();
            allParams.add("gid" + "="
                    + URLEncoder.encode(String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid), "utf-8"));
            allParams.add("ptype" + "="
                    + URLEncoder.encode(Ptype + "", "utf-8"));
            allParams.add("userId" + "="
                    + URLEncoder.encode(SogouGamePlatform.getInstance().getUserInfo().getUserId() + "", "utf-8"));
            allParams.add("sessionKey" + "="
                    + URLEncoder.encode(SogouGamePlatform.getInstance().getUserInfo().getSessionKey().toString(), "utf-8"));
            allParams.add("type" + "="
                    + URLEncoder.encode(type, "utf-8"));
            allParams.add("page" + "="
                    + URLEncoder.encode(pageNum, "utf-8"));
            setParam("apiToken", GameUtil.getSig(allParams));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        ResponseEntity entity = new ResponseEntity();
        JSONObject jsonObj = content;
        int code = 0;
        String msg = "";
        try {
            Logger.d(TAG, "parseData:" + content);
            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                if (!jerror.isNull("code")) {
                    code = jerror.getInt("code");
                }
                if (!jerror.isNull("msg")) {
                    msg = jerror.getString("msg");
                }
            }
            // With no result, data stays unset; an empty array gives an empty list.
            if (!jsonObj.isNull("result")) {
                JSONArray ja = jsonObj.getJSONArray("result");
                List<Order> datalist = new ArrayList<Order>();

                int l = ja.length();
                for (int i = 0; i < l; i++) {
                    JSONObject oItem = ja.getJSONObject(i);
                    Order data = new Order();
                    // All five fields are required: a missing one raises JSONException, caught
                    // below, and the partial list is dropped.
                    data.setOrderId(oItem.getString("oid"));
                    data.setAmount(oItem.getString("money") + "");
                    data.setServer(oItem.getString("sname"));
                    data.setStatus(oItem.getInt("status"));
                    data.setPayDate(oItem.getString("update_time"));
                    datalist.add(data);
                }
                entity.setData(datalist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The caught case reports code -3 with HttpErrorUtil's message instead of the server's
            // values.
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
        return "http://dev.sdkhost.example/api/v2/payment/historyAll";
    }

    @Override
    public String getBasicUrl() {
        return "http://sdkhost.example/api/v2/payment/historyAll";
    }

    @Override
    public String getTag() {
        return "PayRecordTranscation";
    }

    private String pageNum;
    private String type;
    private Context mContext;
    /**
     * A fixed value, sent and signed on every request.
     */
    private String Ptype = "2,3";
}
