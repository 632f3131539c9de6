/*
 * Serializable record of one gift and its game, with every value kept as a string, including the
 * remaining count and the expiry timestamp.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

public class GiftInfo implements Serializable{
	private static final long serialVersionUID = 8036861102410318888L;
	public String appId;				//id
	public String gameName;             //游戏名字
	public String appUrl;				//APK地址
	public String packageName;		    //apk包名
	public String giftId;               //礼包id
	public String giftName;             //礼包名字
	public String giftIcon;             //礼包图标
	public String giftDesc;         	//礼包描述
	public String giftCode;             //礼包码值
	public String usage;                //使用方法
	public String remainsCount;         //剩余个数
	public String expiredAt;            //到期时间（时间戳）
	public String userHas;              //是否已领取
	
	@Override
	public String toString(){
		// Each label follows the previous value with no separator, so output reads like
		// "giftIcon:nullgiftDesc:x". A null field prints as "null".
		return "giftIcon:" + giftIcon + "giftDesc:" + giftDesc + "gameName:" 
		+gameName + "giftName:" +giftName + "appId:" + appId + "remainsCount:" 
		+remainsCount + "giftId:" + giftId + "expiredAt:" + expiredAt + "usage:" 
		+usage+"packageName:" + packageName +"userHas:" + userHas + "giftCode:" +giftCode + "appUrl:" +appUrl;
	}

}
