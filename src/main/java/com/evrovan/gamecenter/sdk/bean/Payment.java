/*
 * Holds a game id, pay type and hidden channel; toString prints all three.
 */
package com.evrovan.gamecenter.sdk.bean;

public class Payment {
	public int gid;
	public String payType;
	public String hideChannel;
	
	public Payment() {
		super();
	}
	@Override
	public String toString() {
		return "Payment [gid=" + gid + ", payType=" + payType
				+ ", hideChannel=" + hideChannel + "]";
	}
	
	
}
