package com.evrovan.gamecenter.sdk.bean;

/**
 * 第三方登录相关信息
 *   @url 第三方的url
 */
public class ThirdLoginInfo {
	
    /**
     * The target URL for a third-party login.
     */
    public String url;
}
