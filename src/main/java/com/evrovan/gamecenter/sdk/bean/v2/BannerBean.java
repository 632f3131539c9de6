/*
 * Public-field holder with the same fields as AdBean, kept as a separate type with no logic.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

public class BannerBean {
	public String id;// banner Id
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
