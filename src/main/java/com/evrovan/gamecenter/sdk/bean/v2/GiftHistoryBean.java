/*
 * Holds identifiers, a nested GameBean, numeric times, an expired flag and a list of code objects.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

import java.util.List;

public class GiftHistoryBean {
	public String id;
	public String uid;
	public String giftId;
	public String mobile;
	public String gid;
	public String platform;
	public GameBean game;
	public String appId;
	public String giftName;
	public long createTime;
	public boolean expired;
	public long expiredTime;

	public List<GiftCode> giftCodeList;

	/**
	 * This is a non-static inner class, so each instance needs an enclosing GiftHistoryBean.
	 */
	public class GiftCode {
		public String giftCode;
	}
}
