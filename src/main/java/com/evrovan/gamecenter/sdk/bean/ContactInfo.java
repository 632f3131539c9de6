/*
 * Serializable holder of three contact strings: mobile, qq and email.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	public String mobile;
	public String qq;
	public String email;
}
