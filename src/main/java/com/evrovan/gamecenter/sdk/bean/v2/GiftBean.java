/*
 * Public-field record with identifiers, two int counts, descriptive text, an expiry timestamp and
 * an int type.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

public class GiftBean {
	public String id;
	public String name;
	public String appId;
	public int countDrawed;
	public int countTotal;
	public String desc;
	public String usage;
	public String tags;
	public long expiredTime;
	public int giftType;
}
