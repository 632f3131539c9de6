/*
 * Serializable pair of strings: a code and its data.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

public class GiftCode implements Serializable{
	private static final long serialVersionUID = 3489359688321224232L;
	public String code;
	public String data;
}
