/*
 * Holds three string fields: type, amount and time.
 */
package com.evrovan.gamecenter.sdk.bean;

public class Bonus {
	public String type;
	public String amount;
	public String time;
}
