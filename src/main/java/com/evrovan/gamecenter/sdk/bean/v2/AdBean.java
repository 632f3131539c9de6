/*
 * Plain public-field holder of text, a link, an image, two int codes and begin and end times.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

public class AdBean {
	public String id;// ad Id
	public String title;// 标题
	public String content;// 内容
	public String tip;// tip
	public String url;
	public String img;
	public int type;
	public int pushType;
	public long beginTime;
	public long endTime;
}
