/*
 * Runs a third-party login inside a WebView and hands the outcome to a static
 * LoginCallbackListener. A caller first uses login or loginBack to store the provider key,
 * listener and callback mode in static fields, then starts the activity. onCreate asks
 * ThirdUrlInfoTranscation for a login page URL, and regHttpCallback loads it in the WebView. When
 * webClient sees navigation reach the callback host, a background thread fetches that URL as JSON.
 * The uid and token from that JSON go to ThirdLoginTranscation, and mHttpCallback reports success
 * or failure to the listener, then clears it.
 */
package com.evrovan.gamecenter.sdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import com.evrovan.gamecenter.sdk.bean.ThirdLoginInfo;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.ThirdLoginTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.ThirdUrlInfoTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SogouThirdLoginActivity extends BaseActivity {

    private static final String TAG = "SogouThirdLoginActivity";

    public final static int CALLBACK_NO_NOTICE_ACTION = 1; //程序内回调，不通知用户
    public final static int CALLBACK_NOTICE_ACTION = 2; // 程序内回调，必须通知用户
    /**
     * Static so that login or loginBack can set it before the activity exists; cancel reads it to
     * decide whether a user cancel is reported.
     */
    private static int callType = CALLBACK_NO_NOTICE_ACTION;

    private WebView webView;
    private Dialog loadingDialog;
    /**
     * Only the scheme and host of this value matter to isCallbackUrl. onPageStarted switches it to
     * the dev host when develop mode is on.
     */
    private String CALLBACK_URL = "http://api.app.wan.evrovan.com";
    private String passportUrl;
    private TextView loadingView;
    private static String mProvider;  //三方类型：qq 、sina、renren
    /**
     * Each outcome path except mHttpCallback.onFailure nulls this after calling it, so a listener
     * hears at most one success or one cancel/fail from those paths.
     */
    private static LoginCallbackListener mLoginCallbackListener;
    private UserService mUserService = UserService.getInstance();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate so they take effect before the content view
        // is attached.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentViewByName("sogou_game_sdk_login_third");

        TextView headText = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
        // mProvider must already be set by login or loginBack, or this line throws
        // NullPointerException. An unknown provider leaves the layout's default title.
        if (mProvider.equals("qq")) {
            headText.setText(getStringIdByName(this, "sogou_game_sdk_login_title_qq"));
        } else if (mProvider.equals("sina")) {
            headText.setText(getStringIdByName(this, "sogou_game_sdk_login_title_sina"));
        } else if (mProvider.equals("renren")) {
            headText.setText(getStringIdByName(this, "sogou_game_sdk_login_title_renren"));
        }

        loadingView = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_login_third_loading"));
        webView = (WebView) findViewById(getResIdByName(this, "sogou_game_sdk_login_third_webview"));
        backButton = findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // JavaScript stays on because the provider login pages are interactive. Password saving is
        // off while form data saving is on.
        WebSettings setting = webView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSaveFormData(true);
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setSavePassword(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient());
        loadingView.setVisibility(View.VISIBLE);
        // The page URL comes from this request, and the WebView loads it only in
        // regHttpCallback.onSuccess.
        new ThirdUrlInfoTranscation(regHttpCallback, mProvider).get();

        // Whichever comes first of onPageFinished, onReceivedError or a failed URL request closes
        // this dialog.
        loadingDialog = createLoadingDiaLog(this, "加载中...");
        loadingDialog.show();
    }

    //登录取消
    private void cancel() {
        // finish runs first. The listener hears a cancel (code 10002) only in the loginBack mode.
        finish();
        if (callType == CALLBACK_NOTICE_ACTION) {
            if (mLoginCallbackListener != null) {
                mLoginCallbackListener.loginFail(10002, "取消操作");
                mLoginCallbackListener = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity, and cancel then adds the mode-dependent notice.
        super.onBackPressed();
        Logger.d(TAG, "onBackPressed");
        cancel();
    }

    //获取三方登录验证url的返回数据
    private HttpCallback regHttpCallback = new HttpCallback() {

        @Override
        public void onSuccess(int code, String msg, Object  data) {
            // With null data, no page is loaded and the loading dialog stays up, but the success
            // event is still reported below.
            if (data != null) {
                ThirdLoginInfo third = (ThirdLoginInfo) data;
                passportUrl = third.url;
                loadData();
            }
            new PvTranscation(null, SogouThirdLoginActivity.this, "gnx", "gnx_sfrz_rscg_" + mProvider).get();
        }

        @Override
        public void onFailure(int code, String msg, Object data) {
            // The failure event carries the HTTP code so that failures can be told apart from
            // successes on the same provider key.
            new PvTranscation(null, SogouThirdLoginActivity.this, "gnx", "gnx_sfrz_rse_" + mProvider, String.valueOf(code)).get();
            if (loadingDialog != null) {
                dismissDialog(loadingDialog);
            }
        }
    };

    //加载第三方登录网页
    private void loadData() {
        // Cookies must be accepted and synced before loading, so that the provider's session
        // survives the redirects back to the callback host.
        CookieSyncManager.createInstance(SogouThirdLoginActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        Logger.i(TAG, "URL:" + passportUrl);
        webView.loadUrl(passportUrl);
    }

    /**
     * Matches on scheme and host only, ignoring case. For example, any path or query on the
     * callback host with the same scheme matches, but an HTTPS address on that host does not. An
     * empty URL never matches.
     */
    private boolean isCallbackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri callback = Uri.parse(CALLBACK_URL);
        return callback.getScheme().equalsIgnoreCase(target.getScheme())
                && callback.getHost().equalsIgnoreCase(target.getHost());
    }

    /**
     * Finds the first occurrence of paramsName and skips it plus one character for the "=". For
     * "a?uid=7&token=x" and "uid", start is 2+3+1=6 and end is 7, giving "7". If the name is
     * absent, start becomes paramsName.length().
     */
    private String getFieldValue(String url, String paramsName) {
        int start = url.indexOf(paramsName) + paramsName.length() + 1;
        int end = url.indexOf("&", start);
        if (end == -1) {
            return url.substring(start);
        } else {
            return url.substring(start, end);
        }
    }

    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load on any certificate error, so no page with a
            // bad certificate is shown.
            if (handler != null) {
                try {
                    handler.cancel(); // 拒绝无效证书
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            String tag = "onReceivedError," + description + " " + failingUrl + " errorCode:" + errorCode;
            Logger.d("dev_trace", tag);

            new PvTranscation(null, SogouThirdLoginActivity.this, "gnx", "gnx_sfrz_rse_load_" + mProvider, tag).get();

            if (loadingDialog != null) {
                dismissDialog(loadingDialog);
            }

            // A load error ends the whole login through loginFail, which also finishes the
            // activity.
            loginFail(description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true stops the system from
            // opening another app for it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The callback URL is switched here, before the match below, so develop mode
            // recognises the dev host from the first page onward.
            boolean isDevelop = SogouGamePlatform.getInstance().isDevelopMode();

            if(isDevelop){
                CALLBACK_URL = "http://dev.app.wan.evrovan.com";
            }
            Logger.d(TAG, "LCC, onPageStarted :" + url);

            // The callback URL is caught when the page starts, not when it finishes. That way the
            // JSON reply is fetched separately and is never shown as a page.
            if (isCallbackUrl(url)) {
                Logger.d(TAG, "onPageStarted :" + url);

                ThirdRunnable thRunnable = new ThirdRunnable(url);

                // The network fetch must run off the main thread. The WebView is destroyed so that
                // it does not go on loading the callback page itself.
                Thread thread = new Thread(thRunnable, "ThirdLoginToken");
                thread.start();
                view.destroy();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d(TAG, "LCC, onPageFinished :" + url);
            // Pages that are not the callback end here, and the first one to finish closes the
            // dialog and hides the loading text.
            if (loadingDialog != null) {
                dismissDialog(loadingDialog);
            }

            if (isCallbackUrl(url)) {
                Logger.i("", "sdsds");
            }

            loadingView.setVisibility(View.GONE);
        }
    };

    /**
     * The Toast, finish and listener call all run on the UI thread. After one call the listener is
     * cleared, so a second call only toasts and finishes again.
     */
    private void loginFail(final String msg) {
        // 可能在后台线程调用，需切回主线程
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SogouThirdLoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                finish();
                if (mLoginCallbackListener != null) {
                    mLoginCallbackListener.loginFail(-1, msg);
                    mLoginCallbackListener = null;
                }
            }
        });
    }

    String loginUid;

    /**
     * The provider argument is not passed on; mProvider is sent instead, along with the source id
     * and the registered device id.
     */
    private void loginSucc(String accessToken, String uid, String provider) {
        Logger.d(TAG, "login succ");

        loginUid = uid;
        String sourceId = GameUtil.getSourceId(this);

        ThirdLoginTranscation login = new ThirdLoginTranscation(mHttpCallback, uid, accessToken, sourceId, mProvider, GameUtil.getRegistedDeviceInfo(this).getDeviceid());
        login.post();

    }

    /**
     * Carries the callback URL to requestData on the "ThirdLoginToken" thread started by
     * onPageStarted.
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
     * Runs on a background thread. It issues a second, cookie-less GET of the callback URL with
     * Apache HttpClient and expects a JSON body.
     */
    private void requestData(String url) {
        HttpGet getMethod = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpResponse response = httpClient.execute(getMethod);
            Logger.i(TAG, "resCode = " + response.getStatusLine().getStatusCode());
            // The body is decoded as UTF-8 whatever the HTTP status, so an error status whose body
            // is not JSON ends up in the catch below.
            String htmlResponse = EntityUtils.toString(response.getEntity(), "utf-8");
            if (Logger.isLog) {
                System.out.println(htmlResponse);
            }
            JSONObject jsonObj = new JSONObject(htmlResponse);

            // A non-null "error" object wins: its "message" (or "" if absent) goes to loginFail.
            if (!jsonObj.isNull("error")) {
                JSONObject jerror = jsonObj.getJSONObject("error");
                String msg = "";
                if (!jerror.isNull("message")) {
                    msg = jerror.getString("message");
                }
                String tag = "error," + htmlResponse;
                Logger.d("dev_trace", tag);
                loginFail(msg);

            } else {
                String userId = "";
                String token = "";
                // Without a "result" object, and with no error, neither success nor failure is
                // reported. Missing uid or token fields are sent as empty strings.
                if (!jsonObj.isNull("result")) {
                    JSONObject result = jsonObj.getJSONObject("result");

                    if (!result.isNull("uid")) {
                        userId = result.getString("uid");
                    }

                    if (!result.isNull("token")) {
                        token = result.getString("token");
                    }

                    new PvTranscation(null, this, "gnx", "gnx_sfrz_rscg_load_" + mProvider).get();
                    loginSucc(token, userId, mProvider);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loginFail(e.getMessage());
        }
    }

    private HttpCallback mHttpCallback = new HttpCallback() {
        // Runs after the server login. It tags the UserInfo with a user type per provider (2, 4
        // and 3 for the three keys), reports the event, finishes, then passes the same object to
        // the listener.
        public void onSuccess(int code, String msg, Object data) {
            UserInfo userInfo = (UserInfo) data;
            // An unknown provider leaves the user type unset and reports no event, but the
            // listener is still called.
            if (mProvider.equals("qq")) {
                userInfo.setUserType(2);
                new PvTranscation(null, SogouThirdLoginActivity.this, "dlzc", "gnx_sfrz_login_cg_qq").get();
            } else if (mProvider.equals("sina")) {
                userInfo.setUserType(4);
                new PvTranscation(null, SogouThirdLoginActivity.this, "dlzc", "gnx_sfrz_login_cg_sina").get();
            } else if (mProvider.equals("renren")) {
                userInfo.setUserType(3);
                new PvTranscation(null, SogouThirdLoginActivity.this, "dlzc", "gnx_sfrz_login_cg_rr").get();
            }
            finish();
            if (mLoginCallbackListener != null) {
                mLoginCallbackListener.loginSuccess(LoginCallbackListener.LOGIN_SUCCESS, (UserInfo) data);
                mLoginCallbackListener = null;
                Logger.i("SogouThirdLoginActivity", "Third login ok, Begin login to Server!");
            }
        }

        // The server's code and message are passed straight through. Unlike the other paths, the
        // listener is not cleared here.
        public void onFailure(int code, String msg, Object data) {
            Logger.e(TAG, "http call back failure+" + code + " " + msg + " " + data);
            finish();
            if (mLoginCallbackListener != null) {
                mLoginCallbackListener.loginFail(code, msg);
            }
        }
    };

    //取消登录时不通知回调
    public static void login(Context ctx, String provider, LoginCallbackListener loginCallbackListener) {
        // Sets the static state before the launch, because onCreate reads mProvider right away.
        // Cancelling in this mode stays silent.
        callType = CALLBACK_NO_NOTICE_ACTION;
        mLoginCallbackListener = loginCallbackListener;
        mProvider = provider;
        Intent intent = new Intent(ctx, SogouThirdLoginActivity.class);
        ctx.startActivity(intent);
    }

    //取消登录时通知回调
    public static void loginBack(Context ctx, String provider, LoginCallbackListener loginCallbackListener) {
        // Same as login except that a back press or the back button reports code 10002 to the
        // listener.
        callType = CALLBACK_NOTICE_ACTION;
        mLoginCallbackListener = loginCallbackListener;
        mProvider = provider;
        Intent intent = new Intent(ctx, SogouThirdLoginActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here in case the activity is destroyed while loading, which
        // would otherwise leave its window attached.
        super.onDestroy();
        if (loadingDialog != null) {
            dismissDialog(loadingDialog);
            loadingDialog = null;
        }
    }
}
