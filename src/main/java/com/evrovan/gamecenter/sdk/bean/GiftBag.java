package com.evrovan.gamecenter.sdk.bean;

/**
 * A gift bag entry; get works as a status code, not a boolean.
 */
public class GiftBag {
	public String gameName;
	public String giftName;
	public String giftContent;
	public int get; //	礼包是否领取， 0:未领取, 1: 已领取 2: 领光了
}
