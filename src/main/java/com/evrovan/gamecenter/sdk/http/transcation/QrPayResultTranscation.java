/*
 * Queries the result of a scan-to-pay order at a URL the caller supplies, signing its parameters
 * the same way as the QR code request. prepareRequestOther sends every map entry plus an
 * "apiToken" built from the sorted, encoded pairs. parseData has PayParser build a QrPayResultBean
 * and uses the server code that bean carries as the entity code.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.pay.PayModels;
import com.evrovan.gamecenter.sdk.pay.PayParser;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.BaseJsonTransaction;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class QrPayResultTranscation extends BaseJsonTransaction {
    private final Map<String, String> mDataMap;
    private final String url;

    //扫码支付结果查询
    public QrPayResultTranscation(String domain, Map<String, String> dataMap, HttpCallback callback) {
        super(callback);
        url = domain;
        mDataMap = dataMap;
    }

    @Override
    public String getDevelopUrl() {
        return url;
    }

    @Override
    public String getBasicUrl() {
        return url;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // Sorting makes the signature independent of map order. For example, entries order=9 and
        // amt=5 are signed as ["amt=5", "order=9"].
        SortedSet<String> sortedSet=new TreeSet<String>();
        StringBuilder sb=new StringBuilder();
        //设置参数
        for (String key : mDataMap.keySet()) {
            String value = mDataMap.get(key);
            setParam(key, value);
            Logger.d(TAG, key+"----------"+value);
            // If an entry fails to encode, it is still sent but is missing from the signature
            // input.
            try {
                sb.append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
                sortedSet.add(sb.toString());
                sb.delete(0,sb.length());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        setParam("apiToken",GameUtil.getSig(sortedSet));
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        PayModels.QrPayResultBean resultBean = PayParser.parseQrPayIsSuccess(content);
        ResponseEntity entity = new ResponseEntity();
        if (resultBean!= null) {
            // The entity code is the server's response code, so a parsed bean can still carry a
            // nonzero code. Only a null bean gives -5.
            entity.setCode(resultBean.getServerRespCode());
            entity.setData(resultBean);
            entity.setMsg("");
        } else {
            //数据错误码
            entity.setCode(-5);
            entity.setMsg("");
        }
        return entity;
    }
}
