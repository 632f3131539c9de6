/*
 * Groups integer error codes into nested classes by area; only ADS defines values, a contiguous
 * run from 50000 to 50005, while the login, pay, auto-login and init groups declare none.
 */
package com.evrovan.gamecenter.sdk;

public class ErrorCode {
	/*登录*/
	public static class LOGIN_ADS {
	}
	
	/*支付错误码*/
	public static class PAY {
	}
	
	/*自动登录错误码*/
	public static class AUTOLOGIN {
	}

	/*广告的错误码*/
	public static class ADS {
		public final static int ADS_HIT_SERVER_ERROR = 50000; // 请求广告服务器错误
		public final static int ADS_GET_DETAIL_ERROR = 50001;// 获取广告详情错误
		public final static int ADS_GET_ICON_ERROR = 50002; // 获取广告图标错误
		public final static int ADS_DO_ICON_ERROR = 50003;// 展示广告失败
		public final static int SERVER_NOT_ADS_ERROR = 50004; // 服务器返回无广告
		public final static int ADS_INSTALLED_ERROR = 50005; // app已经安装

	}
	
	public static class INIT {

	}
}
