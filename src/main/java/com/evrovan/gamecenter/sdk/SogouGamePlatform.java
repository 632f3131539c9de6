/*
 * Acts as the SDK's single entry point for a game. A Builder checks the game id, app key, name and
 * context, and its BuilderWrapper constructs the one platform object kept in a static field, which
 * getInstance returns. The constructor sets up URLs and the HTTP layer and then posts an init
 * task. If Proxy reports another SDK for the source id, that task hands control to Proxy;
 * otherwise it migrates user state, registers the device, runs the ad and version checks and fires
 * background config requests. Most later calls branch on mIsOtherSdk to delegate either to Proxy
 * or to UserService and the SDK's own screens. Static pageContext is shared by every call that
 * needs a page.
 */
package com.evrovan.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouFeedBackActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.bean.Payment;
import com.evrovan.gamecenter.sdk.bean.RegistedDeviceInfo;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.bean.v2.AdBean;
import com.evrovan.gamecenter.sdk.bean.v2.GameBean;
import com.evrovan.gamecenter.sdk.bean.v2.PayParam;
import com.evrovan.gamecenter.sdk.dialog.AdNoticeDialog;
import com.evrovan.gamecenter.sdk.dialog.AdSpotDialog;
import com.evrovan.gamecenter.sdk.dialog.QRCodePayDialog;
import com.evrovan.gamecenter.sdk.http.transcation.ActivityConfigTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.LoginRecordTrancation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.RegistDeviceTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.AppDynamicConfigTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SmsNumberTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.VoucherAmountTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.AdNoticeTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.AdSpotTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.InitConfigTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.SubscribeDownloadTranscation;
import com.evrovan.gamecenter.sdk.listener.AuthedDialogListener;
import com.evrovan.gamecenter.sdk.listener.InitCallbackListener;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.OnExitListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.listener.VersionCallbackListener;
import com.evrovan.gamecenter.sdk.othersdk.Proxy;
import com.evrovan.gamecenter.sdk.service.AdService;
import com.evrovan.gamecenter.sdk.service.QuitService;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.IOUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.gamecenter.sdk.util.Validate;
import com.evrovan.gamecenter.sdk.util.VersionUtil;
import com.evrovan.gamecenter.sdk.views.ActivityDialog;
import com.evrovan.gamecenter.sdk.views.AuthedUtil;
import com.evrovan.gamecenter.sdk.views.FloatMenu;
import com.evrovan.wan.common.GameVolley;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SogouGamePlatform {

	private static final String TAG = SogouGamePlatform.class.getSimpleName();
	public static final String VERSION_INFO = "v2.34";
	public static final String VERSION_CODE = "5";

	/**
	 * Guards the wrapper's build(): it is set before construction and again by the posted native
	 * init task, and only release() resets it to false, which lets the Builder construct a new
	 * platform.
	 */
	private static Boolean sdkInitialized = false;
	/**
	 * Monitor shared by getInstance(wrapper) and release(), so building and clearing the singleton
	 * cannot interleave.
	 */
	private static Object locker = new Object();
	private static SogouGamePlatform sInstance;
	/**
	 * Page-level context kept statically, so it is shared by all instances. The constructor,
	 * getInstance(Context) and setTempPageContext overwrite it, and checkVersion and the QR code
	 * pay dialog read it.
	 */
	private static Context pageContext;

	/**
	 * get Instance of SogouGamePlatform
	 * 
	 * @param wrapper
	 *            builder
	 * @return SogouGamePlatform instance
	 */
	public static SogouGamePlatform getInstance(Builder.BuilderWrapper wrapper) {
		// Only the first call that has a non-null wrapper builds. Later calls return the existing
		// instance and ignore their wrapper. With no instance and a null wrapper, the null is
		// passed to Validate.notNull with a not-initialized message instead of building.
		synchronized (locker) {
			if (sInstance == null) {
				if (wrapper != null) {
					sInstance = wrapper.build();
				} else {
					Validate.notNull(wrapper,
							"SDK not sdkInitialized,wrapper can not be null");
				}
			}
		}
		return sInstance;
	}

	/**
	 * get SogouGamePlatform instance
	 * 
	 * @return SogouGamePlatform instance
	 */
	public static SogouGamePlatform getInstance() {
		// Returns null until getInstance(wrapper) has built the platform, and again after
		// release().
		return sInstance;
	}

	/**
	 * get Instance of SogouGamePlatform
	 * 
	 * @param mContext
	 * @return SogouGamePlatform instance
	 */
	public static SogouGamePlatform getInstance(Context mContext) {
		// Overwrites the shared page context even when no instance exists yet; the returned value
		// can then be null.
		pageContext = mContext;
		return sInstance;
	}

	/**
	 * Releases the current instance.
	 */
	public static void release() {
		// Clears both the singleton and the flag, so a later getInstance(wrapper) with a fresh
		// wrapper can build again. Nothing here touches the old instance's handler, listeners or
		// pending tasks.
		synchronized (locker) {
			sInstance = null;
			sdkInitialized = false;
		}
	}

	/**
	 * constructor of SogouGamePlatform
	 */
	private SogouGamePlatform() {
		// Assigns null to every final reference and clears the shared page context; the Builder
		// path uses the three-argument constructor instead.
		applicationContext = null;
		pageContext = null;
		config = null;
		proxy = null;
		mIsOtherSdk = false;
	}

	/**
	 * new Handler() binds to the Looper of the constructing thread, so the posted init task runs
	 * on that thread, and construction needs a thread that has a Looper, such as the main thread.
	 */
	private final Handler uiWorker = new Handler();
	private final Context applicationContext;
	private final SogouGameConfig config;
	private final UserService mUserService = UserService.getInstance();
	/**
	 * Proxy singleton checked at init, in pay and in the one-time event; every other branch uses
	 * mIsOtherSdk.
	 */
	private final Proxy proxy;

	/**
	 * constructor of SogouGamePlatform
	 * 
	 * @param context
	 * @param config
	 */
	SogouGamePlatform(final Context context, final SogouGameConfig config,
			final InitCallbackListener listener) {
		// Keeps the caller's context as the page context and only the application context in the
		// instance. URLs and GameVolley are configured for devMode before the posted task issues
		// any request.
		pageContext = context;
		this.applicationContext = context.getApplicationContext();
		this.config = config;
		this.proxy = Proxy.getInstance();
		GameUtil.configUrls(config.devMode);
		GameVolley.init(applicationContext, config.devMode);

		// Init is deferred to a Handler created on the constructing thread; until the task runs,
		// mIsOtherSdk is false.
		uiWorker.post(new Runnable() {
			@Override
			public void run() {
				// The Proxy branch passes the init listener to Proxy and skips user migration,
				// device registration and every background request.
				if (proxy != null
						&& proxy.isOtherSDK(context, config.sourceId)) {
					mIsOtherSdk = true;
					proxy.init(context, listener);
				} else {
					// User data is migrated before the login state is cleaned. initSdkInfo then
					// drives the result reported to the listener, while asyncInitJobs starts
					// requests that never report to it.
					mUserService.migrateUserInfo(applicationContext);
					mUserService.cleanLoginState(applicationContext);
					mIsOtherSdk = false;
					sdkInitialized = true;
					initSdkInfo(listener);
					asyncInitJobs();
				}
			}
		});
	}

	/**
	 * Chooses between Proxy and the built-in services in getUserInfo, isLogin, login, loginout,
	 * switchUser, goFeedBack, exit and onTerminate; only the constructors and the posted init task
	 * write it.
	 */
	private Boolean mIsOtherSdk = false;

	/**
	 * Chains the init steps: the ad check runs first, its completion triggers the version check,
	 * and the version result decides whether initSuccess or initFail is called. Device
	 * registration starts right after the ad check is requested, independently of it, and can
	 * itself call initFail with 10004.
	 */
	private void initSdkInfo(final InitCallbackListener listener) {
		VersionCallbackListener checkVersionListener = new VersionCallbackListener() {
			@Override
			public void checkVersionProcess(int code, String message) {
				// NO_UPDATE and CANCEL_UPDATE both count as success. CANCEL_UPDATE_TO_ERROR
				// reports failure with that constant as the code. Any other code reports nothing.
				if (code == VersionUtil.CANCEL_UPDATE
						|| code == VersionUtil.NO_UPDATE) {
					Logger.i(TAG, "SDK init success");
					if (null != listener) {
						listener.initSuccess();
					}
				}
				if (code == VersionUtil.CANCEL_UPDATE_TO_ERROR) {
					Logger.i(TAG, "SDK init error");
					if (null != listener) {
						listener.initFail(
								VersionUtil.CANCEL_UPDATE_TO_ERROR,
								"用户取消版本更新,但此版本必须更新,否则运行失败! ");
					}
				}
			}
		};
				AdService.AdsListener adsListener = new AdService.AdsListener() {
					@Override
					public void onCompleted() {
						Logger.i(TAG, "Hit ads completed");
						checkVersion(checkVersionListener);
					}
				};
// checkVersion is called only from onCompleted, so initSuccess is reached only after AdService
// completes the ad check.
AdService.getInstance().checkAds(applicationContext, adsListener);

RegistedDeviceInfo deviceInfo = GameUtil
.getRegistedDeviceInfo(applicationContext);
// Registration runs only when the stored device info lacks a device id or a seq, and never when
// isInHaimaCloud is set. When it is skipped, the version check alone decides the init result.
if (TextUtils.isEmpty(deviceInfo.getDeviceid())
|| TextUtils.isEmpty(deviceInfo.getSeq())) {
if (!getGameConfig().isInHaimaCloud) {

new RegistDeviceTranscation(new HttpCallback() {
@Override
public void onSuccess(int code, String msg, Object data) {
// Logs a page-view event, then stores the returned RegistedDeviceInfo both in shared preferences
// and on the SD card through GameUtil.
new PvTranscation(applicationContext, "chushihua",
"chushihua_zhucheshebei", "click", "chenggong")
.get();
RegistedDeviceInfo registerDeviceInfo = (RegistedDeviceInfo) data;
GameUtil.saveRegistedDeviceInfoSP(
applicationContext, (RegistedDeviceInfo) data);
GameUtil.saveRegistedDeviceInfoSDCard(registerDeviceInfo);
Logger.d(TAG, "Regist device:" + registerDeviceInfo);
}

@Override
public void onFailure(int code, String msg, Object data) {
// The failure event puts the device id in the last field, where the success event uses a fixed
// value, and then reports init failure with code 10004.
new PvTranscation(applicationContext, "chushihua",
"chushihua_zhucheshebei", "click",
GameUtil.getDeviceId(applicationContext)).get();
Logger.i(TAG,"register device failed! message is: "+ msg);
if (null != listener) {
listener.initFail(10004, "注册设备出错");
}
}
}, applicationContext).post();

}
}

}

/**
 * Three config requests go out with no callback and one, InitConfigTranscation, with a callback;
 * none of them affect the result passed to the init listener.
 */
private void asyncInitJobs() {
new SmsNumberTranscation(applicationContext, null).get();
new ActivityConfigTranscation(applicationContext, null).get();
new AppDynamicConfigTranscation(applicationContext, null).get();
new InitConfigTranscation(new HttpCallback() {
@Override
public void onSuccess(int code, String msg, Object data) {
JSONObject jsonObject = (JSONObject) data;
// Each tips element is stored in Constants.tipsMap as its full JSON text under its channel value.
// A repeated channel keeps the last element, and a malformed element ends the loop with the
// earlier entries kept.
if (jsonObject.has("tips")) {
try {
JSONArray jsonArray = jsonObject.getJSONArray("tips");
if (jsonArray != null && jsonArray.length() > 0) {
for (int i = 0; i < jsonArray.length(); i++) {
JSONObject json = (JSONObject) jsonArray
.get(i);
Constants.tipsMap.put(json.getString("channel"),
json.toString());
}
}

} catch (JSONException e) {
e.printStackTrace();
}
}

// Only payment.hideChannel is copied into config. A missing or malformed payment object is caught
// and leaves the previous value in place.
if (jsonObject.has("payment")) {
try {
JSONObject object = jsonObject.getJSONObject("payment");
String hideChannel = object.getString("hideChannel");
config.setHideChannel(hideChannel);
} catch (Throwable e) {
e.printStackTrace();
}
}

// The whole response is cached even if the parsing above failed. pay() stops with a toast while
// this key is empty, so payment cannot proceed until the request has succeeded once.
SharePreferenceUtil.setStringValue(applicationContext,
"APP_INIT_CONFIG_KEY",
jsonObject.toString());
}

@Override
public void onFailure(int code, String msg, Object data) {
Logger.d(TAG, "error:" + msg);
}
}, config.sourceId).get();

// Subscribed games are passed to GameUtil.silentDownloadIfNecessary only when the list is
// non-empty; failures are ignored.
if (!getGameConfig().isInHaimaCloud) {
new SubscribeDownloadTranscation(new HttpCallback() {

@Override
public void onSuccess(int code, String msg, Object data) {
List<GameBean> subscribeGameList = (List<GameBean>) data;
if (subscribeGameList != null && subscribeGameList.size() > 0) {
GameUtil.silentDownloadIfNecessary(applicationContext,
subscribeGameList);
}
}

@Override
public void onFailure(int code, String msg, Object data) {

}
}, applicationContext).get();
}

// counted only once per install
if (!getGameConfig().isInHaimaCloud && proxy != null
&& !proxy.isOtherSDK(applicationContext, config.sourceId)) {
// The flag is written right after the request is queued, not when it succeeds, so a failed send is
// not retried on a later launch.
if (!SharePreferenceUtil.getBooleanValue(applicationContext,
"number_of_activities")) {
new PvTranscation(applicationContext, "q6",
"number_of_activities",
String.valueOf(config.gid), GameUtil
.getDeviceId(applicationContext)).get();
SharePreferenceUtil.setBooleanValue(applicationContext,
"number_of_activities", true);
}
}

}

/**
 * Passes the static page context, so the version check attaches to whichever page set it last.
 */
private void checkVersion(VersionCallbackListener versionCallbackListener) {
VersionUtil.checkVersionInner(pageContext, versionCallbackListener,true);
}

public Context getApplicationContext() {
return applicationContext;
}

public String getSourceId() {
return config.sourceId;
}

/**
 * Alias of isAutoSid; both read config.autoSid, which starts true and changes only through
 * setAutoSendSid here.
 */
public boolean isAutoSendSid() {
return isAutoSid();
}

public boolean isAutoSid() {
return config.autoSid;
}

public boolean isPushEnable() {
// Reads the APP_DYNAMIC_PUSH_KEY flag from preferences rather than from config; nothing in this
// class writes that key.
return SharePreferenceUtil.getBooleanValue(applicationContext, "APP_DYNAMIC_PUSH_KEY");
}

public void setAutoSendSid(boolean isAutoSendSid) {
config.autoSid = isAutoSendSid;
}

private void showNoticeDialog(AdBean adBean, Context context) {
// Both ad dialogs log the same page-view event before showing.
new PvTranscation(null, context, "q5",
"ads_show_count").get();
AdNoticeDialog noticeDialog = new AdNoticeDialog(context, adBean);
noticeDialog.show();
}

private void showSpotDialog(AdBean adBean, Context context) {
new PvTranscation(null, context, "q5",
"ads_show_count").get();
AdSpotDialog spotDialog = new AdSpotDialog(context, adBean);
spotDialog.show();
}

public void openLogInfo() {
// Enables logging in both the SDK Logger and the GameVolley network layer; nothing here disables
// it again.
Logger.isLog = true;
GameVolley.openLogInfo();
}

public UserInfo getUserInfo() {
if (!mIsOtherSdk) {
return UserService.getInstance().getUserInfo(applicationContext);
} else {
return proxy.getUserInfo(applicationContext);
}
}

public boolean isLandscape() {
// Only portrait, as set by setOrientation(true), is not landscape. Every other value, including
// an unset one, counts as landscape.
if (BaseActivity.orientationType != Configuration.ORIENTATION_PORTRAIT) {
return true;
} else {
return false;
}
}

/**
 * Writes a static field on BaseActivity, so the choice applies to every SDK screen opened
 * afterwards, not just to this instance.
 */
public void setOrientation(boolean isPortrait) {
if(isPortrait){
BaseActivity.orientationType=Configuration.ORIENTATION_PORTRAIT;
}else{
BaseActivity.orientationType=Configuration.ORIENTATION_LANDSCAPE;
}
}

public boolean isLogin(Context context) {
// Under the Proxy path, login state is not checked and true is returned, so setSid and
// loginout(Context) treat the user as logged in.
if (mIsOtherSdk) {
return true;
}
return mUserService.isLogin(context);
}

public void login(final Context ctx, LoginCallbackListener loginCallbackListener) {
if (mIsOtherSdk) {
// The Proxy path casts ctx to Activity, so callers must pass an Activity there.
proxy.login((Activity) ctx, loginCallbackListener);
} else {
// The wrapper holds back the caller's loginSuccess until AuthedUtil decides. If no auth is needed,
// success is passed on at once; otherwise it is passed on only from onDialogDismiss. The other
// dialog callbacks do nothing.
final LoginCallbackListener tempListener = loginCallbackListener;
LoginCallbackListener newCallbackListener = new LoginCallbackListener() {

@Override
public void loginSuccess(final int code, final UserInfo userInfo) {
Logger.e("sogouGamefiledir", Constants.SHARE_USER);
AuthedDialogListener authedDialogListener = new AuthedDialogListener() {

@Override
public void onOK() {

}

@Override
public void onDialogDismiss() {
if (tempListener != null) {
tempListener.loginSuccess(code, userInfo);
}
}

@Override
public void onAuthSuccess() {

}

@Override
public void onAuthFail() {

}
};

// When needAuth returns true, the auth dialog takes over, and success reaches the caller only when
// the dialog is dismissed, so the caller is not notified twice.
if (!AuthedUtil.needAuth(ctx, userInfo, authedDialogListener)) {
if (tempListener != null) {
tempListener.loginSuccess(code, userInfo);
}
}

}

@Override
public void loginFail(int code, String message) {
loginCallbackListener.loginFail(code, message);
}
};
mUserService.login(ctx, newCallbackListener);
// The page-view event is sent as soon as login starts, not when it finishes.
new PvTranscation(null, ctx, "gnx",
"gnx_zddl").get();
}
}

public void loginout(final Context ctx,final LoginCallbackListener loginCallbackListener) {
// Under the Proxy path this does nothing and the listener is never called. The native path logs
// out and immediately opens the user-switch flow, and reports a successful switch as LOGIN_SUCCESS
// with the new user.
if (mIsOtherSdk) {
} else {
new PvTranscation(null, ctx, "gnx",
"gnx_zxzh_dl").get();
mUserService.logout(ctx);
mUserService.switchUser1(ctx, new SwitchUserListener() {

@Override
public void switchSuccess(int code, UserInfo userInfo) {
if(loginCallbackListener!=null){
new PvTranscation(null, ctx, "gnx",
"gnx_zxzh_dlcg").get();
loginCallbackListener.loginSuccess(LoginCallbackListener.LOGIN_SUCCESS, userInfo);
}
}

@Override
public void switchFail(int code, String message) {
if(loginCallbackListener!=null){
loginCallbackListener.loginFail(code, message);
}
}
});
}
}

public boolean loginout(Context ctx) {
new PvTranscation(null, ctx, "gnx", "gnx_zxzh").get();
mUserService.logout(ctx);
// Success is judged by re-reading login state after logout. Under the Proxy path, where isLogin
// always returns true, this returns false.
boolean isLogin = isLogin(ctx);
if (!isLogin) {
Logger.i(TAG, "loginout ok");
} else {
Logger.i(TAG, "loginout error");
}
return !isLogin;
}

/**
 * Validates the arguments and requires five non-empty options: currency, rate, amount,
 * product_name and app_data. It then either hands off to Proxy or runs the native flow, which
 * needs the cached init config, payType peak and a logged-in user before it looks up vouchers and
 * opens the pay UI.
 */
public void pay(final Context ctx, PayParam payParam,
final PayCallbackListener payCallbackListener) {
Validate.notNull(ctx, "pay's context");
Validate.notNull(payParam, "PayParam");
Validate.notNull(payCallbackListener, "payCallbackListener");
final HashMap<String, Object> optionData = payParam.getData();
if (optionData == null) {
Toast.makeText(ctx, "Pay optionData params is null!",
Toast.LENGTH_SHORT).show();
return;
}

// An absent key and a key mapped to null both become an empty string, so either fails the check
// below with a toast and no callback.
String currency = optionData.get("currency") != null ? optionData.get("currency").toString() : "";
String rate = optionData.get("rate") != null ? optionData.get("rate").toString() : "";
String amount = optionData.get("amount") != null ? optionData.get("amount").toString() : "";
String name = optionData.get("product_name") != null ? optionData.get("product_name").toString() : "";
String app_data = optionData.get("app_data") != null ? optionData.get("app_data").toString() : "";

if (TextUtils.isEmpty(currency) || TextUtils.isEmpty(rate)
|| TextUtils.isEmpty(amount)
|| TextUtils.isEmpty(name)
|| TextUtils.isEmpty(app_data)) {

Logger.i(TAG, "currency " + currency + "+rate " + rate + "amount "
+ amount + "product_name " + name + "app_data "
+ app_data);
Toast.makeText(ctx, "遗漏了支付参数!", Toast.LENGTH_SHORT).show();
return;
}
// Checks Proxy directly rather than mIsOtherSdk, so the result does not depend on whether the
// posted init task has run yet.
if (proxy != null && proxy.isOtherSDK(ctx, config.sourceId)) {
proxy.pay((Activity) ctx, optionData, payCallbackListener);
return;
}
String initConfig = SharePreferenceUtil.getStringValue(ctx,
"APP_INIT_CONFIG_KEY");
Logger.i(TAG, initConfig);
// An empty cache means InitConfigTranscation has not stored a response yet. The final else branch
// only shows a toast and never calls payCallbackListener.
if (!TextUtils.isEmpty(initConfig)) {
// appmodes defaults to false and is later cast to Boolean to decide whether the amount can be
// edited on the pay screen.
Object obj = optionData.get("appmodes");
if (obj == null)
obj = false;
Payment payment = new Payment();
try {
JSONObject jsonObject = new JSONObject(initConfig);
jsonObject = jsonObject.getJSONObject("payment");
// payType defaults to peak. When the server gives no hideChannel, the caller's value is used with
// 4 appended if absent: "2" becomes "2,4", "1,4" is kept, and null or empty becomes "4". contains
// is a substring test, so "14" is kept as it is.
payment.payType = jsonObject.optString("payType", "peak");
payment.hideChannel = jsonObject.optString("hideChannel", "");
if (TextUtils.isEmpty(payment.hideChannel)) {
String channel = (String) optionData.get("hideChannel");
if (TextUtils.isEmpty(channel)) {
payment.hideChannel = "4";
} else {
if (!channel.contains("4")) {
payment.hideChannel = channel + "," + "4";
} else {
payment.hideChannel = channel;
}
}
}
if (TextUtils.isEmpty(payment.payType)) {
payment.payType = "peak";
}
} catch (JSONException e) {
e.printStackTrace();
}
if (payment.payType.equals("peak")) {
new PvTranscation(null, ctx, "gnx" ,"gnx_zf")
.get();
// A logged-out user gets a toast, and payFail is called with 10001 and app_data.
if (isLogin(ctx)) {
String currentUser = null;
try {
// The email in the stored user JSON is preferred as the user. If it cannot be read, getCurrentUser
// supplies the suffixed user name, or the user id with a label for express users.
String userinfoString = getUserInfo().getUserInfo();
JSONObject jsonobj = new JSONObject(userinfoString);
currentUser = jsonobj.getString("email");
} catch (JSONException e) {
e.printStackTrace();
}
if (currentUser == null) {
currentUser = getCurrentUser(ctx);
}
optionData.put("user", currentUser);
// The amount must parse as an int here. Values of zero or below are replaced with 100, so "-5"
// becomes 100 while "30" is kept.
if (optionData.get("amount") == null) {
optionData.put("amount", 100);
} else {
if (optionData.get("amount") != null
&& Integer.parseInt(optionData.get("amount")
.toString()) <= 0) {
optionData.put("amount", 100);
}
}

final boolean amountEditable = (Boolean) obj;
final String product_name = optionData.get(
"product_name").toString();
optionData.put("product_name",product_name);
// The merged hideChannel is passed to the pay UI through optionData and overwrites any value the
// caller supplied.
if (!TextUtils.isEmpty(payment.hideChannel)) {
optionData.put("hideChannel", payment.hideChannel);
}
// Whether the voucher lookup succeeds or fails, the same pay UI opens: the QR code dialog on the
// shared page context when isInHaimaCloud is set, otherwise SogouPayActivity. Only success updates
// Constants.Keys.VOUCHER; failure leaves it as it was.
VoucherAmountTranscation voucherAmountTranscation = new VoucherAmountTranscation(
ctx, new HttpCallback() {
@Override
public void onSuccess(int code, String message,
Object data) {
Logger.i(TAG, "onSuccess---->code：" + code
+ " msg: " + message);
ArrayList<Voucher> list = (ArrayList<Voucher>) data;
// Only the first voucher is considered. It is stored only when the amount meets its cond_amount.
// Otherwise, as for an empty list, Constants.Keys.VOUCHER is cleared.
if (list != null && list.size() > 0) {
Voucher v = list.get(0);
// For example, amount 100 with cond_amount "50" stores the voucher, while amount 30 clears it.
if (Integer.parseInt(optionData
.get("amount").toString()) >= Integer
.parseInt(v.cond_amount)) {
Constants.Keys.VOUCHER = v;
} else {
Constants.Keys.VOUCHER = null;
}

} else {
Constants.Keys.VOUCHER = null;
}
if (getGameConfig().isInHaimaCloud) {
QRCodePayDialog qrCodePayDialog = new QRCodePayDialog(
pageContext, optionData,
payCallbackListener);
qrCodePayDialog.show();

} else {
SogouPayActivity.pay(ctx, optionData,
payCallbackListener, amountEditable);

}
}

@Override
public void onFailure(int code, String message,
Object data) {
// Code 3005 only adds a log line; the flow then continues as for any other failure.
if (code == 3005) {
Logger.i(TAG,
"onFailure---->code：错误的优惠券码");
}
Logger.i(TAG, "onFailure---->code：" + code
+ " msg: " + message + " data："
+ (List) data);

if (getGameConfig().isInHaimaCloud) {
QRCodePayDialog qrCodePayDialog = new QRCodePayDialog(
pageContext, optionData,
payCallbackListener);
qrCodePayDialog.show();

} else {
SogouPayActivity.pay(ctx, optionData,
payCallbackListener, amountEditable);

}

}
}, optionData.get("amount").toString());
voucherAmountTranscation.get();

} else if (null != payCallbackListener) {
Toast.makeText(ctx, "请先登录帐号!", Toast.LENGTH_LONG).show();
payCallbackListener.payFail(10001, null, optionData
.get("app_data") != null ? optionData
.get("app_data").toString() : "");
}
} else {
// Any payType other than peak stops here with a toast naming it together with VERSION_INFO.
Toast.makeText(ctx,
"error ~ version: "+VERSION_INFO+" payType=" + payment.payType,
Toast.LENGTH_SHORT).show();
Logger.i(TAG, "error ~ version: "+VERSION_INFO+" payType="
+ payment.payType);
}
} else {
Toast.makeText(ctx, "The network is not stable",
Toast.LENGTH_SHORT).show();
}
}

/**
 * get SogouGameConfig
 * 
 * @return SogouGameConfig
 */
public SogouGameConfig getAppInfo() {
return config;
}

/**
 * get SogouGameConfig
 * 
 * @return SogouGameConfig
 */
public SogouGameConfig getGameConfig() {
return config;
}

/**
 * get sid
 * 
 * @return sid
 */
public int getSid() {
// Falls back to 1, the same value config.sid starts with, when there is no config.
if (config != null) {
return config.sid;
}
return 1;
}

/**
 * get sid name
 * 
 * @return sid name
 */
public String getSidName() {
if (config != null) {
return config.sidName;
}
return null;
}

/**
 * set sid
 * 
 * @param context
 * @param sid
 */

public void setSid(Context context, int sid) {
// Sets config.sid first, then logs the user id (0 when not logged in) and posts a login record for
// the source id read through GameUtil. Any exception is swallowed after the sid has already
// changed.
try {
config.sid = sid;
String sourceId = GameUtil.getSourceId(context);
Long userId = 0l;
if (isLogin(context)) {
userId = getUserInfo().getUserId();
}
Logger.i(TAG, "SID:" + sid + " USER_ID:" + userId);
new LoginRecordTrancation(context, null, sourceId).post();
} catch (Exception e) {
e.printStackTrace();
}
}

/**
 * set sid name
 * 
 * @param sidName
 */
public void setSidName(String sidName) {
if (config != null) {
config.sidName = sidName;
}
}

/**
 * is develop mode
 * 
 * @return true or false
 */
public boolean isDevelopMode() {
boolean isDevMode = false;
if (config != null) {
isDevMode = config.devMode;
}
return isDevMode;
}

public String getCurrentUser(Context context) {
// Normal users get GameUtil.addSuffix of their user name, express users get their numeric id
// followed by a label, and null is returned when there is no user info.
if (getUserInfo() != null)
if (!getUserInfo().isExpressUser()) {
return GameUtil.addSuffix(getUserInfo().getUser());
} else {
return getUserInfo().getUserId() + " 【快注用户】";
}
else {
return null;
}
}

public void switchUser(final Context context,
final SwitchUserListener listener) {
// Follows the same pattern as login: the caller's switchSuccess and the success event wait for
// AuthedUtil and fire either at once or from onDialogDismiss.
if (mIsOtherSdk) {
proxy.switchUser(context, listener);
} else {
new PvTranscation(null, context, "gnx", "gnx_qhzh")
.get();
mUserService.switchUser1(context, new SwitchUserListener() {

@Override
public void switchSuccess(final int code,
final UserInfo userInfo) {
AuthedDialogListener authedDialogListener = new AuthedDialogListener() {

@Override
public void onOK() {

}

@Override
public void onDialogDismiss() {
if (listener != null) {
new PvTranscation(null, context, "gnx",
"gnx_qhzh_cg").get();
listener.switchSuccess(code, userInfo);
}
}

@Override
public void onAuthSuccess() {

}

@Override
public void onAuthFail() {

}
};

if (!AuthedUtil.needAuth(context, userInfo,
authedDialogListener)) {
if (listener != null) {
new PvTranscation(null, context, "gnx",
"gnx_qhzh_cg").get();
listener.switchSuccess(code, userInfo);
}
}

}

@Override
public void switchFail(int code, String message) {
if (listener != null) {
listener.switchFail(code, message);
}
}
});
}
}

public void goFeedBack(Context context) {
// Does nothing under the Proxy path. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
// feedback screen, and logged-out users get a toast instead.
if (mIsOtherSdk) {
} else {
new PvTranscation(null, context, "gnx",
"gnx_tz_wtfk").get();
if (isLogin(context)) {
Intent intent = new Intent(context, SogouFeedBackActivity.class);
intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
context.startActivity(intent);
} else {
Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
}
}
}

public FloatMenu createFloatMenu(final Context context,boolean isFullscreen) {
// Creating the float menu also starts the ad chain: the notice ad request runs first, and the spot
// ad request follows whether it succeeds or fails.
new PvTranscation(null, context, "gnx", "xfcd_init")
.get();
adNoticeShow(context);
return new FloatMenu(context,isFullscreen);
}

private void adNoticeShow(final Context context) {
AdNoticeTranscation noticeTranscation = new AdNoticeTranscation(
new HttpCallback() {
@Override
public void onSuccess(int code, String msg, Object data) {
AdBean adBean = (AdBean) data;
if (adBean != null) {
// pushType 0 shows the ad every time, 1 is limited by the stored timestamp, and any other value
// shows nothing. For example, with a stored value of 1,000 and now at 86,400,500, the sum
// 86,401,000 is not less than now, so nothing shows yet.
if (adBean.pushType == 0) {
showNoticeDialog(adBean, context);
} else if (adBean.pushType == 1) {
// show at most once a day
Long oldTime = SharePreferenceUtil.getLongValue(
context,
"AD_NOTICE_SHOW_TIME");
// 24*60*60*1000 is 86,400,000, which fits in int arithmetic before widening to long.
long oneDay = 24 * 60 * 60 * 1000;
long nowTime = System.currentTimeMillis();
if ((oldTime + oneDay) < nowTime) {
// The timestamp is saved before the dialog is shown, so the show counts for the day even if the
// dialog never appears.
SharePreferenceUtil.setLongValue(context,
"AD_NOTICE_SHOW_TIME",
nowTime);
showNoticeDialog(adBean, context);
}
}
}
adSpotShow(context);
}

@Override
public void onFailure(int code, String msg, Object data) {
adSpotShow(context);
}
});
noticeTranscation.get();
}

/**
 * Follows the same rules as the notice ad but uses its own AD_SPOT_SHOW_TIME key, so both ads can
 * appear on the same day; this is the last step of the chain.
 */
private void adSpotShow(final Context context) {
AdSpotTranscation spotTranscation = new AdSpotTranscation(
new HttpCallback() {
@Override
public void onSuccess(int code, String msg, Object data) {
AdBean adBean = (AdBean) data;
if (adBean != null) {
if (adBean.pushType == 0) {
showSpotDialog(adBean, context);
} else if (adBean.pushType == 1) {
// show at most once a day
Long oldTime = SharePreferenceUtil.getLongValue(
context,
"AD_SPOT_SHOW_TIME");
long oneDay = 24 * 60 * 60 * 1000;
long nowTime = System.currentTimeMillis();
if ((oldTime + oneDay) < nowTime) {
SharePreferenceUtil.setLongValue(context,
"AD_SPOT_SHOW_TIME",
nowTime);
showSpotDialog(adBean, context);
}
}
}
}

@Override
public void onFailure(int code, String msg, Object data) {
Toast.makeText(context, "", Toast.LENGTH_LONG).show();
}
});
spotTranscation.get();
}

public void exit(OnExitListener listener) {
// Under the Proxy path the listener is called right after proxy.onBack, so it must not be null
// there; on the native path QuitService handles the listener.
if (mIsOtherSdk) {
proxy.onBack();
listener.onCompleted();
} else {
QuitService.getInstance().quit(listener);
}
}

@Deprecated
public void onTerminate() {
if (mIsOtherSdk) {
proxy.onBack();
} else {
mUserService.quit();
}
}

/**
 * Reads and writes the static page context shared by all instances; setting it changes where
 * checkVersion and the QR code pay dialog attach.
 */
public Context getTempPageContext() {
return pageContext;
}

public void setTempPageContext(Context context) {
pageContext = context;
}

public void getSoGouActivity(Context context) {
Bundle bundle = new Bundle();
bundle.putBoolean("isShowTitleButton", true);
ActivityDialog dialog = new ActivityDialog(context, bundle);
dialog.show();
}

/**
 * gid, gameName, appKey, devMode
 */
public static class SogouGameConfig {
/**
 * Fields fixed when the platform is built are final. sid, autoSid and sidName are mutable and
 * change through the platform's setters.
 */
public final int gid;
public final String appId;
public final String gameName;
public final String appKey;
public final boolean devMode;
public int sid = 1;
public boolean autoSid = true;
public String sidName;
public String customName;
public final String sourceId;
public final String assetSdkVer;
/**
 * True when either marker file exists. In that case device registration, subscribed downloads and
 * the one-time event are skipped, and pay shows the QR code dialog.
 */
public final boolean isInHaimaCloud;
private String hideChannel;
private final short POS_READ_ASSETS_SOURCE_ID = 0;
private final short POS_READ_ASSETS_SDK_VERSION = 1;
private final short POS_READ_ASSETS_APP_ID = 2;

/**
 * Splits the asset text on LF or CRLF, so "src\r\n5\r\napp" gives [src, 5, app]. An empty or
 * missing asset gives three empty strings.
 */
private String[] initFromAssets(Context context) {
String sourceId = IOUtil.getFromAsset(context,"sogou_channel");
try {
if (!TextUtils.isEmpty(sourceId)) {
return sourceId.split("\r?\n");
}
} catch (Exception e) {
}
return new String[] { "", "", "" };
}

public SogouGameConfig(int gid, String gameName, String appKey,
boolean devMode, Context context) {
this.gid = gid;
this.gameName = gameName;
this.appKey = appKey;
this.devMode = devMode;
boolean isQrCodePay = IOUtil
.isFileExist(Constants.ENV.ENV_APP_PAY_BY_QR_CODE_FILE);
boolean isHaimawan = IOUtil
.isFileExist("/system/hmcp-info");
// Evaluated once at construction, so the marker files must already exist when the platform is
// built.
this.isInHaimaCloud = isQrCodePay || isHaimawan;
String[] strs = initFromAssets(context);
this.sourceId = strs[POS_READ_ASSETS_SOURCE_ID];
this.appId = strs[POS_READ_ASSETS_APP_ID];
this.assetSdkVer = strs[POS_READ_ASSETS_SDK_VERSION];

// The SDK version line read from the asset is passed to Validate as soon as all fields are set.
Validate.checkSdkVerIsCorrect(assetSdkVer);
}

private SogouGameConfig() {
this.gid = 0;
this.gameName = null;
this.appKey = null;
this.devMode = false;
this.isInHaimaCloud = false;
this.sourceId = "";
this.appId = "";
this.assetSdkVer = "";
}

public String getGameName() {
return gameName;
}

public int getGid() {
return gid;
}

public String getHideChannel() {
return hideChannel;
}
public synchronized void setHideChannel(String hideChannel) {
this.hideChannel = hideChannel;
}

@Override
public String toString() {
return "SogouGameConfig [gid=" + gid + ", appId=" + appId
+ ", gameName=" + gameName + ", appKey=" + appKey
+ ", devMode=" + devMode + ", sid=" + sid + ", autoSid="
+ autoSid + ", sidName=" + sidName + "]";
}
}

/**
 * Each setter validates its own argument, and build() checks every required field again because
 * setters may be skipped.
 */
public static final class Builder {

int gid;
String appName;
String appKey;
boolean devMode;
Context context;
InitCallbackListener initListener;

/**
 * @param context
 *            context
 * @return Builder
 */
public Builder attachContext(Context context) {
Validate.notNull(context, "context");
this.context = context;
return this;
}

/**
 * set devMode
 * 
 * @param devMode
 *            devMode true or false
 * @return Builder
 */
public Builder developMode(boolean devMode) {
this.devMode = devMode;
return this;
}

/**
 * set game id
 * 
 * @param gid
 *            game id
 * @return Builder
 */
public Builder gid(int gid) {
// gid must be positive; zero, the unset default, is rejected both here and in
// checkBuilderInitLegall.
if (gid <= 0) {
throw new IllegalArgumentException("Sogou SDK gid is illegal");
}
this.gid = gid;
return this;
}

/**
 * set appKey
 * 
 * @param appKey
 *            appKey
 * @return Builder
 */
public Builder appKey(String appKey) {
Validate.notNullOrEmpty(appKey, "appKey");
this.appKey = appKey;
return this;
}

/**
 * set appName
 * 
 * @param appName
 *            appName
 * @return Builder
 */
public Builder appName(String appName) {
Validate.notNullOrEmpty(appName, "appName");
this.appName = appName;
return this;
}

/**
 * set initListener for checking update
 * 
 * @param listener
 *            init listener
 * @return Builder
 */
public Builder initListener(InitCallbackListener listener) {
// Optional; with a null listener, the null checks in initSdkInfo drop the init results.
initListener = listener;
return this;
}

private void checkBuilderInitLegall() {
Validate.notNull(context, "context");
Validate.notNullOrEmpty(appKey, "appKey");
Validate.notNullOrEmpty(appName, "appName");
if (gid <= 0) {
throw new IllegalArgumentException(
"gid illegal, invoke gid(int gid) first");
}
}

/**
 * Validation runs when build() is called, but the platform is created only when the wrapper's
 * build runs inside getInstance(wrapper). The wrapper reads the Builder's fields at that moment,
 * so later setter calls on the same Builder change what gets built.
 */
public BuilderWrapper build() {
checkBuilderInitLegall();
BuilderWrapper builderWrapper = new BuilderWrapper() {
@Override
SogouGamePlatform build() {
// sdkInitialized is set here, before the constructor runs, and the posted init task sets it again.
// Once an instance has been built, a second build() throws until release() clears sInstance and
// resets the flag.
if (!sdkInitialized) {
sdkInitialized = true;
return new SogouGamePlatform(context,
new SogouGameConfig(gid, appName, appKey,
devMode, context), initListener);
}
throw new IllegalStateException(
"SDK was sdkInitialized already,Please do not invoke Builder repeatly");
}
};

return builderWrapper;
}

/**
 * Package-private, so only code in this package can subclass the wrapper or call its build.
 */
abstract class BuilderWrapper {
abstract SogouGamePlatform build();
}

}
}
