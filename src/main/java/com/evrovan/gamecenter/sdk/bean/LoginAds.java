/*
 * Holds one ad with its id, texts, auth mode and draw parameters.
 */
package com.evrovan.gamecenter.sdk.bean;

public class LoginAds {
	public long    id; //	广告ID，用于统计等
	public String  img; //	广告图片的URL
	public String  tip; //	广告提示
	public String  url; //	广告点击后连接
	public int	   auth;// 0 不进行url跳转， 1 根据广告id进行抽奖
	public String  params; // key1:value1,key2:value2,key3:value3 供提交搜狗抽奖，只有 auth为1的情况有意义
	public String  pubKey; //authkey
	
	@Override
	public String toString() {
		// Fields appear as a bracketed name=value list in declaration order, for example LoginAds
		// [id=5, img=null, ...].
		return "LoginAds [id=" + id + ", img=" + img + ", tip=" + tip
				+ ", url=" + url + ", auth=" + auth + ", params=" + params
				+ ", pubKey=" + pubKey + "]";
	}
	
	
}
