/*
 * Exposes the extension's native functions to the AIR runtime under fixed string names, from pay
 * and login through version check and user switch. getFunctions builds a new name-to-handler map
 * with a fresh handler instance for each of the eight names. The ActionScript side calls handlers
 * by these strings, so each name here must match the one it uses.
 */
package com.evrovan.gamecenter.sdk.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class AndroidSougouAneContext extends FREContext {
	// 支付接口
	public static final String FUNCTION_PAY = "pay";
	
	// 登录接口
	public static final String FUNCTION_LOGIN = "login";
	
	// 登出接口
	public static final String FUNCTION_LOGOUT = "logout";
	
	// 初始化接口
	public static final String FUNCTION_INIT = "init";
	
	// 设置sid接口
	public static final String FUNCTION_SET_SID = "setSid";
	
	// 设置调试模式接口
	public static final String FUNCTION_SET_DEBUG_MODE = "setDebugMode";
	
	// 检查版本接口
	public static final String CHECK_VERSION = "checkVersion";
	
	// 切换用户接口
	public static final String FUNCTION_SWITCH = "switch";
	
	@Override
	public void dispose() {

	}

	/**
	 * Handlers keep their state in instance fields, so those fields belong to the map built by
	 * this call.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put(FUNCTION_PAY, new AndroidSougouPayFun());
		functionMap.put(FUNCTION_LOGIN, new AndroidSougouLoginFun());
		functionMap.put(FUNCTION_LOGOUT, new AndroidSougouLogoutFun());
		functionMap.put(FUNCTION_INIT, new AndroidSougouInitFun());
		functionMap.put(FUNCTION_SET_SID, new AndroidSougouSetSidFun());
		functionMap.put(FUNCTION_SET_DEBUG_MODE, new AndroidSougouSetDebugModeFun());
		functionMap.put(CHECK_VERSION, new AndroidSougouCheckVersionFun());
		functionMap.put(FUNCTION_SWITCH, new AndroidSougouSwitchFun());
		
		return functionMap;
	}

}
