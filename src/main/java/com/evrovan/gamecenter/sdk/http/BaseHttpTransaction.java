/*
 * Base for a single HTTP request. Subclasses supply the develop and basic URLs, a log tag, the
 * parameters and a response parser, and results reach an HttpCallback. The constructor picks the
 * URL from SogouGamePlatform's develop mode and sets up the AsyncHttpClient. post or get then
 * rebuilds params through prepareRequest and sends the request. The response handler parses the
 * body with parseData and calls onSuccess only when the code is 0; transport errors map to -5 for
 * an unknown host and to -4 otherwise.
 */
package com.evrovan.gamecenter.sdk.http;

import android.util.Log;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.http.asynchttpclient.AsyncHttpClient;
import com.evrovan.gamecenter.sdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.evrovan.gamecenter.sdk.http.asynchttpclient.RequestParams;
import com.evrovan.gamecenter.sdk.util.Logger;

import java.io.InputStream;
import java.net.UnknownHostException;

public abstract class BaseHttpTransaction {

	protected AsyncHttpClient asyncHttpClient;
	protected String TAG;
	protected String url;
	protected HttpCallback callback;
	protected RequestParams params;

	public void addHeader(String header, String value) {
		asyncHttpClient.addHeader(header, value);
	}

	/**
	 * The abstract logTag and URL methods run here, before any subclass field initializers, so
	 * they must not rely on subclass instance fields.
	 */
	public BaseHttpTransaction(HttpCallback callback) {
		TAG = logTag();
		boolean developMode = SogouGamePlatform.getInstance().isDevelopMode();
		if (developMode) {
			url = getDevelopUrl();
		} else {
			url = getBasicUrl();
		}
		this.callback = callback;
		try {
			asyncHttpClient = AsyncHttpClient.getInstance();
			asyncHttpClient.setTimeout(Constants.HTTP_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				// A failure while setting up the client is reported right away as code -2 with the
				// exception's message.
				callback.onFailure(-2, e.getMessage(), null);
			}
		}
	}

	public abstract String getDevelopUrl();

	public abstract String getBasicUrl();

	public abstract String logTag();

	/**
	 * An exception thrown while starting the request is reported synchronously with code -2,
	 * carrying the message for -5 on UnknownHostException or for -4 otherwise.
	 */
	public void post() {
		prepareRequest();
		Logger.d(TAG, "Post url:" + url + "\n" + "params:" + params);
		try {
			asyncHttpClient.post(url, params, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof UnknownHostException) {
				if (callback != null) {
					callback.onFailure(-2,
							HttpErrorUtil.getErrorMsg(-5,
									""), null);
				}
			} else {
				if (callback != null) {
					callback.onFailure(-2,
							HttpErrorUtil.getErrorMsg(-4,
									""), null);
				}
			}
		}
	}

	/**
	 * Unlike post, a start-up exception here is reported as -2 with the raw exception message.
	 */
	public void get() {
		prepareRequest();
		try {
			Logger.d(TAG, "Get url:" + url + "\n" + "params:" + params);
			asyncHttpClient.get(url, params, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure(-2, e.getMessage(), null);
			}
		}
	}

	/**
	 * initParams replaces params with an empty set first, so values set before post or get are
	 * dropped; subclasses must set them inside prepareRequestOther.
	 */
	public void prepareRequest() {
		initParams();
		prepareRequestOther();
	}

	private void initParams() {
		params = new RequestParams();
	}

	/**
	 * Creates params on first use, so this works whether or not prepareRequest has run.
	 */
	protected void setParam(String name, String value) {
		if (params == null) {
			initParams();
		}
		params.put(name, value);
	}

	protected void setParam(String name, InputStream value) {
		if (params == null) {
			initParams();
		}
		params.put(name, value);
	}

	protected void setParam(String key, InputStream stream, String fileName) {
		if (params == null) {
			initParams();
		}
		params.put(key, stream, fileName);
	}

	protected void setParam(String key, InputStream stream, String fileName,
			String contentType) {
		if (params == null) {
			initParams();
		}
		params.put(key, stream, fileName, contentType);
	}

	protected void removeParam(String name) {
		params.remove(name);
	}

	public abstract void prepareRequestOther();

	public abstract ResponseEntity parseData(String content);

	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(String content) {
			// Codes come from the parsed body: code 0 calls onSuccess, while any other code, for
			// example 1, calls onFailure with the server's msg and data.
			ResponseEntity response = parseData(content);
			if (callback != null) {
				if (response.getCode() == 0) {
					callback.onSuccess(response.getCode(), response.getMsg(),
							response.getData());
				} else {
					callback.onFailure(response.getCode(), response.getMsg(),
							response.getData());
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			Log.e("Http", "error msg:" + content);
			error.printStackTrace();
			if (callback != null) {
				// An unknown host gives code -5 and any other transport error gives -4, each with
				// the matching message from HttpErrorUtil and no data.
				if (error instanceof UnknownHostException) {
					callback.onFailure(
							-5,
							HttpErrorUtil.getErrorMsg(
									-5, ""), null);
				} else {
					callback.onFailure(
							-4,
							HttpErrorUtil.getErrorMsg(
									-4, ""), null);
				}
			}
		}
	};

}
