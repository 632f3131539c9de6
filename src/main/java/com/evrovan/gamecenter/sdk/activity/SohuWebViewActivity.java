/*
 * Hosts a WebView that shows a forum page, chosen by the "flag" extra that actionActivity puts in
 * the launching Intent: flag 0 logs in first, and any other value opens a fixed topics page.
 * onCreate reads return_url from a JSON config kept in shared preferences, configures the WebView
 * and its clients, then calls one of the two loaders. goGameForum builds a signed call token on
 * the calling thread and posts it with the user's id and nickname from a background thread. On
 * HTTP 200 it stores the response body as an access_token cookie and then queues the load of
 * return_url through SoHandler. Page file uploads go through the delegate field, which holds the
 * one pending result callback until onActivityResult hands the result over and clears it.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.bean.SohuForum;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.Base64;
import com.evrovan.gamecenter.sdk.util.CiphertextUtil;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.gamecenter.sdk.util.SoHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SohuWebViewActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Singleton that supplies app_key, app_secret and the random nonce used to build the call
	 * token in goGameForum.
	 */
	private SohuForum forum = SohuForum.getInstance();
	private UserInfo info;
	/**
	 * Written by goGameForum before its thread starts, and read by that thread as the call_token
	 * form field.
	 */
	private String call_token = null;
	/**
	 * Stays null when the stored config fails to parse, because the JSONException below is only
	 * logged.
	 */
	private String return_url; // 所有页面登陆入口

	private ProgressBar bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView. The keyboard starts hidden, and when it
		// opens it shrinks the window, so the page's input fields stay visible above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		if (isLandscape()) {
			setContentViewByName("sogou_game_sdk_webview_land");
		} else {
			setContentViewByName("sogou_game_sdk_webview");
		}
		Intent intent = getIntent();
		try {
			String floatConfig = SharePreferenceUtil.getStringValue(this,
					"APP_INIT_CONFIG_KEY");
			JSONObject json = new JSONObject(floatConfig);
			// optString falls back to the built-in forum address only when the key is absent from
			// otherwise valid JSON.
			return_url = json
					.optString("ltUrl",
							"http://club.sogougame.kuaizhan.com/forum/VlvEUz2o6xqcWxNK");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// All view wiring and page loading happen inside this block, so a null Intent leaves the
		// activity with no page loaded.
		if (null != intent) {
			final String title = intent.getStringExtra("title");
			// The default of 0 sends a launch without the extra down the login path.
			int flag = intent.getIntExtra("flag", 0);

			TextView headText = (TextView) findViewById(BaseActivity
					.getResIdByName(this, "sogou_game_sdk_logo_text"));
			// A missing or empty title keeps whatever header text the layout defines.
			if (null != title && !"".equals(title)) {
				headText.setText(title);
			}

			// backButton and backImgOnClickListener are not declared in this class; they are
			// inherited from BaseActivity.
			backButton = findViewById(BaseActivity.getResIdByName(this,
					"sogou_game_sdk_back_img_button"));
			backButton.setOnClickListener(backImgOnClickListener);

			this.webView = (WebView) findViewById(BaseActivity.getResIdByName(
					this, "sogou_game_sdk_agree_webview"));
			
			this.bar = (ProgressBar) findViewById(BaseActivity.getResIdByName(
					this, "sogou_game_sdk_pay_view_loading"));
			// Only onPageFinished hides the bar and nothing shows it again, so later navigations
			// inside the page run without a visible spinner.
			this.bar.setVisibility(View.VISIBLE);

			WebSettings setting = webView.getSettings();
			setting.setSupportZoom(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			}
			setting.setSaveFormData(true);
			setting.setJavaScriptEnabled(true);
			setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			setting.setSavePassword(true);
			setting.setUseWideViewPort(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				setting.setLoadWithOverviewMode(true);
			}
			setting.setDatabaseEnabled(true);
			// An app-private directory named "database", created if needed, serves as the
			// geolocation database path.
			String dir = this.getApplicationContext()
					.getDir("database", Context.MODE_PRIVATE).getPath();
			setting.setGeolocationEnabled(true);
			setting.setGeolocationDatabasePath(dir);
			setting.setDomStorageEnabled(true);
			// Downloads are not saved here; the URL is handed to whatever app handles ACTION_VIEW
			// for it.
			webView.setDownloadListener(new DownloadListener() {
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Any certificate error cancels the load rather than proceeding, so that page
					// is never shown.
					handler.cancel();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					bar.setVisibility(View.GONE);
				}
			});
			// Field initializers run before onCreate, so mWebChromeClient is already built at this
			// point.
			webView.setWebChromeClient(mWebChromeClient);
			if (flag == 0) {
				goGameForum();
			} else {
				goForumMyTips();
			}
		}
	}

	/**
	 * Loads a fixed address directly, with no login request and no cookie set.
	 */
	private void goForumMyTips() {
		String url = "http://club.sogougame.kuaizhan.com/user/Vih4IUz3NTi0rKvb/topics";
		webView.loadUrl(url);
	}

	private void goGameForum() {
		// Restored on the calling thread and read later by the background thread for the user id
		// and nickname.
		this.info = UserService.getInstance().restoreLoginState(this);
		// The time is sent in seconds: for example, 12345678 ms becomes "12345".
		String created_time = new StringBuilder().append(System.currentTimeMillis() / 1000).toString();
		String once_num = forum.getRandomString(15);

		// Payload is "app_key:created_time:once_num", for example "k:12345:" followed by 15 random
		// characters.
		String str1 = new StringBuilder().append(forum.app_key).append(":").append(created_time).append(":").append(once_num).toString();
		// The secret is appended after a colon and the result is digested with the algorithm name
		// "SHA-1". The digest is the part after the dot in the token.
		String str2 = CiphertextUtil.urlSafeBase64encode(str1 + ":" + forum.app_secret, "SHA-1"); // 加密校验串
		// Encodes the payload's bytes in the platform default charset.
		String callToken = Base64.encode(str1.getBytes());
		//BASE64编码格式
		callToken = callToken.replace('+', '-').replace('/', '_');
		this.call_token = callToken + "." + str2;
		// The HTTP call runs on its own thread because Android forbids network access on the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					String action = "http://www.kuaizhan.com/apiv1/union/app-login";
					HttpPost httppost = new HttpPost(action);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("app_key", forum.app_key));
					// If no login state is restored and info is null, the resulting exception
					// lands in the catch below and no page is loaded.
					params.add(new BasicNameValuePair("thirdpart_user_id", info.getUserId().toString()));
					params.add(new BasicNameValuePair("nick", GameUtil.deleteSogouSuffix(info.getUser())));
					params.add(new BasicNameValuePair("call_token", call_token));
					params.add(new BasicNameValuePair("callback", 
							"http://club.sogougame.kuaizhan.com/forum/VlvEUz2o6xqcWxNK"));

					httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
					HttpResponse response = httpClient.execute(httppost);
					// 验证返回状态码
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// The cookie is stored before the load is queued, so the first request for
						// return_url already carries the token.
						setSohuLoginCookies(response);
						SoHandler.getInstance().post(new Runnable()
						{
							public void run()
							{
								webView.loadUrl(return_url);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Uses the whole response body as the access_token value and scopes the cookie with a Domain
	 * attribute.
	 */
	private void setSohuLoginCookies(HttpResponse response) {
		try {
			String cookies = EntityUtils.toString(response.getEntity());
			cookies = "access_token=" + cookies
					+ "; Domain=sogougame.kuaizhan.com";

			// createInstance must run before CookieSyncManager.getInstance below, which otherwise
			// throws IllegalStateException.
			CookieSyncManager.createInstance(this.webView.getContext());

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			// Clears session cookies for every domain, not just this one, before the new token is
			// written.
			cookieManager.removeSessionCookie();

			cookieManager.setCookie("sogougame.kuaizhan.com", cookies);
			// Flushes the in-memory cookie store to persistent storage so the WebView sees the new
			// cookie.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title sets the header text; flag 0 opens the logged-in forum and any other value opens
	 * the topics page.
	 */
	public static void actionActivity(Context ctx, String title, int flag) {
		Intent intent = new Intent(ctx, SohuWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("flag", flag);
		ctx.startActivity(intent);
	}
	
	WebChromeClient mWebChromeClient = new WebChromeClient() {
		
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// Shows the requesting origin and cannot be dismissed without a choice. The third
			// argument is false, so the answer is not remembered for later requests.
			new AlertDialog.Builder(SohuWebViewActivity.this)
					.setMessage(origin)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setCancelable(false)
					.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		// Both chooser paths share this request code; onActivityResult routes by the delegate
		// field, not by the code.
		private static final int FILECHOOSER_RESULTCODE = 11;

		// These overloads carry no @Override and are not public WebChromeClient API. The one- and
		// two-argument forms only forward, ending in the three-argument form.
		public void openFileChooser(final ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "*/*");
		}

		public void openFileChooser(final ValueCallback<Uri> uploadMsg,
				String acceptType) {
			openFileChooser(uploadMsg, acceptType, null);
		}

		// Android 5.0+
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathsCallback, FileChooserParams fileChooserParams) {
			// The system builds the chooser Intent from the accept types the page declared.
			Intent intent = fileChooserParams.createIntent();
			try {
				startActivityForResult(new Delegate() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						// parseResult yields null when the user cancels, and that null is passed
						// straight to the page.
						Uri[] result = FileChooserParams.parseResult(resultCode, data);
						filePathsCallback.onReceiveValue(result);
					}
				}, intent, FILECHOOSER_RESULTCODE);
			} catch (ActivityNotFoundException e) {
				// The callback is still answered, with null, so the WebView treats the request as
				// finished when no chooser app exists.
				filePathsCallback.onReceiveValue(null);
			}
			// Returning true claims the request, which obliges this code to call filePathsCallback
			// exactly once.
			return true;
		}

		public void openFileChooser(final ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {

			// acceptType and capture are ignored; the picker always asks for any openable content.
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			 startActivityForResult(new Delegate() {
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					// Null when the picker was cancelled or returned no Intent; otherwise the
					// single chosen Uri.
					Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
					uploadMsg.onReceiveValue(result);
				}
			}, i, FILECHOOSER_RESULTCODE);
			
		}
	};

	/**
	 * Holds at most one pending callback; a second request before a result arrives replaces the
	 * first.
	 */
	Delegate delegate;

	/**
	 * Stores the callback before starting, so the result cannot arrive with no delegate set.
	 */
	public void startActivityForResult(Delegate delegate, Intent intent, int requestCode) {
		this.delegate = delegate;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each delegate is used for exactly one result and then cleared; results arriving with no
		// delegate go to the default handling.
		if (delegate != null) {
			delegate.onActivityResult(requestCode, resultCode, data);
			delegate = null;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private interface Delegate {
		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}
}
