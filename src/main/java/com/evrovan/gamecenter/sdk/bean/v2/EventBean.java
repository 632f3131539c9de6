/*
 * Six public string fields for an item with an image, text and a link.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

public class EventBean {
	public String id;
	public String image;
	public String title;
	public String summary;
	public String type;
	public String url;
}
