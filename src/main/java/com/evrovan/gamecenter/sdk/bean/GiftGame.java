/*
 * Serializable record of one game's gift offer, holding text fields plus total, drawn and gift
 * counts.
 */
package com.evrovan.gamecenter.sdk.bean;

import java.io.Serializable;

public class GiftGame implements Serializable {
	
	/**
	 * Fixed version id, so serialized instances stay readable while the fields match.
	 */
	public static final long serialVersionUID = 198348984842132L;
	/**
	 * 游戏名
	 */
	public String name;
	
	/**
	 * 游戏描述
	 */
	public String desc;

	/**
	 * 游戏礼包的总数
	 */
	public int countTotal;
	
	/**
	 * 游戏已经抽出的礼包数
	 */
	public int countDrawed;
	
	/**
	 * 游戏礼包id
	 */
	public String giftId;
	
	/**
	 * 游戏礼包到期时间
	 */
	public String expiredAt;
	/**
	 * 使用说明
	 */
	public String usage;
	
	public int  giftCount;
	
}
