/*
 * Serializable message record with id, title, body, creation time, and int read and action codes.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

public class MyMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	public String mid;
	public String title;
	public String content;
	public String createTime;
	public int readFlag;
	public int action;
}
