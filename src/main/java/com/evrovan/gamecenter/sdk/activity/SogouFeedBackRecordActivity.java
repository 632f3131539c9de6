/*
 * Shows the user's feedback records in a WebView. After a login check it sets the header and
 * configures the WebView in setDate. It then loads a feedback page whose host depends on the
 * platform's develop mode, with the game id, session key and user id in the query. Links open in
 * the same WebView, downloads go to another app through ACTION_VIEW, and loading stops on
 * certificate errors.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;

import java.lang.reflect.Field;

public class SogouFeedBackRecordActivity extends BaseActivity {

	private WebView mWebview;
	/**
	 * Path appended to the host chosen in onCreate; neither host ends in a slash, so the path
	 * supplies it.
	 */
	String Url = "/feedback/feedback.html";
	
	
	String api = "https"+"://gamesdk.evrovan.com";
	String dev="https://dev.sdk.g.evrovan.com";
	SogouGamePlatform mSogouGamePlatform = SogouGamePlatform.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resizes the window when the keyboard shows and starts with the keyboard hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		// finish does not stop onCreate, so the steps below still run when the user is not logged
		// in.
		if(!mSogouGamePlatform.isLogin(this)){
			Toast.makeText(getApplicationContext(), "请先登陆...", Toast.LENGTH_SHORT).show();
			finish();
		}
		setContentViewByName("sogou_game_sdk_feed_back_record");
		
		new PvTranscation(null, this, "feed_back_view", "feed_back_view_count").get();
		
		TextView headText = (TextView) findViewById(getResIdByName(SogouFeedBackRecordActivity.this, "sogou_game_sdk_logo_text"));
		headText.setText(BaseActivity.getStringIdByName(SogouFeedBackRecordActivity.this, "sogou_game_sdk_feed_back_recordBtn_label"));
		
		backButton = findViewById(getResIdByName(SogouFeedBackRecordActivity.this, "sogou_game_sdk_back_img_button"));
		backButton.setOnClickListener(backImgOnClickListener);
		
		mWebview = (WebView) findViewById(getResIdByName(SogouFeedBackRecordActivity.this, "sogou_game_sdk_feed_back_record_mwebview"));
		// setDate runs before loadUrl so that the settings and clients already apply to the first
		// page.
		setDate();
		
       boolean mode = mSogouGamePlatform.isDevelopMode();
			
			UserInfo info = mSogouGamePlatform.getUserInfo();
			String gid = String.valueOf(mSogouGamePlatform.getGameConfig().getGid());
			String sessionKey = info.getSessionKey();
			String uid = info.getUserId().toString();
			
			
			// For gid 12 and user id 34 this builds ?gid=12&session_key=<key>&user_id=34; the
			// values are joined as they are.
			String Param = "?gid="+gid+"&session_key="+sessionKey+"&user_id="+uid;
			
			
			// Develop mode selects the dev host and otherwise the api host; the path and query are
			// the same for both.
			if(mode){
				mWebview.loadUrl(dev+Url+Param);
			}else{
				mWebview.loadUrl(api+Url+Param);
			}
			
	}
	
	private void setDate(){
		WebSettings setting = mWebview.getSettings();
		setting.setSupportZoom(false);
		setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		setting.setSaveFormData(true);
		
		setting.setJavaScriptEnabled(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setSavePassword(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE fetches each page from the network rather than the cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAppCacheEnabled(false);
		
		// Downloads are not handled in the WebView. The URL is passed to whatever app handles
		// ACTION_VIEW, and startActivity throws if no app does.
		mWebview.setDownloadListener(new DownloadListener(){
		     public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
		             long contentLength) {
		       Uri uri = Uri.parse(url);
		       Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		       startActivity(intent);
		    }
		});
		
		mWebview.setWebViewClient(new WebViewClient(){

			// Loading the URL here and returning true keeps every navigation inside this WebView
			// instead of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时停止加载
		      handler.cancel();
			}

		});
		
		// When the WebView gains focus, reflection sets WebView's private float field
		// mDefaultScale to 1.0. Where that field does not exist, the exception is only printed.
		mWebview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        final Field defaultScale = WebView.class.getDeclaredField(
                                "mDefaultScale");
                        defaultScale.setAccessible(true);
                        defaultScale.setFloat(mWebview, 1.0f);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
	}
	
	public static void actionActivity(Context ctx) {
		Intent intent = new Intent(ctx, SogouFeedBackRecordActivity.class);
		ctx.startActivity(intent);
	}
	
}
