/*
 * Runs the account registration screen, which also completes an existing account when launched in
 * one of two "perfect" modes. The static launchers store a listener in a static field and start
 * the activity with an "action" extra, which onCreate reads. The screen has two tabs held as
 * fragments. The phone tab collects a mobile number, an SMS code and a password and ends in
 * onMobileLogin. The username tab collects a name, a password and an optional image captcha and
 * ends in onRegister. Each request reports back through an HttpCallback field that updates the
 * stored user through UserService, finishes the activity and calls the listener that matches the
 * action.
 */
package com.evrovan.gamecenter.sdk;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.bean.MessageItem;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.HttpCallback;
import com.evrovan.gamecenter.sdk.http.transcation.CaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.RegTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SendCaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SmsRegTranscation;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PerfectAccountListener;
import com.evrovan.gamecenter.sdk.listener.RegistCallbackListener;
import com.evrovan.gamecenter.sdk.observer.SMSObserver;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.MD5;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "HandlerLeak", "ValidFragment", "ResourceAsColor" })
public class SogouRegActivity extends BaseActivity implements View.OnClickListener, OnRegisterListener {
	private static final String TAG = SogouRegActivity.class.getSimpleName();
	// Message codes handled by mHandler; codes 7, 8 and 9 are used as bare literals. CAPTCHA_ERROR
	// is also compared with the failure code of the registration request, so a server code of 6
	// reloads the captcha.
	private int MSG_USENAME_EMPTY = 0;
	private int MSG_USENAME_NOT_VALID = 1;
	private static final int MSG_PASSWORD_NOT_VALID = 2;
	private int MSG_AGREE = 3;
	private int LOAD_CAPTCHA = 4;
	private int NEED_CAPTCHA = 5;
	private int CAPTCHA_ERROR = 6;
	// captchaView and captcha are assigned only when the username tab builds its view, so they are
	// null until then.
	private ImageView captchaView;
	private View captcha;
	// Written by the captcha download thread and read on the main thread when LOAD_CAPTCHA is
	// handled.
	private Bitmap bitmap = null;
	// Becomes true once a captcha has been fetched. From then on, onRegister refuses to submit
	// without captcha text and a captcha id.
	private boolean isNeedCaptcha = false;
	private String captchaId;
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText captchaEditText;
	private Dialog loadingDialog;
	private FragmentManager fragmentManager;
	private TextView regExpress;
	private TextView regMain;
	private TextView headText;
	// Static so the static launchers can set it before the instance exists. Each launcher
	// overwrites only its own listener, so a listener from an earlier launch stays set.
	private static RegistCallbackListener mRegCallbackListener;
	private String phoneNum;
	private SogouGamePlatform mSogouGamePlatform;
	private String sourceId = null;
	private String udid = null;
	private String gid;
	// One of the action constants below, or 0 when the extra is missing. Every branch tests only
	// for 2 and 3, so 0 behaves like plain registration.
	private int action;
	private String uid;
	private String orderId;
	private String appData;
	private static PayCallbackListener mPayCallbackListener;
	private static PerfectAccountListener mPerfectAccountListener;
	private UserService mUserService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are inner classes and cannot be re-instantiated by the framework,
		// so no saved fragment state is handed on.
		super.onCreate(null);
		// Game id, SIM phone number, source id and device id are read once here; onMobileLogin
		// passes gid, sourceId and udid to the SMS registration request.
		mSogouGamePlatform = SogouGamePlatform.getInstance();
		gid = String.valueOf(mSogouGamePlatform.getGameConfig().gid);
		mUserService = UserService.getInstance();
		setContentViewByName("sogou_game_sdk_regist_container");
		phoneNum = GameUtil.getNativePhoneNumber(this);
		sourceId = GameUtil.getSourceId(this);
		udid = GameUtil.getRegistedDeviceInfo(SogouRegActivity.this).getDevice_id();
		fragmentManager = getSupportFragmentManager();
		// If a fragment tagged "main" is already attached, it is hidden so that the phone tab
		// added next is the visible one.
		Fragment f = fragmentManager.findFragmentByTag("main");
		if (null != f) {
			if (f.isAdded()) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.hide(f);
				ft.commit();
			}
		}
		// fragment1 is created by a field initializer during construction, so it is non-null here.
		// It is added with the "express" tag that switchContent also uses.
		if (!fragment1.isAdded()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(getResIdByName(this, "sogou_game_sdk_reg_myframe"), fragment1, "express").commit();
		}

		headText = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
		headText.setText(getStringIdByName(this, "sogou_game_sdk_reg_title_express"));
		backButton = findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
		// The header back button finishes and reports through perfectAccountCallback, the same
		// path as the system back key.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				perfectAccountCallback();
			}
		});
		regExpress = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_reg_express"));
		regMain = (TextView) findViewById(getResIdByName(this, "sogou_game_sdk_reg_main"));
		regExpress.setOnClickListener(this);
		regMain.setOnClickListener(this);

		// The perfect modes change the title and need the current user's id, which RegTranscation
		// and SmsRegTranscation receive. Pay mode also keeps orderId and appData to hand back
		// through paySuccess.
		action = getIntent().getIntExtra("action", 0);
		if (PERFECT_USER_PAY_ACTION_TYPE == action) {
			headText.setText(getStringIdByName(this, "sogou_game_sdk_reg_account_perfect"));
			UserInfo user = mSogouGamePlatform.getUserInfo();
			if (user != null) {
				uid = String.valueOf(user.getUserId());
			}
			orderId = getIntent().getStringExtra("orderId");
			appData = getIntent().getStringExtra("appData");
		}

		if (PERFECT_USER_ACTION_TYPE == action) {
			headText.setText(getStringIdByName(this, "sogou_game_sdk_reg_account_perfect"));
			UserInfo user = mSogouGamePlatform.getUserInfo();
			if (user != null) {
				uid = String.valueOf(user.getUserId());
			}
		}
		// Resizes the layout for the soft keyboard and keeps the keyboard hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onBackPressed() {
		// The activity finishes first, and the pay or perfect listener is notified after that.
		super.onBackPressed();
		perfectAccountCallback();
	}

	// Has the (View) signature of a layout click handler; opens the agreement page in the in-app
	// web view.
	public void onBrowseProtocol(View view) {
		SogouWebViewActivity.actionActivity(this, "https://account.example/static/agreement.html", "搜狗服务协议", true);
	}

	// Downloads the captcha image off the main thread, stores it in bitmap, and posts LOAD_CAPTCHA
	// so the main thread sets the image. A failure is only printed, and the previous image stays.
	private class ThirdRunnable implements Runnable {
		private Captcha captcha;

		public ThirdRunnable(Captcha captcha) {
			this.captcha = captcha;
		}

		@Override
		public void run() {
			try {
				URL picUrl = new URL(captcha.getUrl());
				bitmap = BitmapFactory.decodeStream(picUrl.openStream());
				mHandler.sendEmptyMessage(LOAD_CAPTCHA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Tapping the captcha image asks for a new captcha; the result arrives in capHttpCallback.
	private View.OnClickListener captchaOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new CaptchaTranscation(capHttpCallback).get();
		}
	};

	// Handles the username-tab submission. Both outcomes re-enable the submit button and dismiss
	// the loading dialog that onRegister disabled and opened. The name and password are read again
	// from the edit fields, so the name is still without its suffix here.
	private HttpCallback regMainHttpCallback = new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object data) {
			super.onSuccess(code, msg, data);
			mainSubmit.setClickable(true);
			if (loadingDialog != null) {
				dismissDialog(loadingDialog);
			}
			String userName = userNameEditText.getEditableText().toString();
			String password = passwordEditText.getEditableText().toString();
			// In a perfect mode, a fresh UserInfo of type 1 with the suffixed name and a hashed
			// password refreshes the login state. The name and type are then copied onto the
			// stored user, which is synchronized, and the matching pay or perfect listener is
			// called after finish.
			if ((PERFECT_USER_PAY_ACTION_TYPE == action) || (PERFECT_USER_ACTION_TYPE == action)) {
				new PvTranscation(null, SogouRegActivity.this, "gnx", "gnx_yhmwszhcg").get();
				UserInfo userInfo = new UserInfo();
				userInfo.setUserType(1);
				userName = GameUtil.addSuffix(userName);
				userInfo.setUser(userName);
				// A password that already has the MD5 form is stored as is, so it is not hashed
				// twice.
				if (!GameUtil.isPwdMD5(password)) {
					userInfo.setPassword(MD5.crypt(password));
				} else {
					userInfo.setPassword(password);
				}
				userInfo.setLoginTime(System.currentTimeMillis());
				mUserService.refreshLoginState(SogouRegActivity.this, userInfo);
				UserInfo ui = mUserService.getUserInfo(getApplicationContext());
				ui.setUser(userInfo.getUser());
				ui.setUserType(1);
				mUserService.synchronizeUser(SogouRegActivity.this, ui);
				Toast.makeText(SogouRegActivity.this, "完善账号成功", Toast.LENGTH_LONG).show();
				finish();
				if (PERFECT_USER_PAY_ACTION_TYPE == action && mPayCallbackListener != null) {
					mPayCallbackListener.paySuccess(orderId, appData);
				}
				if (PERFECT_USER_ACTION_TYPE == action && mPerfectAccountListener != null) {
					mPerfectAccountListener.success();
				}
			} else {
				// For plain registration, the listener receives the unsuffixed name and the MD5 of
				// the password. The activity finishes even when no listener is set.
				if (mRegCallbackListener != null) {
					new PvTranscation(null, SogouRegActivity.this, "gnx", "gnx_sdzccg").get();
					mRegCallbackListener.regSucess(userName, MD5.crypt(password));
				}
				finish();
			}
		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			super.onFailure(code, msg, data);
			// Code 6 means a wrong captcha: a new captcha is requested and a toast is shown. Any
			// other code goes to the registration listener's regFail.
			if (code == CAPTCHA_ERROR) {
				new CaptchaTranscation(capHttpCallback).get();
				mHandler.sendEmptyMessage(CAPTCHA_ERROR);
			} else {
				if (mRegCallbackListener != null) {
					mRegCallbackListener.regFail(code, msg);
				}
			}
			mainSubmit.setClickable(true);
			if (loadingDialog != null) {
				dismissDialog(loadingDialog);
			}
			if ((PERFECT_USER_PAY_ACTION_TYPE == action) || (PERFECT_USER_ACTION_TYPE == action)) {
				// In a perfect mode, the server message is shown, or a default text when the
				// message is empty.
				Toast.makeText(SogouRegActivity.this, "".equals(msg) ? "完善账号失败！" : msg, Toast.LENGTH_LONG).show();
			}
		}
	};

	// Non-null data means the server requires a captcha: its id is kept, the captcha row is shown
	// and the image download starts. Null data leaves the row hidden and isNeedCaptcha unchanged.
	private HttpCallback capHttpCallback = new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object data) {
			super.onSuccess(code, msg, data);
			if (null != data) {
				isNeedCaptcha = true;
				Captcha cp = (Captcha) data;
				captchaId = cp.getCaptchaId();
				captcha.setVisibility(View.VISIBLE);
				Thread th = new Thread(new ThirdRunnable(cp));
				th.start();
			}
		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			super.onFailure(code, msg, data);
		}
	};

	// Overrides dispatchMessage instead of handleMessage, then calls super, so posted callbacks
	// and handleMessage still run after the branch.
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (MSG_USENAME_EMPTY == msg.what) {
				Toast.makeText(SogouRegActivity.this, "用户名不能为空！", Toast.LENGTH_LONG).show();
			} else if (MSG_USENAME_NOT_VALID == msg.what) {
				Toast.makeText(SogouRegActivity.this, "用户名4-16个字符，字母开头！", Toast.LENGTH_LONG).show();
			} else if (MSG_PASSWORD_NOT_VALID == msg.what) {
				Toast.makeText(SogouRegActivity.this, "密码6-16个字符，区分大小写！", Toast.LENGTH_LONG).show();
			} else if (MSG_AGREE == msg.what) {
				Toast.makeText(SogouRegActivity.this, "请勾选同意条款！", Toast.LENGTH_LONG).show();
			} else if (LOAD_CAPTCHA == msg.what) {
				captchaView.setImageBitmap(bitmap);
				passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else if (NEED_CAPTCHA == msg.what) {
				Toast.makeText(SogouRegActivity.this, "请输入验证码!", Toast.LENGTH_LONG).show();
			} else if (CAPTCHA_ERROR == msg.what) {
				Toast.makeText(SogouRegActivity.this, "验证码错误!", Toast.LENGTH_LONG).show();
			} else if (msg.what == 7) {
				Toast.makeText(SogouRegActivity.this, getStringByRes("sogou_game_sdk_reg_succeed"), Toast.LENGTH_LONG).show();
			} else if (msg.what == 8) {
				// Code 8 comes from the "register by username" button of dialog() and switches to
				// the username tab.
				goMainRegister();
			} else if (msg.what == 9) {
				// fill in the verification code taken from the received SMS
				try {
					MessageItem mItem = (MessageItem) msg.obj;
					String body = mItem.getBody();
					// Takes the first run of four or more digits. For a body "code 482913, valid
					// for 5 minutes", the match is "482913"; the lone "5" is too short.
					String regex = "\\d{4,}";
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher = pattern.matcher(body);
					if (matcher.find()) {
						String captcha = matcher.group(0);
						Logger.d(TAG, "sms captcha received");
						inputCaptcha.setText(captcha);
					}
				} finally {
					// The observer is removed in finally, even if reading the body throws or no
					// digits match, so only the first SMS after a code request is examined.
					UserService.getInstance().deleteSMSObserver(SogouRegActivity.this);
				}
			}
			super.dispatchMessage(msg);
		}
	};

	@Override
	public void onRegister(View view) {
		int id = view.getId();
		Logger.d(TAG, "onRegister:" + id);
		if (id == getResIdByName(this, "sogou_game_sdk_reg_main_submit_btn")) {
			String userName = userNameEditText.getEditableText().toString();
			String password = passwordEditText.getEditableText().toString();
			// The checks run in order, and the first failure posts its message code and returns. A
			// name of "ab" fails the 4 to 16 length rule. A name containing Chinese or upper-case
			// characters is rejected. A password of six spaces fails the empty check, because the
			// trim removes them, before its length is measured.
			if (userName == null || userName.trim().equals("")) {
				mHandler.sendEmptyMessage(MSG_USENAME_EMPTY);
				return;
			}
			if (userName.length() < 4 || userName.length() > 16) {
				mHandler.sendEmptyMessage(MSG_USENAME_NOT_VALID);
				return;
			}
			if (GameUtil.isChinese(userName) || GameUtil.isUpperCase(userName)) {
				mHandler.sendEmptyMessage(MSG_USENAME_NOT_VALID);
				return;
			}
			if (userName.length() < 4 || userName.length() > 16) {
				mHandler.sendEmptyMessage(MSG_USENAME_NOT_VALID);
				return;
			}
			if (password == null || password.trim().equals("")) {
				mHandler.sendEmptyMessage(MSG_PASSWORD_NOT_VALID);
				return;
			}
			if (password.length() < 6 || password.length() > 16) {
				mHandler.sendEmptyMessage(MSG_PASSWORD_NOT_VALID);
				return;
			}
			if (isNeedCaptcha) {
				// A captcha is required only after capHttpCallback has received one. Blank input
				// or a missing captcha id then blocks the submission.
				if (captchaEditText.getText() == null || captchaEditText.getText().toString().trim().length() <= 0 || captchaId == null || "".equals(captchaId)) {
					mHandler.sendEmptyMessage(NEED_CAPTCHA);
					return;
				}
			}
			if (!isMainAgree) {
				mHandler.sendEmptyMessage(MSG_AGREE);
				return;
			}
			// The suffix is added only to the name that is sent. The local sourceId is read again
			// and shadows the field.
			userName = GameUtil.addSuffix(userName);
			String sourceId = GameUtil.getSourceId(SogouRegActivity.this);
			if ((PERFECT_USER_PAY_ACTION_TYPE == action) || (PERFECT_USER_ACTION_TYPE == action)) {
				// Perfecting an account needs the current user's id. Without it, only a toast is
				// shown and nothing is sent.
				if (uid == null) {
					Toast.makeText(SogouRegActivity.this, "当前用户信息为空！", Toast.LENGTH_LONG).show();
					return;
				}
				new RegTranscation(this, regMainHttpCallback, userName, password, sourceId, isNeedCaptcha, captchaId, captchaEditText.getText().toString(), uid).post();
				new PvTranscation(null, this, "kszc", "kszc_yhmzc_wszh").get();
			} else {
				new RegTranscation(this, regMainHttpCallback, userName, password, sourceId, isNeedCaptcha, captchaId, captchaEditText.getText().toString()).post();
				new PvTranscation(null, this, "kszc", "kszc_yhmzc_zc").get();
			}
			// The button stays unclickable and the dialog stays open until regMainHttpCallback
			// re-enables and dismisses them.
			mainSubmit.setClickable(false);
			loadingDialog = createLoadingDiaLog(this, getStringByRes("sogou_game_sdk_reg_tips"));
			loadingDialog.show();
		}
	}

	// Both tabs are inner-class instances tied to this activity. fragment1 is the phone tab,
	// tagged "express", and fragment2 is the username tab, tagged "main".
	private Fragment fragment1 = new Tab1Fragment();
	private Fragment fragment2 = new Tab2Fragment();

	// Makes sure the outgoing tab is attached, choosing the field and tag by its type. It then
	// hides that tab and either shows the target or adds it with its tag. For example, the first
	// switch to the username tab hides fragment1 and adds fragment2 as "main". That runs its
	// onCreateView and the first captcha request.
	public void switchContent(Fragment from, Fragment to) {
		if (!from.isAdded()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (from instanceof Tab1Fragment) {
				transaction.add(getResIdByName(this, "sogou_game_sdk_reg_myframe"), fragment1, "express").commit();
			} else {
				transaction.add(getResIdByName(this, "sogou_game_sdk_reg_myframe"), fragment2, "main").commit();
			}
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!to.isAdded()) {
			if (to instanceof Tab2Fragment) {
				transaction.hide(from).add(getResIdByName(this, "sogou_game_sdk_reg_myframe"), to, "main").commit();
			} else {
				transaction.hide(from).add(getResIdByName(this, "sogou_game_sdk_reg_myframe"), to, "express").commit();
			}
		} else {
			transaction.hide(from).show(to).commit();
		}
	}

	// The phone tab. Its view creation assigns the activity's inputMobile, inputCaptcha, inputPwd,
	// sendCaptcha, mobileReg and ivAgree fields, which onVerifyMobile, onMobileLogin and
	// onAgreeProtocol read. Those fields are null until this tab's view exists.
	public class Tab1Fragment extends Fragment {
		private OnRegisterListener mListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);// Fragment在onDestory时保存状态，当recreate的时候能够恢复到destory时的状态
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(getResIdByName(getActivity(), "layout", "sogou_game_sdk_regist_mobile"), container, false);
			ivAgree = (ImageView) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_mobile_agree_btn"));
			inputMobile = (EditText) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_mobile_et"));
			// Each focus listener in this tab reports a distinct event key through PvTranscation
			// when its field gains focus.
			inputMobile.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						new PvTranscation(null, getActivity(), "kszc", "kszc_sjhzc_srsjh").get();
					}
				}
			});
			// Prefills the number read from the device in onCreate, when there is one.
			if (phoneNum != null) {
				inputMobile.setText(phoneNum);
			}
			inputCaptcha = (EditText) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_mobile_captcha"));
			inputCaptcha.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						new PvTranscation(null, getActivity(), "kszc", "kszc_sjhzc_yzm").get();
					}
				}
			});
			inputPwd = (EditText) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_mobile_pwd"));
			inputPwd.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						new PvTranscation(null, getActivity(), "kszc", "kszc_sjhzc_srmm").get();
					}
				}
			});
			inputPwd.setImeOptions(EditorInfo.IME_ACTION_GO);
			// The keyboard's Go action on the password field submits the phone registration
			// directly; onMobileLogin does not use its view argument.
			inputPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_GO) {
						onMobileLogin(null);
						return true;
					} else {
						return false;
					}
				}
			});
			sendCaptcha = (Button) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_mobile_bt"));
			mobileReg = (Button) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_mobile_submit_btn"));
			// In the perfect modes, the submit button shows the "complete account" label.
			if ((PERFECT_USER_PAY_ACTION_TYPE == action) || (PERFECT_USER_ACTION_TYPE == action)) {
				mobileReg.setText(getStringIdByName(getActivity(), "sogou_game_sdk_reg_account_perfect_ok"));
			}
			return v;
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception.
			try {
				mListener = (OnRegisterListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + "must implement OnRegisterListener");
			}
		}

		@Override
		public String toString() {
			return "Tab1Fragment []";
		}
	}

	// The username tab. It assigns the activity's userNameEditText, passwordEditText, captcha
	// views, ivMainAgree and mainSubmit, and it requests a captcha each time its view is created.
	public class Tab2Fragment extends Fragment {
		private OnRegisterListener mListener;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);// Fragment在onDestory时保存状态，当recreate的时候能够恢复到destory时的状态
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(getResIdByName(getActivity(), "layout", "sogou_game_sdk_regist_main"), container, false);
			userNameEditText = (EditText) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_username"));
			userNameEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						new PvTranscation(null, SogouRegActivity.this, "kszc", "kszc_yhmzc_yhm").get();
					}
				}
			});
			passwordEditText = (EditText) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_passpword"));
			passwordEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						new PvTranscation(null, SogouRegActivity.this, "kszc", "kszc_yhmzc_mm").get();
					}
				}
			});
			passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
			// Go on the password or captcha field, and a click on submit, all pass mainSubmit to
			// onRegister, so the submit-id check there succeeds.
			passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_GO) {
						mListener.onRegister(mainSubmit);
						return true;
					} else {
						return false;
					}
				}
			});
			captchaView = (ImageView) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_captcha"));
			captcha = v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_captcha_bg"));
			captchaEditText = (EditText) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_captcha_input"));
			captchaEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_GO) {
						mListener.onRegister(mainSubmit);
						return true;
					} else {
						return false;
					}
				}
			});
			captchaView.setOnClickListener(captchaOnClickListener);
			ivMainAgree = (ImageView) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_mobile_agree_btn_main"));
			new CaptchaTranscation(capHttpCallback).get();
			mainSubmit = (Button) v.findViewById(getResIdByName(getActivity(), "sogou_game_sdk_reg_main_submit_btn"));
			mainSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onRegister(mainSubmit);
				}
			});
			if ((PERFECT_USER_PAY_ACTION_TYPE == action) || (PERFECT_USER_ACTION_TYPE == action)) {
				mainSubmit.setText(getStringIdByName(getActivity(), "sogou_game_sdk_reg_account_perfect_ok"));
			}
			return v;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception.
			try {
				mListener = (OnRegisterListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + "must implement OnRegisterListener");
			}
		}

		@Override
		public String toString() {
			return "Tab2Fragment []";
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Handles the two tab headers. The chosen header gets the selected colour list and the
		// other gets the unselected one, then the fragments are swapped and the tab change is
		// reported.
		int id = v.getId();
		ColorStateList csl = getResources().getColorStateList(getResIdByName(this, "color", "sogou_game_sdk_reg_select_tabs_font_color"));
		ColorStateList cs2 = getResources().getColorStateList(getResIdByName(this, "color", "sogou_game_sdk_reg_unselect_tabs_font_color"));
		if (getResIdByName(this, "sogou_game_sdk_reg_express") == id) {
			regExpress.setTextColor(csl);
			regMain.setTextColor(cs2);
			switchContent(fragment2, fragment1);
			new PvTranscation(null, this, "kszc", "kszc_sjhzc").get();
		} else if (getResIdByName(this, "sogou_game_sdk_reg_main") == id) {
			regMain.setTextColor(csl);
			regExpress.setTextColor(cs2);
			switchContent(fragment1, fragment2);
			new PvTranscation(null, this, "kszc", "kszc_yhmzc").get();
		}
	}

	private EditText inputMobile;
	private EditText inputCaptcha;
	private EditText inputPwd;
	private Button sendCaptcha;
	private Button mobileReg;
	// The phone-tab agreement starts checked, so submitting needs no tap unless the user unchecks
	// it.
	private boolean isAgree = true;

	private ImageView ivAgree;

	// Requests an SMS code for the typed number. The send button stays unclickable until the
	// request returns. The local phoneNum shadows the field that holds the device number.
	public void onVerifyMobile(View view) {
		Logger.d(TAG, "onVerifyMobile" + view.getId());
		String phoneNum = inputMobile.getText().toString();
		if (phoneNum == null || phoneNum.trim().length() == 0) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_LONG).show();
			return;
		}
		sendCaptcha.setClickable(false);
		// The SMS observer is registered before the request is sent, so the arriving message is
		// caught. Each SMS goes to the main thread as code 9, where the digits are copied into
		// inputCaptcha.
		UserService.getInstance().addSMSObserver(this, new SMSObserver.SMSListener() {
			@Override
			public void receive(MessageItem sms) {
				Message message = new Message();
				message.obj = sms;
				message.what = 9;
				mHandler.sendMessage(message);
			}
		});
		new SendCaptchaTranscation(new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				super.onSuccess(code, msg, data);
				Toast.makeText(SogouRegActivity.this, "请稍等，您将收到一条验证码短信！", Toast.LENGTH_LONG).show();
				sendCaptcha.setClickable(true);
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				super.onFailure(code, msg, data);
				sendCaptcha.setClickable(true);
				// Codes 1004 and 1005 open dialog(), which offers username registration or a
				// return to login. Other failures show the server message.
				if (code == 1004 || code == 1005) {
					dialog();
				} else {
					Toast.makeText(SogouRegActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		}, phoneNum).post();
		new PvTranscation(null, this, "kszc", "kszc_sjhzc_yzsjh").get();
	}

	// The checks run in order: phone number, SMS code, password, password length and agreement.
	// Each failure shows a toast and returns. The password rule here is 6 to 20 characters, so a
	// 17-character password passes here but fails on the username tab. The empty checks use
	// untrimmed text, and the number is trimmed only for the request.
	public void onMobileLogin(View view) {
		Logger.d(TAG, "onMobileLogin");
		if ("".equals(inputMobile.getText().toString())) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
			return;
		}
		String phoneNum = inputMobile.getText().toString().trim();
		if ("".equals(inputCaptcha.getText().toString())) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			return;
		}
		String captch = inputCaptcha.getText().toString();
		if ("".equals(inputPwd.getText().toString())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		int length = inputPwd.getText().toString().length();
		if (!(length >= 6 && length <= 20)) {
			Toast.makeText(this, "密码长度要求6-20字符", Toast.LENGTH_LONG).show();
			return;
		}
		// Kept in a field because mSmsRegCallback hashes it after the request returns.
		pwd = inputPwd.getText().toString();
		if (!isAgree) {
			Toast.makeText(this, "请勾选同意条款！", Toast.LENGTH_LONG).show();
			return;
		}
		mobileReg.setClickable(false);
		loadingDialog = createLoadingDiaLog(this, getStringByRes("sogou_game_sdk_reg_tips"));
		loadingDialog.show();
		// The perfect modes pass the current uid as an extra argument; the button and dialog are
		// restored in mSmsRegCallback.
		if ((PERFECT_USER_PAY_ACTION_TYPE == action) || (PERFECT_USER_ACTION_TYPE == action)) {
			new SmsRegTranscation(mSmsRegCallback, udid, sourceId, gid, phoneNum, pwd, captch, uid).post();
		} else {
			new SmsRegTranscation(mSmsRegCallback, udid, sourceId, gid, phoneNum, pwd, captch).post();
		}
		new PvTranscation(null, this, "kszc", "kszc_sjhzc_dl").get();
	}

	// Handles the phone registration. On success, data is cast to the account name string. Success
	// re-enables the button but leaves the loading dialog open; finish leads to onDestroy, which
	// dismisses it.
	private HttpCallback mSmsRegCallback = new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object data) {
			super.onSuccess(code, msg, data);
			String user = (String) data;
			Logger.d(TAG, "SMS user:" + user);
			mobileReg.setClickable(true);
			// Same account update as the username path, using the suffixed server name and the
			// stored pwd, followed by the matching pay or perfect listener after finish.
			if ((PERFECT_USER_PAY_ACTION_TYPE == action) || (PERFECT_USER_ACTION_TYPE == action)) {
				new PvTranscation(null, SogouRegActivity.this, "gnx", "gnx_sjwszhcg").get();
				Toast.makeText(SogouRegActivity.this, "完善账号成功", Toast.LENGTH_LONG).show();
				UserInfo userInfo = new UserInfo();
				userInfo.setUserType(1);
				user = GameUtil.addSuffix(user);
				userInfo.setUser(user);
				if (!GameUtil.isPwdMD5(pwd)) {
					userInfo.setPassword(MD5.crypt(pwd));
				} else {
					userInfo.setPassword(pwd);
				}
				userInfo.setLoginTime(System.currentTimeMillis());
				mUserService.refreshLoginState(SogouRegActivity.this, userInfo);
				UserInfo ui = mUserService.getUserInfo(getApplicationContext());
				ui.setUser(userInfo.getUser());
				ui.setUserType(1);
				mUserService.synchronizeUser(SogouRegActivity.this, ui);
				finish();
				if (PERFECT_USER_PAY_ACTION_TYPE == action && mPayCallbackListener != null) {
					mPayCallbackListener.paySuccess(orderId, appData);
				}
				if (PERFECT_USER_ACTION_TYPE == action && mPerfectAccountListener != null) {
					mPerfectAccountListener.success();
				}
			} else {
				// For plain registration, the listener gets the server-given name without suffix
				// and the MD5 of the typed password.
				new PvTranscation(null, SogouRegActivity.this, "gnx", "gnx_sjzccg").get();
				finish();
				if (mRegCallbackListener != null) {
					mRegCallbackListener.regSucess(user, MD5.crypt(pwd));
				}
			}
		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			super.onFailure(code, msg, data);
			Logger.e(TAG, "SmsRegTranscation " + code + " " + msg);
			// Codes 1004 and 1005 open the dialog, other codes show the message. The dialog is
			// dismissed and the button re-enabled in every case.
			if (code == 1004 || code == 1005) {
				dialog();
			} else {
				Toast.makeText(SogouRegActivity.this, msg, Toast.LENGTH_LONG).show();
			}
			if (loadingDialog != null) {
				dismissDialog(loadingDialog);
			}
			mobileReg.setClickable(true);
		}
	};

	private String pwd;

	// Flips the phone-tab agreement flag and swaps the checkbox drawable to match. Before the
	// phone tab's view exists it does nothing.
	public void onAgreeProtocol(View view) {
		if (ivAgree != null) {
			if (isAgree) {
				ivAgree.setBackgroundResource(BaseActivity.getDrawbleIdByName(this, "sogou_game_sdk_login_remeber_pwd_d"));
				isAgree = false;
			} else {
				ivAgree.setBackgroundResource(BaseActivity.getDrawbleIdByName(this, "sogou_game_sdk_login_remeber_pwd_s"));
				isAgree = true;
			}
		}
	}

	private ImageView ivMainAgree;
	private boolean isMainAgree = true;
	private Button mainSubmit;
	// Values carried in the "action" extra: 1 is registration, 2 completes an account with a
	// pending payment, and 3 completes an account on its own.
	private static final int REGISTE_USER_ACTION_TYPE = 1;
	private static final int PERFECT_USER_PAY_ACTION_TYPE = 2;
	private static final int PERFECT_USER_ACTION_TYPE = 3;

	// Same toggle for the username tab, guarded by ivMainAgree, which is set when that tab's view
	// is created.
	public void onAgreeMainProtocol(View view) {
		if (ivMainAgree != null) {
			if (isMainAgree) {
				ivMainAgree.setBackgroundResource(BaseActivity.getDrawbleIdByName(this, "sogou_game_sdk_login_remeber_pwd_d"));
				isMainAgree = false;
			} else {
				ivMainAgree.setBackgroundResource(BaseActivity.getDrawbleIdByName(this, "sogou_game_sdk_login_remeber_pwd_s"));
				isMainAgree = true;
			}
		}
	}

	// Builds a throwaway view with the username header's id and passes it to onClick, reusing the
	// tab-switch, recolour and report steps.
	public void goMainRegister() {
		View v = new View(this);
		v.setId(getResIdByName(SogouRegActivity.this, "sogou_game_sdk_reg_main"));
		onClick(v);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Shown for failure codes 1004 and 1005. The positive button posts code 8 to switch to the
	// username tab. The negative button finishes and, in the perfect modes, opens the login
	// screen.
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("手机号码已被注册过！\n返回登录，或者用用户名注册");
		builder.setPositiveButton("用户名注册", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mHandler.sendEmptyMessage(8);
			}
		});
		builder.setNegativeButton("返回登录", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				if ((PERFECT_USER_PAY_ACTION_TYPE == action) || (PERFECT_USER_ACTION_TYPE == action)) {
					SogouLoginActivity.loginUI(SogouRegActivity.this, null);
				}
			}
		});

		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any error thrown while dismissing is printed instead of propagated, and the reference is
		// cleared.
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
	}

	// Stores the listener statically before starting, because only the action is passed in the
	// intent.
	public static void register(Context ctx, RegistCallbackListener registCallbackListener) {
		mRegCallbackListener = registCallbackListener;
		Intent intent = new Intent(ctx, SogouRegActivity.class);
		intent.putExtra("action", REGISTE_USER_ACTION_TYPE);
		ctx.startActivity(intent);
	}

	// Launches perfect mode 2. orderId and appData travel in the intent and are handed back
	// unchanged to paySuccess.
	public static void perfectAccount(Context ctx, String orderId, String appData, PayCallbackListener listener) {
		mPayCallbackListener = listener;
		Intent intent = new Intent(ctx, SogouRegActivity.class);
		intent.putExtra("action", PERFECT_USER_PAY_ACTION_TYPE);
		intent.putExtra("appData", appData);
		intent.putExtra("orderId", orderId);
		ctx.startActivity(intent);
	}

	public static void perfectAccount(Context ctx, PerfectAccountListener listener) {
		mPerfectAccountListener = listener;
		Intent intent = new Intent(ctx, SogouRegActivity.class);
		intent.putExtra("action", PERFECT_USER_ACTION_TYPE);
		ctx.startActivity(intent);
	}
	// Runs on both back paths. In pay mode it reports paySuccess with the stored order data. In
	// perfect mode it reports failure(10002). Plain registration reports nothing.
	private void perfectAccountCallback(){
		if(PERFECT_USER_PAY_ACTION_TYPE == action){
			if (mPayCallbackListener != null) {
				mPayCallbackListener.paySuccess(orderId, appData);
			}
		}
		if(PERFECT_USER_ACTION_TYPE == action){
			if (mPerfectAccountListener != null) {
				mPerfectAccountListener.failure(10002);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Removes the floating switch-user view whenever this screen resumes while that view is
		// showing.
		if(SwitchUserFloatManager.getInstance().isShowing()){
			SwitchUserFloatManager.getInstance().remove();
		}
	}
}
