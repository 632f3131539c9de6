/*
 * Serializable account summary: counts as strings, portrait, secure mobile and an authed flag.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

public class Survey implements Serializable {
	private static final long serialVersionUID = 1L;
	public String scoinCount;
	public String msgCount;
	public String quanCount;
	public String portrait;
	public String secMobile;
	public boolean authed;

}
