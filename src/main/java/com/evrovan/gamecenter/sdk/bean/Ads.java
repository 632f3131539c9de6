/*
 * Holds one ad: id, image, action code and action details.
 */
package com.evrovan.gamecenter.sdk.bean;

public class Ads {
	public long adid;
	public String img;
	public int action;
	public AdsActionData actionData;
}
