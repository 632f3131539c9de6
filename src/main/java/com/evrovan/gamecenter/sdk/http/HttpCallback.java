/*
 * Callback base with empty success and failure methods, so subclasses override only the ones they
 * need.
 */
package com.evrovan.gamecenter.sdk.http;

public class HttpCallback extends com.evrovan.wan.common.net.HttpCallback {
	public void onSuccess(int code, String msg, Object data) {
		
	}
	public void onFailure(int code, String msg, Object data) {

	}
}
