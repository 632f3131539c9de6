/*
 * Asks the server whether a newer app version exists, sending the current version name and code, a
 * source id and, when known, a checksum. The reply is copied field by field into a VersionInfo
 * bean, which becomes the entity's data. A field that is missing or null in the reply is never
 * set, so it keeps the bean's default value.
 */
package com.evrovan.gamecenter.sdk.http.transcation;

import com.evrovan.gamecenter.sdk.bean.VersionInfo;
import com.evrovan.wan.common.net.HttpCallback;
import com.evrovan.wan.common.net.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionTranscation extends SDKBaseJsonTransaction {
	private String versionName;
	private int versionCode;
	private String sourceId;
	/**
	 * Optional; when null the "checksum" param is left out of the request entirely.
	 */
	private String checksum;

	public CheckVersionTranscation(HttpCallback callback, String versionName,
			int versionCode, String sourceId, String checksum) {
		super(callback);
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.sourceId = sourceId;
		this.checksum = checksum;
	}

	@Override
	public void prepareRequestOther() {
		setShouldCache(false);
		setParam("versionName", versionName);
		// The int is sent as its decimal string, e.g. 12 becomes "12".
		setParam("versionCode", new StringBuilder().append(versionCode).toString());
		setParam("source", sourceId);
		if(checksum!=null){
			setParam("checksum", checksum);
		}
		setTokenParam();
	}

	@Override
	public ResponseEntity parseData(ResponseEntity entity)
			throws JSONException {
		JSONObject resultObj = entity.getResultJson();
		VersionInfo vi = new VersionInfo();
		// Every field below follows the same rule: it is read only when present and non-null, and
		// a value of the wrong type throws JSONException out of parseData.
		if (!resultObj.isNull("shouldUpdate")) {
			Boolean shouldUpdate = resultObj.getBoolean("shouldUpdate");
			vi.setShouldUpdate(shouldUpdate);
		}
		if (!resultObj.isNull("versionName")) {
			String versionName = resultObj.getString("versionName");
			vi.setVersionName(versionName);
		}
		if (!resultObj.isNull("versionCode")) {
			int versionCode = resultObj.getInt("versionCode");
			vi.setVersionCode(versionCode);
		}
		if (!resultObj.isNull("downloadUrl")) {
			// The local name differs in spelling from the key, but the value is read from
			// "downloadUrl".
			String downlaodUrl = resultObj.getString("downloadUrl");
			vi.setDownloadUrl(downlaodUrl);
		}
		if (!resultObj.isNull("updateInfo")) {
			String updateInfo = resultObj.getString("updateInfo");
			vi.setUpdateInfo(updateInfo);
		}
		if (!resultObj.isNull("isForceUpdate")) {
			Boolean isForce = resultObj.getBoolean("isForceUpdate");
			vi.setIsForceUpdate(isForce);
		}
		if(!resultObj.isNull("checksum")){
			String checkSum = resultObj.getString("checksum");
			vi.setCheckSum(checkSum);
		}
		// Read into a primitive boolean, while the other two flags go through a Boolean local
		// before reaching their setters.
		if(!resultObj.isNull("incrementalUpdates")){
			boolean incrementalUpdates = resultObj.getBoolean("incrementalUpdates");
			vi.setIncrementalUpdates(incrementalUpdates);
		}
		entity.setData(vi);
		return entity;
	}

	@Override
	public String getDevelopUrl() {
		return "http://dev-sdk.example/api/v2/app/checkUpdate";
	}

	@Override
	public String getBasicUrl() {
		return "http://sdk.example/api/v2/app/checkUpdate";
	}

	@Override
	public String getTag() {
		return "CheckVersionTranscation";
	}
}
