/*
 * Pairs a GiftBean with a GameBean; either reference may stay null.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

public class GiftDetailBean {
	public GiftBean gift;
	public GameBean game;
}
