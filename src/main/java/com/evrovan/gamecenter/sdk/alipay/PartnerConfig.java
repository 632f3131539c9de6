/*
 * Static Alipay partner settings: the partner id, the seller account, the merchant and Alipay RSA
 * keys, and the plugin APK file name.
 */
package com.evrovan.gamecenter.sdk.alipay;

/**
 * 支付宝partner 密钥 配置类
 * 
 */
public class PartnerConfig {
	
	/**
	 * 合作者身份ID
	 */
	public static final String PARTNER = "";
	
	/**
	 * 卖家支付宝帐户
	 */
	public static final String SELLER = "";
	/**
	 * 商户私钥
	 */
	public static final String RSA_PRIVATE = "";
	/**
	 * 支付宝公钥
	 */
	public static final String RSA_ALIPAY_PUBLIC = "";
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_5.1.0.apk";
}
