/*
 * Opens a web page in an activity with a header title and a back button, picking a landscape or
 * portrait layout when created. Callers start it through one of the static actionActivity
 * overloads, which pack the URL, an optional title and the fixedTitle flag into the intent that
 * onCreate reads. Unless fixedTitle is set, each page title the web view reports replaces the
 * header text.
 */
package com.evrovan.gamecenter.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.util.SoHandler;

public class SogouWebViewActivity extends BaseActivity{
	private WebView webView;
	private boolean fixedTitle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keyboard starts hidden and the window resizes when it
		// appears.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		if (isLandscape()) {
			setContentViewByName("sogou_game_sdk_webview_land");
		} else {
			setContentViewByName("sogou_game_sdk_webview");
		}
		
		Intent intent = this.getIntent();
		// Without an intent no view is wired up and no page loads.
		if (intent != null) {
			String title = intent.getStringExtra("title");
			String surl = intent.getStringExtra("surl");
			fixedTitle  = intent.getBooleanExtra("fixedTitle", false);

			final TextView headText = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
			// A null or empty title keeps whatever header text the layout supplies.
			if (title != null && !"".equals(title)) {
				headText.setText(title);
			}
			backButton = findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
			backButton.setOnClickListener(backImgOnClickListener);
			
			webView = (WebView)findViewById(getResIdByName(this, "sogou_game_sdk_agree_webview"));
			WebSettings setting = webView.getSettings();
			setting.setSupportZoom(false);
			setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			setting.setSaveFormData(true);
			setting.setJavaScriptEnabled(true);
			setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			setting.setSavePassword(true);
			setting.setUseWideViewPort(true);
			setting.setLoadWithOverviewMode(true);
			// Downloads are not handled in the web view; the URL goes to whichever app answers
			// ACTION_VIEW.
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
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
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}
		   });
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onReceivedTitle(WebView view, final String title) {
					super.onReceivedTitle(view, title);
					// fixedTitle is read when each title arrives, so the intent's flag holds for
					// the whole session.
					if (!fixedTitle) {
						SoHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								if (title != null) {
									if (!isLandscape()) {
										// Portrait trims long titles: a 10-character title shows
										// whole, but a 12-character one shows its first 9
										// characters plus "...", and an empty title shows a fixed
										// fallback string.
										if (title.length() <= 10 && !"".equals(title)) {
											headText.setText(title);
										} else if(title.length() > 10) {
											headText.setText(title.substring(0, 9)+"...");
										} else {
											headText.setText("搜狗游戏");
										}
									} else {
										headText.setText(title);
									}
								}
							}
						});
					}
				}
			});
			webView.loadUrl(surl);
		}
	}
	
	/**
	 * The shorter overloads omit extras, so fixedTitle reads as false and a missing title leaves
	 * the layout's header.
	 */
	public static void actionActivity(Context ctx, String surl, String title, boolean fixedTitle) {
		Intent intent = new Intent(ctx, SogouWebViewActivity.class);
		
		intent.putExtra("surl", surl);
		intent.putExtra("title", title);
		intent.putExtra("fixedTitle", fixedTitle);
		ctx.startActivity(intent);
	}
	
	public static void actionActivity(Context ctx, String surl, String title) {
		Intent intent = new Intent(ctx, SogouWebViewActivity.class);
		
		intent.putExtra("surl", surl);
		intent.putExtra("title", title);
		ctx.startActivity(intent);
	}
	
	public static void actionActivity(Context ctx, String surl) {
		Intent intent = new Intent(ctx, SogouWebViewActivity.class);
		intent.putExtra("surl", surl);
		ctx.startActivity(intent);
	}
}
