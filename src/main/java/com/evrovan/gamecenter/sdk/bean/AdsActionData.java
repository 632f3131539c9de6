/*
 * Holds the target values for an Ads action: link, game id, app id and package.
 */
package com.evrovan.gamecenter.sdk.bean;

public class AdsActionData {
	public String url;
	public long gid;
	public String appid;
	public String packageName;
	public String downloadUrl;
	public String apkSource;
}
