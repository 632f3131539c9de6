/*
 * Mirrors GiftHistoryBean without its id, mobile and expired fields. It keeps times as strings and
 * declares its own separate GiftCode inner type.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

import java.util.List;

public class TaoHistoryBean {
	public String uid;
	public String giftId;
	public String gid;
	public String platform;
	public GameBean game;
	public String appId;
	public String giftName;
	public String createTime;
	public String expiredTime;
    
	public List<GiftCode> giftCodeList;
	
	public class GiftCode{
		public String giftCode;
	}
}
