/*
 * Holds a gift's game name, title, content and claim status code.
 */
package com.evrovan.gamecenter.sdk.bean;

public class RecoGiftBag {
	public String gameName;
	public String giftName;
	public String giftContent;
	public int get; //0：未领取， 1：已领取， 2：已领光
}
