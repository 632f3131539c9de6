/*
 * Keeps money and count from that reply as strings; message is dropped.
 */
package com.evrovan.gamecenter.sdk.bean;

/*
 * 搜狗币和抵用券的请求返回
 {"message":"success","money":122121,"count":11}
 */
public class Wallet {
	public String money;
	public String count;
}
