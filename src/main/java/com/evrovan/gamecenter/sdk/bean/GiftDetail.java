/*
 * Gift details for display, with expired_at as a long and remains_count as an int.
 */
package com.evrovan.gamecenter.sdk.bean;

public class GiftDetail {
	public String giftname;
	public String icon;
	public String desc;
	public String usage;
	public String game_name;
	public String packagename;
	public long expired_at;
	public int remains_count;
}
