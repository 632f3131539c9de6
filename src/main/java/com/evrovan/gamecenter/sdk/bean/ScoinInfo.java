/*
 * Maps the pwd and count keys of that reply; message is not kept.
 */
package com.evrovan.gamecenter.sdk.bean;

/*
 {"pwd":true,"count":222,"message":"ok"}
 */
public class ScoinInfo {
	public boolean pwd;
	public long count;
}
