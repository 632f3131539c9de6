package com.evrovan.gamecenter.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.bean.MessageItem;
import com.evrovan.gamecenter.sdk.http.transcation.CaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SendCaptchaTranscation;
import com.evrovan.gamecenter.sdk.observer.SMSObserver;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Suppresses the lint warning for the non-static inner Tab fragments, which keep a reference to
 * this activity.
 */
@SuppressLint("ValidFragment")
public abstract class SogouEditUserActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "SogouEditUserActivity";

	/**
	 * Assigned by the fragments: the first three by the username tab, the last three by the mobile
	 * tab.
	 */
	public EditText userNameEditText;
	public EditText passwordEditText;
	public EditText captchaEditText;
	public EditText inputMobile;
	public EditText inputCaptcha;
	public EditText inputPwd;

	private Bitmap bitmap = null;

	/**
	 * Set to true when a captcha response has a payload and never reset in this class, so from
	 * then on checkUser requires a captcha entry.
	 */
	public boolean isNeedCaptcha = false;
	public String captchaId;

	/**
	 * Not assigned in this class; onDestroy dismisses it if it is set.
	 */
	public Dialog loadingDialog;

	private FragmentManager fragmentManager;

	// 手机号注册信息
	protected String phoneNum;
	/**
	 * Filled by checkMobile, each one only when validation gets that far.
	 */
	protected String phonePwd;
	protected String phoneCaptch;

	// 账号注册信息
	protected String userName;
	protected String password;
	/**
	 * These three are filled once in initData when the activity is created.
	 */
	public String sourceId;
	public String udid;
	public String gid;

	public UserService mUserService = UserService.getInstance();
	/**
	 * Built while the activity is being created, so its messages and posted runnables run on the
	 * main thread.
	 */
	public final Handler mHandler = new MyHandler(this);

	/**
	 * Static with a weak reference, so queued messages do not hold the activity strongly.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<SogouEditUserActivity> mActivity;

		public MyHandler(SogouEditUserActivity activity) {
			mActivity = new WeakReference<SogouEditUserActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A message that arrives after the activity has been collected is dropped.
			if (mActivity.get() == null) {
				return;
			}
			mActivity.get().todo(msg);
		}
	}

	/**
	 * Called by the mobile tab's submit button and by the Go action on its password field.
	 */
	public abstract void onPhoneNum();

	/**
	 * Called by the username tab's submit button and by the Go action on its password and captcha
	 * fields.
	 */
	public abstract void onUserName();

	/**
	 * The returned int is passed to TextView.setText(int), so it must be a string resource id.
	 */
	public abstract int onTitle();

	/**
	 * Returns a string resource id for the mobile tab's submit button label.
	 */
	public abstract int onPhoneButtonTag();

	/**
	 * Returns a string resource id for the username tab's submit button label.
	 */
	public abstract int onUserNameButtonTag();

	/**
	 * Called by the back image button, by the system back key and by the dialog's return-to-login
	 * button.
	 */
	public abstract void closeUI();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are inner classes and cannot be re-instantiated by the framework,
		// so no saved fragment state is handed on; initView() always adds fresh instances.
		super.onCreate(null);
		// Keeps the keyboard hidden on entry and resizes the layout when the keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentViewByName("sogou_game_sdk_regist_container");
		// initData runs first because the mobile tab reads phoneNum when it creates its view;
		// listener runs last because it uses the views found in initView.
		initData();
		initView();
		listener();
	}

	private void initData() {
		// May be null; Tab1Fragment only pre-fills the phone field when it is not.
		phoneNum = GameUtil.getNativePhoneNumber(this);
		sourceId = GameUtil.getSourceId(this);
		udid = GameUtil.getRegistedDeviceInfo(this).getDeviceid();
		gid = String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid);
	}

	private void initView() {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Starts on the mobile tab. The commit is asynchronous, so the Tab1 fields stay null until
		// the transaction has run.
		transaction
				.replace(getResIdByName(this, "sogou_game_sdk_reg_myframe"),
						fragment1).commit();

		// 初始化标题
		TextView headText = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_logo_text"));
		headText.setText(onTitle());

		// 初始化返回键
		backButton = findViewById(getResIdByName(this,
				"sogou_game_sdk_back_img_button"));

		// 初始化标签栏目
		moblieReg = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_reg_express"));
		UserReg = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_reg_user_main"));

	}

	/**
	 * Tab header views; clicks on both go to this activity's onClick(View), which tells them apart
	 * by id.
	 */
	private TextView moblieReg;
	private TextView UserReg;

	private void listener() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeUI();
			}
		});

		moblieReg.setOnClickListener(this);
		UserReg.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so leaving the screen depends entirely on closeUI.
		closeUI();
	}

	/**
	 * Opens the service agreement in the in-app web view activity.
	 */
	public void onBrowseProtocol(View view) {
		SogouWebViewActivity.actionActivity(this,
				"https://account.evrovan.com/static/agreement.html", "搜狗服务协议",
				true);
	}

	// 子线程内容，下载验证码，并更新显示
	private class ThirdRunnable implements Runnable {
		private Captcha captcha;

		public ThirdRunnable(Captcha captcha) {
			this.captcha = captcha;
		}

		public void run() {
			try {
				// The image URL comes from the captcha response.
				URL picUrl = new URL(captcha.getUrl());
				// The download runs on a background thread because network I/O is not allowed on
				// the main thread. Any failure is only printed, so the shown image stays
				// unchanged.
				bitmap = BitmapFactory.decodeStream(picUrl.openStream());
				// 4 is LOAD_CAPTCHA, which puts the new bitmap into captchaView on the main
				// thread.
				mHandler.sendEmptyMessage(4);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 获取验证码
	private OnClickListener captchaOnClickListener = new OnClickListener() {
		// Tapping the captcha image requests a new captcha, and the reply goes through
		// capHttpCallback.
		public void onClick(View v) {
			new CaptchaTranscation(capHttpCallback).get();
		}
	};
	/**
	 * Both assigned by Tab2Fragment.onCreateView.
	 */
	private ImageView captchaView;
	private View captcha;

	/**
	 * Shared by the username tab's first captcha request and by later image taps.
	 */
	public HttpCallback capHttpCallback = new HttpCallback() {

		@Override
		public void onFailure(int arg0, String arg1, Object arg2) {
			Toast.makeText(SogouEditUserActivity.this, arg1, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onSuccess(int arg0, String arg1, Object arg2) {
			// A null payload means no captcha is needed; captchaId and visibility then stay as
			// they are.
			if (arg2 != null) {
				isNeedCaptcha = true;
				Captcha cp = (Captcha) arg2;
				captchaId = cp.getCaptchaId();
				// The captcha row is shown before its image has finished downloading.
				captcha.setVisibility(View.VISIBLE);
				Thread th = new Thread(new ThirdRunnable(cp));
				th.start();
			}
		}
	};

	protected final int MSG_USENAME_EMPTY = 0;

	protected final int MSG_USENAME_NOT_VALID = 1;

	protected final int MSG_PASSWORD_NOT_VALID = 2;

	protected final int MSG_AGREE = 3;

	protected final int LOAD_CAPTCHA = 4;

	protected final int NEED_CAPTCHA = 5;

	protected final int CAPTCHA_ERROR = 6;

	/**
	 * Runs on the main thread through MyHandler. Codes 0 to 6 show validation toasts or the
	 * captcha image, 7 shows the success string, 8 switches to the username tab and 9 fills in the
	 * SMS code.
	 */
	public void todo(Message msg) {
		switch (msg.what) {
		case MSG_USENAME_EMPTY:
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_LONG).show();
			break;
		case MSG_USENAME_NOT_VALID:
			Toast.makeText(this, "用户名4-16个字符,字母开头,首字母不能大写！", Toast.LENGTH_LONG)
					.show();
			break;
		case MSG_PASSWORD_NOT_VALID:
			Toast.makeText(this, "密码6-16个字符，区分大小写！", Toast.LENGTH_LONG).show();
			break;
		case MSG_AGREE:
			Toast.makeText(this, "请勾选同意条款！", Toast.LENGTH_LONG).show();
			break;
		case LOAD_CAPTCHA:
			captchaView.setImageBitmap(bitmap);
			// Once a captcha is shown, the password field's keyboard action becomes Next, so focus
			// moves on to the captcha field.
			passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			break;
		case NEED_CAPTCHA:
			Toast.makeText(this, "请输入验证码!", Toast.LENGTH_LONG).show();
			break;
		case CAPTCHA_ERROR:
			Toast.makeText(this, "验证码错误!", Toast.LENGTH_LONG).show();
			break;
		case 7:
			Toast.makeText(this, getStringByRes("sogou_game_sdk_reg_succeed"),
					Toast.LENGTH_LONG).show();
			break;
		case 8:
			// Code 8 is sent by the dialog's username-registration button.
			goMainRegister();
			break;
		case 9:
			try {
				MessageItem mItem = (MessageItem) msg.obj;
				String body = mItem.getBody();
				// Takes the first run of four or more digits: for the body "code 123456, valid 5
				// min" it yields "123456".
				String regex = "\\d{4,}";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(body);
				if (m.find()) {
					String captcha = m.group(0);
					Logger.d(TAG, "sms captcha received");
					inputCaptcha.setText(captcha);
				}
			} finally {
				// The observer is removed after the first SMS whether or not a code matched, and
				// also if the cast throws, so each request reads at most one message.
				UserService.getInstance().deleteSMSObserver(this);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the mobile tab in order and shows a toast for the first check that fails. Needs the
	 * Tab1 fields to be assigned, and stores the values as it goes, so a failed call can still
	 * update phoneNum.
	 */
	public boolean checkMobile() {
		if ("".equals(inputMobile.getText().toString().trim())) {
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
			return false;
		}
		phoneNum = inputMobile.getText().toString().trim();

		if ("".equals(inputCaptcha.getText().toString().trim())) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			return false;
		}
		// Trimming is only used for the emptiness test; the code is stored as typed.
		phoneCaptch = inputCaptcha.getText().toString();

		if ("".equals(inputPwd.getText().toString().trim())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			return false;
		}
		// The length is checked on the untrimmed text and must be 6 to 20 inclusive, while the
		// stored phonePwd is trimmed.
		int length = inputPwd.getText().toString().length();
		if (!(length >= 6 && length <= 20)) {
			Toast.makeText(this, "密码长度要求6-20字符", Toast.LENGTH_LONG).show();
			return false;
		}
		phonePwd = inputPwd.getText().toString().trim();

		// Toggled by onAgreeProtocol and true by default.
		if (!isAgree) {
			Toast.makeText(this, "请勾选同意条款！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Reports failures by sending handler messages instead of showing toasts directly, so the
	 * toast appears after this method returns. userName and password are stored trimmed before any
	 * check runs.
	 */
	public boolean checkUser() {

		userName = userNameEditText.getEditableText().toString().trim();
		password = passwordEditText.getEditableText().toString().trim();
		if (userName == null || userName.trim().equals("")) {
			mHandler.sendEmptyMessage(MSG_USENAME_EMPTY);
			return false;
		} else if (userName.length() < 4 || userName.length() > 16) {
			mHandler.sendEmptyMessage(MSG_USENAME_NOT_VALID);
			return false;

		} else if (GameUtil.isChinese(userName)
				|| GameUtil.isUpperCase(userName)) {
			mHandler.sendEmptyMessage(MSG_USENAME_NOT_VALID);
			return false;
		} else if (userName.length() < 4 || userName.length() > 16) {
			mHandler.sendEmptyMessage(MSG_USENAME_NOT_VALID);
			return false;
		} else if (password == null || password.trim().equals("")) {
			mHandler.sendEmptyMessage(MSG_PASSWORD_NOT_VALID);
			return false;
		} else if (password.length() < 6 || password.length() > 16) {
			mHandler.sendEmptyMessage(MSG_PASSWORD_NOT_VALID);
			return false;
		}

		// Only enforced after a captcha was issued, and it needs both typed text and a captchaId
		// from the server.
		if (isNeedCaptcha
				&& (captchaEditText.getText() == null
						|| captchaEditText.getText().toString().trim().length() <= 0
						|| captchaId == null || "".equals(captchaId))) {

			mHandler.sendEmptyMessage(NEED_CAPTCHA);
			return false;
		}

		// Toggled by onAgreeMainProtocol and true by default.
		if (!isMainAgree) {
			mHandler.sendEmptyMessage(MSG_AGREE);
			return false;
		}

		return true;
	}

	/**
	 * Created once per activity instance and reused on every switch. Each replace rebuilds the
	 * view, so onCreateView assigns the activity's fields again.
	 */
	private Fragment fragment1 = new Tab1Fragment();
	private Fragment fragment2 = new Tab2Fragment();

	/**
	 * Only the type of from decides the result: a Tab1Fragment shows fragment2, anything else
	 * shows fragment1. The to argument is not read.
	 */
	public void switchContent(Fragment from, Fragment to) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (from instanceof Tab1Fragment) {
			transaction.replace(
					getResIdByName(this, "sogou_game_sdk_reg_myframe"),
					fragment2).commit();
		} else {
			transaction.replace(
					getResIdByName(this, "sogou_game_sdk_reg_myframe"),
					fragment1).commit();
		}
	}

	/**
	 * Shared by the countdown thread and its posted runnables. A runnable reads the value when it
	 * runs, not when it is posted, so it can show a number that has already been decremented.
	 */
	int countdown = 0;

	/**
	 * Registers the SMS observer, requests an SMS code for the typed number, and logs a page
	 * event.
	 */
	public void onVerifyMobile(View view) {
		Logger.d(TAG, "onVerifyMobile" + view.getId() + "");
		String phoneNum = inputMobile.getText().toString().trim();
		// An empty number returns before any observer is registered or request is sent.
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_LONG).show();
			return;
		}

		// SMS autocode setting
		UserService.getInstance().addSMSObserver(this,
				new SMSObserver.SMSListener() {

					@Override
					public void receive(MessageItem code) {
						Message msg = new Message();
						msg.obj = code;
						msg.what = 9;
						mHandler.sendMessage(msg);
					}
				});

		new SendCaptchaTranscation(new HttpCallback() {

			@Override
			public void onFailure(int arg0, String arg1, Object arg2) {
				// These two result codes open dialog(), which offers username registration or a
				// return to login; any other failure shows the server's message.
				if (arg0 == 1004 || arg0 == 1005) {
					dialog();
				} else {
					Toast.makeText(SogouEditUserActivity.this, arg1,
							Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onSuccess(int arg0, String arg1, Object arg2) {

				// The button stays unclickable while the resend countdown runs.
				sendCaptcha.setClickable(false);

				new Thread(new Runnable() {
					@Override
					public void run() {
						// Sixty one-second ticks, each posting a label update to the main thread
						// through mHandler.
						countdown = 60;
						while (countdown > 0) {
							SystemClock.sleep(1000);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									sendCaptcha.setText("重新获取 "
											+ String.valueOf(countdown));
									sendCaptcha
											.setBackgroundResource(getDrawbleIdByName(
													getApplicationContext(),
													"sogou_game_sdk_bt_gray"));
								}
							});
							countdown--;
						}
						// When the count reaches zero, the original label and background are
						// restored.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								sendCaptcha.setText("获取验证码");
								sendCaptcha
										.setBackgroundResource(getDrawbleIdByName(
												getApplicationContext(),
												"sogou_game_sdk_reg_bt"));
							}
						});
						sendCaptcha.setClickable(true);
					}

				}).start();

				// Shown right away, before the first countdown tick.
				Toast.makeText(SogouEditUserActivity.this, "请稍等，您将收到一条验证码短信！",
						Toast.LENGTH_LONG).show();
			}
		}, phoneNum).post();

		// Logged for each call that passes the empty-number check.
		new PvTranscation(null, this, "kszc", "kszc_sjhzc_yzsjh").get();
	}

	/**
	 * The agreement flags default to true. ivAgree is assigned by Tab1Fragment.
	 */
	public boolean isAgree = true;
	private ImageView ivAgree;
	public Button sendCaptcha;
	public Button mobileReg;
	public Button mainSubmit;

	// 同意协议

	public void onAgreeProtocol(View view) {
		// Does nothing until the mobile tab's view exists; otherwise it flips the flag and the
		// checkbox image together.
		if (ivAgree != null) {
			if (isAgree) {
				ivAgree.setBackgroundResource(getDrawbleIdByName(this,
						"sogou_game_sdk_login_remeber_pwd_d"));
				isAgree = false;
			} else {
				ivAgree.setBackgroundResource(getDrawbleIdByName(this,
						"sogou_game_sdk_login_remeber_pwd_s"));
				isAgree = true;
			}
		}
	}

	public boolean isMainAgree = true;
	private ImageView ivMainAgree;

	// 同意协议

	public void onAgreeMainProtocol(View view) {
		// Works like onAgreeProtocol but for the username tab's checkbox and the flag that
		// checkUser reads.
		if (ivMainAgree != null) {
			if (isMainAgree) {
				ivMainAgree.setBackgroundResource(getDrawbleIdByName(this,
						"sogou_game_sdk_login_remeber_pwd_d"));
				isMainAgree = false;
			} else {
				ivMainAgree.setBackgroundResource(getDrawbleIdByName(this,
						"sogou_game_sdk_login_remeber_pwd_s"));
				isMainAgree = true;
			}
		}
	}

	// 注册界面1
	public class Tab1Fragment extends Fragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retained instances are not carried into a recreated activity, which creates new
			// fragments, and the activity-level EditText fields are assigned in onCreateView.
			setRetainInstance(true);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The layout is looked up by name with the "layout" resource type.
			View v = inflater.inflate(
					getResIdByName(getActivity(), "layout",
							"sogou_game_sdk_regist_mobile"), container, false);

			// 初始化同意按钮
			ivAgree = (ImageView) v.findViewById(getResIdByName(getActivity(),
					"sogou_game_sdk_reg_mobile_agree_btn"));
			// Each time this view is created, the activity's inputMobile, inputCaptcha, inputPwd,
			// sendCaptcha and mobileReg fields are reassigned.
			inputMobile = (EditText) v.findViewById(getResIdByName(
					getActivity(), "sogou_game_sdk_reg_mobile_et"));
			inputMobile
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								// A page event is sent each time this field gains focus.
								new PvTranscation(null, getActivity(), "kszc",
										"kszc_sjhzc_srsjh").get();
							}
						}
					});
			// phoneNum starts as the device number, and after checkMobile it holds the last typed
			// number, so a rebuilt tab shows that value.
			if (phoneNum != null) {
				inputMobile.setText(phoneNum);
			}
			inputCaptcha = (EditText) v.findViewById(getResIdByName(getActivity(),
					"sogou_game_sdk_reg_mobile_captcha"));
			inputCaptcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								new PvTranscation(null, getActivity(), "kszc",
										"kszc_sjhzc_yzm").get();
							}
						}
					});
			inputPwd = (EditText) v.findViewById(getResIdByName(getActivity(),
					"sogou_game_sdk_reg_mobile_pwd"));
			inputPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						new PvTranscation(null, getActivity(), "kszc",
								"kszc_sjhzc_srmm").get();
					}
				}
			});
			inputPwd.setImeOptions(EditorInfo.IME_ACTION_GO);
			// The Go key submits just like the submit button.
			inputPwd.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView arg0, int arg1,
						KeyEvent arg2) {
					if (arg1 == EditorInfo.IME_ACTION_GO) {
						onPhoneNum();
						return true;
					}
					return false;
				}
			});

			sendCaptcha = (Button) v.findViewById(getResIdByName(getActivity(),
					"sogou_game_sdk_reg_mobile_bt"));

			mobileReg = (Button) v.findViewById(getResIdByName(getActivity(),
					"sogou_game_sdk_reg_mobile_submit_btn"));
			mobileReg.setText(onPhoneButtonTag());
			mobileReg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPhoneNum();
				}
			});

			return v;
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}

		@Override
		public String toString() {
			return "Tab1Fragment []";
		}
	}

	// 注册界面2
	public class Tab2Fragment extends Fragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(
					getResIdByName(getActivity(), "layout",
							"sogou_game_sdk_regist_main_land"), container,
					false);

			// Each time this view is created, the activity's username-tab fields are reassigned,
			// including captchaView, captcha and ivMainAgree.
			userNameEditText = (EditText) v.findViewById(getResIdByName(
					getActivity(), "sogou_game_sdk_reg_username"));
			userNameEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								new PvTranscation(null, SogouEditUserActivity.this, "kszc",
										"kszc_yhmzc_yhm").get();
							}
						}
					});
			passwordEditText = (EditText) v.findViewById(getResIdByName(
					getActivity(), "sogou_game_sdk_reg_passpword"));
			passwordEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								new PvTranscation(null, SogouEditUserActivity.this, "kszc",
										"kszc_yhmzc_mm").get();
							}
						}
					});
			passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
			passwordEditText
					.setOnEditorActionListener(new OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView arg0,
								int arg1, KeyEvent arg2) {
							if (arg1 == EditorInfo.IME_ACTION_GO) {
								onUserName();
								return true;
							}
							return false;
						}
					});

			captchaView = (ImageView) v.findViewById(getResIdByName(getActivity(),
					"sogou_game_sdk_reg_captcha"));
			captcha = v.findViewById(getResIdByName(getActivity(),
					"sogou_game_sdk_reg_captcha_bg"));
			// The Go key on the captcha field also submits through onUserName.
			captchaEditText = (EditText) v.findViewById(getResIdByName(
					getActivity(), "sogou_game_sdk_reg_captcha_input"));
			captchaEditText
					.setOnEditorActionListener(new OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView arg0,
								int arg1, KeyEvent arg2) {
							if (arg1 == EditorInfo.IME_ACTION_GO) {
								onUserName();
								return true;
							}
							return false;
						}
					});
			// Tapping the image fetches a new captcha.
			captchaView.setOnClickListener(captchaOnClickListener);

			// 初始化同意按钮
			ivMainAgree = (ImageView) v.findViewById(getResIdByName(
					getActivity(), "sogou_game_sdk_reg_mobile_agree_btn_main"));

			// is need captcha
			new CaptchaTranscation(capHttpCallback).get();

			// Created after the first captcha request has been sent for this view.
			mainSubmit = (Button) v.findViewById(getResIdByName(getActivity(),
					"sogou_game_sdk_reg_main_submit_btn"));
			mainSubmit.setText(onUserNameButtonTag());
			mainSubmit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onUserName();
				}
			});
			return v;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}

		@Override
		public String toString() {
			return "Tab2Fragment []";
		}
	}

	/**
	 * Handles the two tab headers and the made-up view from goMainRegister: the chosen header gets
	 * the selected color and tab background, the other is cleared, then the fragments are swapped
	 * and a page event is logged.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		ColorStateList csl = getResources().getColorStateList(
				getResIdByName(this, "color", "sogou_game_sdk_color_000000"));
		ColorStateList cs2 = getResources()
				.getColorStateList(getResIdByName(this, "color",
						"sogou_game_sdk_reg_unselect_tabs_font_color"));
		if (getResIdByName(this, "sogou_game_sdk_reg_express") == id) {

			moblieReg.setTextColor(csl);
			moblieReg.setBackgroundResource(getDrawbleIdByName(
					getApplicationContext(), "sogou_game_tab_bg"));
			UserReg.setBackgroundResource(0);
			UserReg.setTextColor(cs2);
			// Passing fragment2 as from makes switchContent show fragment1.
			switchContent(fragment2, fragment1);
			new PvTranscation(null, this, "kszc", "kszc_sjhzc").get();
		} else if (getResIdByName(this, "sogou_game_sdk_reg_user_main") == id) {

			UserReg.setTextColor(csl);
			UserReg.setBackgroundResource(getDrawbleIdByName(
					getApplicationContext(), "sogou_game_tab_bg"));
			moblieReg.setBackgroundResource(0);
			moblieReg.setTextColor(cs2);
			switchContent(fragment1, fragment2);
			new PvTranscation(null, this, "kszc", "kszc_yhmzc").get();
		}
	}

	/**
	 * Builds a throwaway view with the username tab's id so that onClick switches the fragment and
	 * updates the header styling the same way a real tap would.
	 */
	public void goMainRegister() {
		View v = new View(this);
		v.setId(getResIdByName(this, "sogou_game_sdk_reg_user_main"));
		onClick(v);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("手机号码已被注册过！\n返回登录，或者用用户名注册");
		builder.setPositiveButton("用户名注册",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mHandler.sendEmptyMessage(8);
					}
				});
		builder.setNegativeButton("返回登录",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses the dialog, then finishes this activity before calling
						// closeUI.
						dialog.dismiss();
						SogouEditUserActivity.this.finish();
						closeUI();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			loadingDialog = null;
		}
		// Clears pending messages and posted runnables, so queued updates do not run on the
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (bitmap != null) {
			// Recycles the downloaded captcha bitmap that captchaView was showing.
			bitmap.recycle();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
