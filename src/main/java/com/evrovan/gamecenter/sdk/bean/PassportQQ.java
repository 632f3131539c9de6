/*
 * String holder for a login result: token, expiry, openid, user ids, profile name and avatars, and
 * three Cost fields.
 */
package com.evrovan.gamecenter.sdk.bean;

public class PassportQQ {

	public String accessToken;
	public String expiresIn;
	public String openid;
	public String userid;
	public String sgid;
	public String pf;
	public String pfkey;
	public String payToken;
	public String uniqname;
	public String midAvatar;/*中头像*/
	public String tinyAvatar;/*小头像*/
	public String large_avatar;/*大头像*/
	public String gender;/*性别*/
	public String loginCost;
	public String authorityCost;
	public String queryAuthorityCost;
}
