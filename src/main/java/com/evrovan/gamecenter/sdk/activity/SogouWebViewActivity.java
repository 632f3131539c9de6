/*
 * Shows a web page in a WebView whose URL, title and options arrive as intent extras, which the
 * static launch helpers at the bottom set. onCreate configures the page, writes login cookies for
 * the shared domain when asked, and loads the URL with a Referer header chosen by dev mode. The
 * WebViewClient routes each navigation: the password-change landing prefix ends the screen with
 * CHANGE_PWD_SUCC, external-app schemes are started for result, and the payment-result prefix for
 * the current mode ends it with RESULT_OK. onActivityResult passes on the external app's outcome
 * and then closes the screen.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.listener.ChangePasswordListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 页面
 * 
 */
public class SogouWebViewActivity extends BaseActivity {

    private static final String TAG = SogouWebViewActivity.class.getSimpleName();

    /**
     * When true, titles reported by the page never replace the header text; read from the
     * fixedTitle extra, default false.
     */
    private boolean fixedTitle;
    
    /**
     * webview加载微信h5支付的页面时，外部传入微信h5支付标志；
     */
    public static final String INTENT_EXTRA_KEY_IS_WECHAT_H5_PAY = "wechat_pay_h5";
    private boolean mIsWechatH5PayFlag;
    /**
     * 拉起外部应用（微信、支付宝等）时使用的请求码；
     */
    private static final int FIREUP_WECHAT_APP_ACTIVITY = 301;    
    
    /**
     * Read once in onCreate; chooses which payment-result prefix closes the page and which Referer
     * value getRefer sends.
     */
    private boolean mIsDevModeFlag; // 是否开发者模式标志
    /**
     * Payment-result prefix checked only in dev mode; the next field is checked otherwise.
     */
    private String CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_TEST_ENV = "http://dev.g.evrovan.com/order/wallet/result.html";
    private String CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_FORMAL_ENV = "http://g.evrovan.com/order/wallet";

    /**
     * Any navigation under this prefix that is not also a payment-result URL closes the page with
     * CHANGE_PWD_SUCC.
     */
    private static final String CLOSE_WEBVIEW_URL_CHANGE_PASSWORD = "http://g.evrovan.com";
    
    // Cookie key常量。
    private final String COOKIE_KEY_GID = "sgid";
    private final String COOKIE_KEY_NATIVE = "native";

    private final String COOKIE_DOMAIN = ".evrovan.com";

    private int EOF = (-1);
    private WebView webView;

    private boolean isCookie;
    private HashMap<String, String> refererHeader;
    private static ChangePasswordListener changePasswordListener;
    /**
     * Result code set just before finishing when the password-change landing prefix is reached.
     */
    public static final int CHANGE_PWD_SUCC = 111;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Keeps the keyboard hidden at start and resizes the layout, rather than covering the
    	// page, when the keyboard opens.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
    	
        super.onCreate(savedInstanceState);
        // Both layouts must contain the header text, back button and WebView ids that are looked
        // up below.
        if (isLandscape()) {
            setContentViewByName("sogou_game_sdk_webview_land");
        } else {
            setContentViewByName("sogou_game_sdk_webview");
        }

        Intent intent = getIntent();
        // With no intent the WebView is never configured or loaded.
        if (intent != null) {
            String title = intent.getStringExtra("title");
            final String surl =  intent.getStringExtra("surl");
            
            isCookie =intent.getBooleanExtra("isCookie", false);
            fixedTitle = intent.getBooleanExtra("fixedTitle", false);
            // for wechat h5 pay;
            mIsWechatH5PayFlag = intent.getBooleanExtra(INTENT_EXTRA_KEY_IS_WECHAT_H5_PAY, false);
            mIsDevModeFlag = SogouGamePlatform.getInstance().isDevelopMode();            
            
            final TextView headText = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
            // A null or empty title leaves the layout's own header text in place.
            if (title != null && !"".equals(title)) {
                headText.setText(title);
            }
            backButton = findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
            backButton.setOnClickListener(backImgOnClickListener);
            webView = (WebView) findViewById(getResIdByName(this, "sogou_game_sdk_agree_webview"));
            WebSettings setting = webView.getSettings();
            setting.setSupportZoom(false);
            setting.setDefaultZoom(ZoomDensity.MEDIUM);
            setting.setSaveFormData(true);
            setting.setJavaScriptEnabled(true);
            setting.setRenderPriority(RenderPriority.HIGH);

            setting.setSavePassword(true);
            // 页面按屏幕宽度缩放显示
            setting.setUseWideViewPort(true); 
            setting.setLoadWithOverviewMode(true);
            // Cookies are accepted for every page; the login cookies are only written when the
            // isCookie extra is true.
            CookieManager.getInstance().setAcceptCookie(true);
            if(isCookie){
                // Written before loadUrl so the first request already carries them.
                setCookie(webView);
            }

            // The Referer header from getRefer goes with this first load only; later navigations
            // inside the page don't pass through here.
            webView.loadUrl(surl,getRefer());
            Logger.e(TAG, "loadUrl-->" + "url:" + surl);
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                        String mimetype, long contentLength) {
                    // Downloads go to whichever app handles ACTION_VIEW for the URL, while this
                    // page stays open.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    
                    Logger.e(TAG, "shouldOverrideUrlLoading-->" + "url:" + url);
                    // Returning false lets the WebView load the URL itself.
                    if (url == null)
                        return false;
                    // 修改密码后跳转到g.sogou.com时，关闭webview，并返回修改密码成功结果；
                    if (matchesUrlPrefix(url, CLOSE_WEBVIEW_URL_CHANGE_PASSWORD) && !checkNeedCloseWechatH5PayWebview(url)) {
                    	setResult(CHANGE_PWD_SUCC);
                        finish();
                        return true;
                    } 
                    // 微信、支付宝、邮件、电话等协议交给外部应用处理；
                    try {

                    	// Matched case-sensitively with startsWith, unlike matchesUrlPrefix; the
                    	// intent carries no flags and its outcome returns through onActivityResult
                    	// with FIREUP_WECHAT_APP_ACTIVITY.
                    	if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")) {
                    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    		intent.setFlags(0);
                            startActivityForResult(intent, FIREUP_WECHAT_APP_ACTIVITY);
                    		return true;
                    	}
                    } catch (Exception e) {
                        Logger.e(TAG, "Exception-->exception:"+e.getStackTrace());
                    }

                    // 微信支付完成，关闭 webview;
                    if (checkNeedCloseWechatH5PayWebview(url)) {
                        Logger.e(TAG, "checkNeedCloseWechatH5PayWebview-->"+"url:"+url);
                    	setResult(Activity.RESULT_OK);
                        finish();
                    	return true;
                    }
                    
                    return false;
                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load instead of proceeding.
                    handler.cancel();
                };

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                };
            });

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, final String title) {
                    super.onReceivedTitle(view, title);
                    // Titles from the page are ignored when fixedTitle is set.
                    if (!fixedTitle) {
                        SoHandler.getInstance().post(new Runnable() {

                            @Override
                            public void run() {
                                if (title != null) {
                                    if (!isLandscape()) {
                                        // Portrait truncates long titles: a 15-character title
                                        // shows its first 9 characters plus "...", a 10-character
                                        // one shows unchanged, and an empty one shows the fixed
                                        // fallback text.
                                        if (title.length() <= 10 && !"".equals(title)) {
                                            headText.setText(title);
                                        } else if (title.length() > 10) {
                                            headText.setText(title.substring(0, 9) + "...");
                                        } else {
                                            headText.setText("搜狗游戏");
                                        }
                                    } else {
                                        // Landscape shows the whole title, including an empty one.
                                        headText.setText(title);
                                    }
                                }
                            }
                        });
                    }
                }
            });

        }

    }
    
    /**
     * Writes two cookies on the shared domain, sgid with the logged-in user's sgid (an empty value
     * when logged out) and native=1, then pushes them to storage.
     */
    private void setCookie(WebView webView) {
        CookieSyncManager.createInstance(this);
		 CookieManager cookieManager = CookieManager.getInstance();
         cookieManager.setAcceptCookie(true);
         // Session cookies are dropped before the new ones are written.
         cookieManager.removeSessionCookie();
       
         // Below API 21 the CookieSyncManager instance is needed for the sync call further down;
         // from 21 on, third-party cookies are also allowed for this WebView.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        	 CookieSyncManager.createInstance(SogouWebViewActivity.this);
         }else{
        	 cookieManager.setAcceptThirdPartyCookies(webView, true);
         }
         StringBuilder buf = new StringBuilder();
		 String gid = "";
		 if (UserService.getInstance().isLogin(this)) {
			gid = UserService.getInstance().getUserInfo(this).sgid;
		 }
		
		buf.append(COOKIE_KEY_GID).append("=").append(gid);
		cookieManager.setCookie(COOKIE_DOMAIN, buf.toString());
		// Cleared so that each setCookie call receives exactly one name=value pair.
		buf.delete(0, buf.length());

		buf.append(COOKIE_KEY_NATIVE).append("=").append(1);
		cookieManager.setCookie(COOKIE_DOMAIN, buf.toString());
		buf.delete(0, buf.length());
		buf = null;
		// Read back only to log its length.
		String cookie = getCookie();
		Logger.d(TAG, "cookie length:" + cookie.length());
		
		// sync persists through CookieSyncManager; from API 21 flush does the same, and any error
		// it throws is ignored.
		CookieSyncManager.getInstance().sync();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				cookieManager.flush();
			} catch (Throwable e) {
				
			}
		}
	}

	/**
	 * Returns the manager's cookies for the domain, or an empty string when it has none, so
	 * callers can use length() without a null check.
	 */
	private String getCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieStr = cookieManager.getCookie(COOKIE_DOMAIN);
		if (cookieStr != null) {
			return cookieStr;
		}
		
		return "";
	}
    /**
     * 检查支付是否完成；
     * 
     * @param url
     * @return
     */
    private boolean checkNeedCloseWechatH5PayWebview(String url) {
        if (mIsDevModeFlag) {
            if (matchesUrlPrefix(url, this.CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_TEST_ENV)) {
                return true;
            }            
        } else {
            if (matchesUrlPrefix(url, this.CLOSE_WEBVIEW_URL_WITH_WECHAT_H5_PAY_FORMAL_ENV))  {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断url是否以指定地址开头，且该地址之后为结尾或路径、查询、片段分隔符；
     */
    private static boolean matchesUrlPrefix(String url, String prefix) {
        // Case-insensitive comparison of the first prefix.length() characters; a url shorter than
        // the prefix fails here.
        if (url == null || !url.regionMatches(true, 0, prefix, 0, prefix.length())) {
            return false;
        }
        if (url.length() == prefix.length()) {
            return true;
        }
        // The character after the prefix must begin a path, query or fragment: the prefix followed
        // by "/x" or "?q" matches, while the prefix followed by ".net" or ":8080" does not.
        char next = url.charAt(prefix.length());
        return next == '/' || next == '?' || next == '#';
    }

    private Map<String, String> getRefer() {

        // Built once and cached, so the dev-mode flag read in onCreate fixes the Referer value for
        // this activity's life.
        if(this.refererHeader==null){
            refererHeader = new HashMap<String,String>(1);
            if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT){  // API 19 使用带空格的键名
                this.refererHeader.put("Referer ", (mIsDevModeFlag ? "http://dev.sdk.g.evrovan.com" : "http://gamesdk.evrovan.com"));
            }else{
                this.refererHeader.put("Referer",   (mIsDevModeFlag ? "http://dev.sdk.g.evrovan.com" : "http://gamesdk.evrovan.com"));
            }
        }

        return this.refererHeader;
    }
    
    /**
     * <p>
     * 以微信H5支付模式打开页面。
     * </p>
     * @param context
     * @param url
     *  H5页面的URL
     * @param title
     *  WebView顶部的Title
     * @param fixedTitle
     *  是否固定Title
     */
    public static void startWebviewAsWechatH5Pay(Context context , String url, String title, boolean fixedTitle) {
        // Adds the payment flag extra; isCookie is not set, so no login cookies are written for
        // this page.
        Intent intent = new Intent(context, SogouWebViewActivity.class);
        intent.putExtra("surl", url);
        intent.putExtra("title", title);
        intent.putExtra("fixedTitle",fixedTitle);
        intent.putExtra(INTENT_EXTRA_KEY_IS_WECHAT_H5_PAY, true);
        context.startActivity(intent);
    }
    
    /**
     * Same extras as the payment launcher minus the payment flag; no cookies are written.
     */
    public static void actionActivity(Context context, String url, String title, boolean fixedTitle){
    	Intent i = new Intent(context, SogouWebViewActivity.class);
        i.putExtra("surl", url);
        i.putExtra("title", title);
        i.putExtra("fixedTitle",fixedTitle);
        context.startActivity(i);
    }

    /**
     * Only the URL is passed, so the header keeps the layout's text until the page reports a
     * title, and fixedTitle defaults to false.
     */
    public static void actionActivity(Context context, String url) {
        Intent i = new Intent(context, SogouWebViewActivity.class);
        i.putExtra("surl", url);
        context.startActivity(i);
    }
    
    /**
     * The only launcher that sets isCookie, which makes onCreate write the login cookies before
     * loading.
     */
    public static void actionActivity(Context context, String url,boolean isCookie) {
        Intent i = new Intent(context, SogouWebViewActivity.class);
        i.putExtra("surl", url);
        i.putExtra("isCookie", isCookie);
        context.startActivity(i);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the external-app request RESULT_OK passes through and any other code becomes
        // RESULT_CANCELED.
        if (requestCode == FIREUP_WECHAT_APP_ACTIVITY) {
        	if (resultCode != Activity.RESULT_OK) {
        		setResult(Activity.RESULT_CANCELED);
        	} else if (resultCode == Activity.RESULT_OK) {
        		setResult(Activity.RESULT_OK);
        	}
        }
        // Runs for every request code, so returning from any activity started for result closes
        // this page.
        finish();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 设置状态监听接口
	 * @param listener
	 */
	public static void setListener(ChangePasswordListener listener){
		// Kept in a static field, so one listener is shared by all instances of the activity.
		changePasswordListener=listener;
	}
}
