/*
 * Shows a WebView that loads the wap payment URL carried by the order and turns page navigation
 * into payment results. pay() stores the order, app data and callback in static fields and then
 * starts the activity, and onCreate finishes at once if no order was stored. The WebViewClient
 * checks every page start: one result URL prefix reports success, another reports failure, and a
 * load error reports failure with the WebView error code; each of these paths calls the listener
 * and then finishes the activity. A loading dialog is shown before the first load and dismissed
 * when a gateway page finishes, on a load error, or in onDestroy.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.Logger;

/**
 * 类描述： 阿里wap支付中转页面
 */
public class SogouAliwapActivity extends BaseActivity {
    private static final String TAG = SogouAliwapActivity.class.getSimpleName();

    /**
     * These are static so that pay() can hand data to the instance that startActivity creates
     * later; they keep their values across instances until pay() runs again.
     */
    private static Order mOrder;
    private static String mAppData;
    private static PayCallbackListener mListener;

    private WebView mWebView;
    private Dialog loadingDialog;

    @SuppressLint("SetJavaScriptEnabled") @Override protected void onCreate(Bundle savedInstanceState) {
        // 为了键盘不遮挡输入框
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
        // Without an order there is no URL to load, and the client callbacks read mOrder, so the
        // activity closes before inflating its layout.
        if (mOrder == null) {
            finish();
            return;
        }
        setContentViewByName("sogou_game_sdk_pay_aliwap_webview");
        // backButton is a field of BaseActivity; it is hidden here, so the header offers no back
        // control while the payment page is open.
        backButton = findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
        backButton.setVisibility(View.GONE);
        TextView headText = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
        headText.setText("游戏支付中心");

        mWebView = (WebView) findViewById(getResIdByName(this, "sogou_game_sdk_pay_aliwap_webview"));
        WebSettings setting = mWebView.getSettings();
        setting.setSupportZoom(false);
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setSaveFormData(false);
        // JavaScript and DOM storage are on for the payment page, while caching, form data and
        // password saving are off.
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        setting.setSavePassword(false); // 不保存网页密码
        setting.setDomStorageEnabled(true);
        // The dialog stays up until onPageFinished sees one of the two gateway pages, payFail
        // runs, or the activity is destroyed.
        loadingDialog = createLoadingDiaLog(this, "加载中...");
        loadingDialog.show();

        mWebView.setWebViewClient(mWebClient);
        Logger.i(TAG, "wap url is :" + mOrder.getOtherParam());
        // The order's other param holds the full wap URL that is opened.
        mWebView.loadUrl(mOrder.getOtherParam());
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.i(TAG, "onConfigurationChanged");
    }

    @Override protected void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");

    }

    @Override protected void onDestroy() {
        Logger.i(TAG, "onDestroy");
        super.onDestroy();
        // Only the app data is cleared here; mOrder and mListener keep the last values until the
        // next pay() call.
        mAppData = null;
        // Any Throwable from dismiss is only logged, so teardown continues and the field is
        // cleared either way.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    private WebViewClient mWebClient = new WebViewClient() {

        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is canceled on any certificate error, which is only logged; no payment
            // result is reported on this path.
            handler.cancel();
            String log = "onReceivedSslError..." + error;
            Logger.d(TAG, log);
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String log = "onReceivedError error code:" + errorCode + " description:" + description + "\nfailingUrl:" + failingUrl;
            Logger.d(TAG, log);
            // Any load error ends the payment, and the WebView error code is passed straight to
            // the listener as the failure code.
            payFail(errorCode);
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each navigation is loaded in this same WebView, and returning true keeps the system
            // from handing it to another app, so the result URLs reach onPageStarted.
            view.loadUrl(url);
            return true;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Results are detected as soon as a result page starts loading: a URL beginning with
            // the success prefix calls paySuccess, one beginning with the failure prefix calls
            // payFail with the fixed code -2015, and any other URL is only logged.
            Logger.i(TAG, "onPageStarted url is : " + url + " mOrder:" + mOrder.toString());
            // 通知支付成功
            if (!TextUtils.isEmpty(url) && url.startsWith("http://games.example/api/peakResult.do")) {
                mListener.paySuccess(mOrder.getOrderId(), mAppData);
                Toast.makeText(SogouAliwapActivity.this.getApplicationContext(), "MO9支付成功", Toast.LENGTH_SHORT).show();
                // Both result paths fire the same PvTranscation with fixed arguments before
                // closing.
                new PvTranscation(null, SogouAliwapActivity.this, "gnx", "gnx_mo9cg_cxk").get();
                // Finishing leads to onDestroy, which clears mAppData and dismisses the dialog.
                SogouAliwapActivity.this.finish();
            } else if (!TextUtils.isEmpty(url) && url.startsWith("http://games.example/payresult.do")) {
                // 通知支付失败
                mListener.payFail(-2015, mOrder.getOrderId(), mAppData);
                Toast.makeText(SogouAliwapActivity.this, "MO9支付失败，请重试!", Toast.LENGTH_SHORT).show();
                new PvTranscation(null, SogouAliwapActivity.this, "gnx", "gnx_mo9cg_cxk").get();
                SogouAliwapActivity.this.finish();

            }
        }

        @Override public void onPageFinished(WebView view, String url) {
            // The dialog is dismissed only when the finished URL equals one of the two gateway
            // page URLs; all other pages leave it showing.
            Logger.i(TAG, "onPageFinished url is : " + url);
            // 取消dialog
            if ((!isFinishing() && !TextUtils.isEmpty(url) && "https://www.mo9.com/gateway/wap_gateway.shtml?m=showTxConfirmPage".equals(url)) || "https://www.mo9.com/gateway/wap_gateway.shtml?m=showLoginPage".equals(url)) {
                SogouAliwapActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (loadingDialog != null) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Nulling the field in finally keeps onDestroy from dismissing the
                                // same dialog again.
                                loadingDialog = null;
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Shows the failure toast and dismisses the dialog on the UI thread only while the activity is
     * not finishing, but always reports errCode with the order id and app data to the listener and
     * then finishes.
     */
    private void payFail(int errCode) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    Toast.makeText(SogouAliwapActivity.this, "MO9支付失败，请重试!", Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
        mListener.payFail(errCode, mOrder.getOrderId(), mAppData);
        finish();
    }

    /**
     * The three values go into static fields before the activity starts because onCreate and the
     * client read them from there; a second call replaces them for any activity still open.
     */
    public static void pay(Context ctx, String appData, Order order, PayCallbackListener listener) {
        Logger.i(TAG, "appData:" + appData + " Order:" + order);
        mOrder = order;
        mAppData = appData;
        mListener = listener;
        Intent intent = new Intent(ctx, SogouAliwapActivity.class);
        ctx.startActivity(intent);
    }
}
