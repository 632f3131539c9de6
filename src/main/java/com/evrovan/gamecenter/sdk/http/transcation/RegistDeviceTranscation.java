/*
 * Registers the device with the server and returns the deviceId and seq from the reply.
 * prepareRequestOther sends the device id and source from GameUtil, plus a detail JSON string
 * holding display metrics, device model and Android version, and adds the token last. parseData
 * copies deviceId and seq from the result object into a RegistedDeviceInfo, which becomes the
 * entity's data.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import android.content.Context;

import com.evrovan.gamecenter.sdk.bean.RegistedDeviceInfo;
import com.evrovan.gamecenter.sdk.util.DeviceInfoUtil;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 注册设备
 */
public class RegistDeviceTranscation extends SDKBaseJsonTransaction {

    private Context ctx;

	public RegistDeviceTranscation(HttpCallback callback, Context ctx) {
		super(callback);
        this.ctx = ctx;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev.sdk.g.evrovan.com/api/v2/device/register";
	}

	@Override
	public String getBasicUrl() {
		return "http://gamesdk.evrovan.com/api/v2/device/register";
	}

    @Override
    public void prepareRequestOther() {
        this.setShouldCache(false);
        setParam("deviceId", GameUtil.getDeviceId(ctx));
        setParam("source", GameUtil.getSourceId(ctx));
        JSONObject detail = new JSONObject();
        // If a put throws, the exception is only printed, and detail is still sent with the keys
        // added before the failure.
        try {
            detail.put("metrics", DeviceInfoUtil.getDeviceDisplayMetrics(ctx));
            detail.put("device_model", DeviceInfoUtil.getProductType());
            detail.put("android_version", DeviceInfoUtil.getSystemVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // detail travels as a single string parameter containing the serialized JSON object.
        setParam("detail", detail.toString());

        setTokenParam();
    }

    @Override
	public ResponseEntity parseData(ResponseEntity entity) throws JSONException {
        // Both values default to empty strings, so a missing or null field gives an empty string
        // rather than null.
        String deviceId = "", seq = "";

        RegistedDeviceInfo deviceInfo = new RegistedDeviceInfo();
        JSONObject result = entity.getResultJson();
        if (!result.isNull("deviceId")) {
            deviceId = result.getString("deviceId");
        }

        if (!result.isNull("seq")) {
            seq = result.getString("seq");
        }

        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setSeq(seq);

        entity.setData(deviceInfo);
		return entity;
	}

	@Override
	public String getTag() {
		return "RegistDeviceTranscation";
	}
}
