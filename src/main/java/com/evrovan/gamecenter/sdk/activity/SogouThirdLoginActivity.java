/*
 * Runs a third-party login inside a WebView and reports the outcome to a LoginCallbackListener.
 * The static login or loginBack method stores the provider, the listener and the cancel mode in
 * static fields, then starts the activity, so one of them must run before onCreate reads
 * mProvider. onCreate configures the WebView and asks the server for the provider's login page
 * URL, which regHttpCallback then loads. When the page navigates to a URL starting with
 * CALLBACK_URL, a worker thread fetches that URL as JSON to get an sgid, then posts it so that
 * mHttpCallback can deliver a UserInfo. Each path that reports to the listener then clears it.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.ThirdLoginInfo;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.ThirdLoginTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.ThirdUrlInfoTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.passportsdk.log.LogManager;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SogouThirdLoginActivity extends BaseActivity {
    private static final String TAG = "SogouThirdLoginActivity";

    /**
     * cancel() reports a loginFail(10002) to the listener only in this mode; login() selects the
     * other mode and loginBack() selects this one.
     */
    public static final int CALLBACK_NO_NOTICE_ACTION = 1;
    public static final int CALLBACK_NOTICE_ACTION = 2;

    private TextView loadingView;
    private WebView webView;
    /**
     * Prefix that marks the provider's redirect back to the game server; in develop mode
     * shouldOverrideUrlLoading replaces it before each comparison.
     */
    private String CALLBACK_URL = "http://gamesdk.evrovan.com";

    /**
     * These three fields are static, so they outlive the activity and are overwritten by each
     * later login or loginBack call.
     */
    private static int callType = CALLBACK_NO_NOTICE_ACTION;
    private static LoginCallbackListener mLoginCallbackListener = null;
    private static String mProvider;
    private String passportUrl;
    /**
     * Counts repeat requests made by getSgid within this activity instance, capped at 2.
     */
    private int NeedRetry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden at start and resizes the window when it opens, so the login
        // form in the page stays visible.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        super.onCreate(savedInstanceState);

        setContentViewByName("sogou_game_sdk_login_third");
        
        TextView headText = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
        // Title chosen by provider value; any value other than "qq", "sina" or "renren" keeps the
        // layout's own text, and a null mProvider would throw here.
        if (mProvider.equals("qq")) {
            headText.setText(getStringIdByName(this, "sogou_game_sdk_login_title_qq"));
        } else if (mProvider.equals("sina")) {
            headText.setText(getStringIdByName(this, "sogou_game_sdk_login_title_sina"));
        } else if (mProvider.equals("renren")) {
            headText.setText(getStringIdByName(this, "sogou_game_sdk_login_title_renren"));
        }
        
        loadingView = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_login_third_loading"));

        // 提供一个返回按钮
        backButton = findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
        // The back image takes the same cancel path as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        
        webView = (WebView) findViewById(getResIdByName(this, "sogou_game_sdk_login_third_webview"));
        
     // webView Settings
        WebSettings setting = webView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSaveFormData(true);
        // JavaScript is enabled for the provider's login page, while password saving is turned
        // off.
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSavePassword(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // webClient is what intercepts the callback redirect; without it the WebView would simply
        // load that URL.
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient());
        
        loadingView.setVisibility(View.VISIBLE);

        
        // Asynchronous request for the login page URL; the result arrives in regHttpCallback,
        // which loads it.
        new ThirdUrlInfoTranscation(regHttpCallback, mProvider).get();
    }
    
    /**
     * Finishes first, then in notice mode reports the cancel and clears the listener so that no
     * later path reports again.
     */
    private void cancel() {
        finish();
        if (callType == CALLBACK_NOTICE_ACTION) {
            if (mLoginCallbackListener != null) {
                mLoginCallbackListener.loginFail(10002, "取消操作");
                mLoginCallbackListener = null;
            }
        }        
    }
    @Override
    public void onBackPressed(){
    	super.onBackPressed();
    	Logger.d(TAG, "onBackPressed"); 
    	cancel();
    }
    
    /**
     * Receives the login page URL; a null data leaves the page unloaded, but the page view is
     * still counted.
     */
    private HttpCallback regHttpCallback = new HttpCallback() {

        @Override
        public void onSuccess(int code, String msg, Object data) {
            if(data!=null){
                ThirdLoginInfo third =(ThirdLoginInfo)data;
                passportUrl = third.url;
                loadData(passportUrl);
            }
            
            // 统计pv
            new PvTranscation(null, SogouThirdLoginActivity.this, "gnx",
                    "gnx_sfrz_rscg_" + mProvider).get();
        }

        @Override
        public void onFailure(int code, String msg, Object data) {
            // 统计pv
            new PvTranscation(null, SogouThirdLoginActivity.this, "gnx",
                    "gnx_sfrz_rse_" + mProvider, String.valueOf(code)).get();
            // Reports with the server's code and clears the listener, so the listener check inside
            // loginFail finds null and only the toast and finish remain.
            if (mLoginCallbackListener != null) {
                mLoginCallbackListener.loginFail(code, msg);
                mLoginCallbackListener = null;
            }
            loginFail(msg);
        }
    };
    
    /**
     * Turns on cookie acceptance and starts cookie syncing before loading, so cookies set by the
     * provider's pages are kept across their redirects.
     */
    private void loadData(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();// 同步cookies
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        webView.loadUrl(url);
    }
    
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            LogManager.getInstance(SogouThirdLoginActivity.this).addProduct(
                    "SogouThirdLoginActivity",
                    "onReceivedSslError" + "." + "cancel");
            // Cancelling stops the load, so a page with a certificate error is never shown.
            handler.cancel();
        }

        // Load errors are counted with the description, URL and error code joined together, and
        // then end the login.
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            String newError = "onReceivedError," + description
                    + " " + failingUrl + " " + "errorCode:" + errorCode;    
         // 统计pv
            new PvTranscation(null, SogouThirdLoginActivity.this, "gnx", 
                    "gnx_sfrz_rse_load_" + mProvider,
                    newError).get();
            loginFail(description);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogManager.getInstance(SogouThirdLoginActivity.this).addProduct(
                    "SogouThirdLoginActivity",
                    "shouldOverrideUrlLoading" + "." + "url:" + url);
            
            if(SogouGamePlatform.getInstance().isDevelopMode()){
                // 如果是测试环境应该相应的改变
                CALLBACK_URL = "http://dev.sdk.g.evrovan.com";
            }
            
            // A URL with the callback prefix is not loaded (returning true); getSgid does blocking
            // network I/O, so the fetch runs on its own thread rather than the UI thread.
            if (!TextUtils.isEmpty(url) && url.startsWith(CALLBACK_URL)) {
                Runnable thRunnable = new ThirdRunnable(url);
                Logger.d(TAG, "shouldOverrideUrlLoading getin URL :" + url);
                Thread thread = new Thread(thRunnable, "ThirdLoginToken");
                thread.start();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d(TAG, "onPageStarted :" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d(TAG, "onPageFinished :" + url);

        }

    };
    
    /**
     * Called from UI callbacks and from the ThirdLoginToken worker thread; it shows a toast,
     * finishes and reports code -1 once.
     */
    private void loginFail(final String msg) {
        // 可能在工作线程中调用，切回主线程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SogouThirdLoginActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
                finish();
                if (mLoginCallbackListener != null) {
                    mLoginCallbackListener.loginFail(-1, msg);
                    mLoginCallbackListener = null;
                }
            }
        });
    }
    
    /**
     * Sends the sgid together with the source id, provider and registered device id; the server's
     * answer arrives in mHttpCallback.
     */
    private void loginSucc(String sgid, String openid) {
        Logger.d(TAG, "login succ");
        String sourceId = GameUtil.getSourceId(SogouThirdLoginActivity.this);
        new ThirdLoginTranscation(SogouThirdLoginActivity.this, mHttpCallback, sgid, sourceId,
                mProvider, GameUtil.getRegistedDeviceInfo(this).getDeviceid()).post();
    }
    
    /**
     * Carries the intercepted URL into the worker thread that runs requestData.
     */
    private class ThirdRunnable implements Runnable {
        private String url;

        public ThirdRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            requestData(url);
        }

    }
    
    /**
     * Decodes the whole URL, then needs exactly one "?". No "?" gives one part, and a second "?"
     * gives three, and both return false. The query becomes JSON, and only a present "sgid" key
     * leads to dealInfo and true. Example: "x?sgid=5&userid=9@qq" gives {sgid:5, userid:9@qq},
     * which returns true.
     */
    public boolean isUrlWithUserInfo(String url) {
        JSONObject jo = null;
        String[] strArray = null;
        try {
            strArray = URLDecoder.decode(url).split("\\?");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
        if (strArray != null && strArray.length == 2) {
            jo = decodeUrl(strArray[1]);
        }

        if (jo != null && jo.has("sgid")) {
            dealInfo(jo);
            return true;
        } else {
            return false;
        }
    }
    
    private void dealInfo(JSONObject jo) {

        try {
            if (jo.has("userid")) {
                String userId = jo.getString("userid");
                int index = userId.indexOf("@qq");
                if (index != -1) {
                    PreferenceUtil.setThirdPartOpenId(SogouThirdLoginActivity.this,
                            userId.substring(0, index));
                }
            }

            if (jo.has("avatarLarge")) {
                jo.put("large_avatar", jo.getString("avatarLarge"));
                jo.remove("avatarLarge");
            }
            if (jo.has("avatarMiddle")) {
                jo.put("mid_avatar", jo.getString("avatarMiddle"));
                jo.remove("avatarMiddle");

            }
            if (jo.has("avatarSmall")) {
                jo.put("tiny_avatar", jo.getString("avatarSmall"));
                jo.remove("avatarSmall");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Splits on "&" and then on "="; a pair without exactly one "=", such as "flag" or "a=b=c", is
     * skipped, and a repeated key keeps its last value.
     */
    private JSONObject decodeUrl(String url) {
        JSONObject jo = new JSONObject();
        String[] array = url.split("&");
        if (array == null) {
            return jo;
        }
        try {
            for (int i = 0; i < array.length; i++) {
                String[] params = array[i].split("=");
                if (params.length != 2) {
                    continue;
                }
                jo.put(params[0], params[1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
    
    
    /**
     * Blocking GET whose status code is only logged; the body must be JSON with a non-null "code",
     * or the result is null. While code is 0 and NeedRetry is below 2, the same URL is fetched
     * again. Code 0 three times runs NeedRetry 0→1→2 and then returns the third response. Any IO
     * or JSON error also gives null.
     */
    private JSONObject getSgid(String url) {
        JSONObject jsonObj = null;
        HttpGet getMethod = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(getMethod);
            Logger.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
            String htmlResponse = EntityUtils.toString(response.getEntity(), "utf-8");
            jsonObj = new JSONObject(htmlResponse);
            if(jsonObj.isNull("code")){
                return null;
            }
            int resCode = jsonObj.getInt("code");
            if (resCode == 0 && NeedRetry < 2) {
                NeedRetry++;
                return getSgid(url);
            }
            return jsonObj;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the worker thread; a null result from getSgid ends the login with an empty message.
     */
    private void requestData(String url) {
        JSONObject jsonObj = getSgid(url);
        if (jsonObj == null) {
            loginFail("");
            return;
        }
        try {
            int resCode = jsonObj.getInt("code");
            // A non-zero code fails the login with error.msg when present, otherwise with an empty
            // message.
            if (resCode != 0) {
                String failMsg = "";
                JSONObject jerror = jsonObj.getJSONObject("error");
                if(!jerror.isNull("msg")){
                    failMsg = jerror.getString("msg");
                }
                Logger.d("liutz", "error," + jsonObj);
                
                loginFail(failMsg);
                return;
            }
            
            // sgid stays empty when data lacks it, and loginSucc is still called with that empty
            // value.
            String sgid = "";
            JSONObject result;
            if(!jsonObj.isNull("data")){
                result = jsonObj.getJSONObject("data");
                if(!result.isNull("sgid")){
                    sgid = result.getString("sgid");
                }
                

                //第三方登陆成功在success的回调中进行统计
                new PvTranscation(null, this, "gnx", 
                        "gnx_sfrz_rscg_load_"+ mProvider).get();
                loginSucc(sgid, mProvider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }    
        
    }
    
    /**
     * Sets the user type by provider: "qq" gives 2, "renren" gives 3 and "sina" gives 4. Other
     * providers leave it unset. A page view is counted per provider, and the UserInfo is then
     * delivered.
     */
    private HttpCallback mHttpCallback = new HttpCallback() {
        @Override
        public void onSuccess(int code, String msg, Object data) {
            //userinfo添加usertype
            UserInfo userInfo = (UserInfo)data;
            if(mProvider.equals("qq")){
                userInfo.setUserType(2);
                
                //增加统计第三方登陆
                new PvTranscation(null, 
                                  SogouThirdLoginActivity.this,
                                  "dlzc",                //登陆注册
                                  "gnx_sfrz_login_cg_qq"     //三方登陆成功
                                 ).get();
            }else if(mProvider.equals("sina")){
                userInfo.setUserType(4);
              //增加统计第三方登陆
                new PvTranscation(null, 
                                  SogouThirdLoginActivity.this,
                                  "dlzc",                //登陆注册
                                  "gnx_sfrz_login_cg_sina"     //三方登陆成功
                                 ).get();
            }else if(mProvider.equals("renren")){
                userInfo.setUserType(3);
              //增加统计第三方登陆
                new PvTranscation(null, 
                                  SogouThirdLoginActivity.this,
                                  "dlzc",                //登陆注册
                                  "gnx_sfrz_login_cg_rr"     //三方登陆成功
                                 ).get();
            }            
            
            if (mLoginCallbackListener != null) {
                // data is the same UserInfo object that was just given its user type.
                mLoginCallbackListener.loginSuccess(LoginCallbackListener.LOGIN_SUCCESS, (UserInfo) data);
                mLoginCallbackListener = null;
                Logger.i(TAG, "Third login ok, Begin login to Server!");
            }
            // Destroys the WebView and finishes the activity after success, whether or not a
            // listener was still set.
            closeAllWebViewRes();
        };

        @Override
        public void onFailure(int code, String msg, Object data) {
            Logger.e(TAG, "http call back failure+" + code + " " + msg + " " + data);
            if (mLoginCallbackListener != null) {
                mLoginCallbackListener.loginFail(code, msg);
            }
            closeAllWebViewRes();
        }
    };
    
    /**
     * removeAllViews comes before destroy; webView is then nulled, so any later use of it sees
     * null.
     */
    private void closeAllWebViewRes() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        webView = null;
        finish();
    }
    
    /**
     * No-notice mode: cancelling from this entry finishes silently, without calling the listener.
     */
    public static void login(Context ctx, String provider,
            LoginCallbackListener loginCallbackListener) {
        callType = CALLBACK_NO_NOTICE_ACTION;
        mLoginCallbackListener = loginCallbackListener;

        mProvider = provider;

        Intent intent = new Intent(ctx, SogouThirdLoginActivity.class);
        ctx.startActivity(intent);
    }
    
    /**
     * Notice mode: cancelling from this entry reports loginFail(10002) before the listener is
     * cleared.
     */
    public static void loginBack(Context ctx, String provider,
            LoginCallbackListener loginCallbackListener) {
        callType = CALLBACK_NOTICE_ACTION;
        mLoginCallbackListener = loginCallbackListener;

        mProvider = provider;

        Intent intent = new Intent(ctx, SogouThirdLoginActivity.class);
        ctx.startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
