/*
 * Requests a scan-to-pay QR code from a URL the caller supplies. The same URL serves as both the
 * development and the basic URL. prepareRequestOther sends every map entry and signs the entries
 * into "apiToken". parseData turns the reply into a PayModels.ScanQrPayBean through PayParser.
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

public class QrCodeGetTranscation extends BaseJsonTransaction {

    /**
     * Entries are sent with their raw values, while the signature is built from the URL-encoded
     * values.
     */
    private final Map<String, String> mDataMap;
    private final String url;

    //扫码支付生成二维码
    public QrCodeGetTranscation(String domain, Map<String, String> dataMap, HttpCallback callback) {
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
        return QrCodeGetTranscation.class.getSimpleName();
    }

    @Override
    public void prepareRequestOther() {
        setShouldCache(false);
        // The TreeSet orders the "key=encodedValue" strings alphabetically, so the signature does
        // not depend on the map's iteration order. For example, {b=2, a=1} gives ["a=1", "b=2"].
        SortedSet<String> sortedSet=new TreeSet<String>();
        StringBuilder sb=new StringBuilder();
        //设置参数
        for (String key : mDataMap.keySet()) {
            String value = mDataMap.get(key);
            setParam(key, value);
            Logger.d(TAG, key+"----------"+value);
            // If encoding an entry fails, for example because its value is null (URLEncoder throws
            // on null), the entry is still sent by setParam but left out of the signature.
            try {
                   sb.append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
                   sortedSet.add(sb.toString());
                   // Clearing the builder keeps each set entry to a single key=value pair.
                   sb.delete(0,sb.length());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        setParam("apiToken",GameUtil.getSig(sortedSet));
    }

    @Override
    public ResponseEntity parseData(JSONObject content) {
        PayModels.ScanQrPayBean quickPayBean = PayParser.parseQrScanPayData(content);
        ResponseEntity r = new ResponseEntity();
        // A null bean from the parser yields code -5 with an empty message and no data.
        if (quickPayBean!= null) {
            r.setData(quickPayBean);
            r.setCode(0);
            r.setMsg("");
        } else {
            //数据错误码
            r.setCode(-5);
            r.setMsg("");
        }
        return r;
    }
}
