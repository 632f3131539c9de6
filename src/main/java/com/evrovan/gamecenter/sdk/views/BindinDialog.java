/*
 * Lets a user who is already signed in (mUserinfo) attach a permanent account, then logs in with
 * the new credentials. The account can be made from a phone number with an SMS code and a
 * password, or from a new username and password. The constructor picks a landscape or portrait
 * layout, inflates the phone form from a ViewStub and wires its handlers. The username form is
 * inflated only on the first switch to it, and a close button swaps back to the phone form. Both
 * submit paths send the current user id, and on success dismiss the dialog, MD5-hash the password
 * if needed and log in through UserService with mListener.
 */
package com.evrovan.gamecenter.sdk.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.bean.MessageItem;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.CaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.RegTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SendCaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SmsRegTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.observer.SMSObserver;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.wan.common.net.HttpCallback;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindinDialog extends Dialog {

	/**
	 * Stub for the phone-number form; it is inflated once in mainView during construction.
	 */
	private ViewStub userView;

	/**
	 * Stub for the username form. It stays null until the first switch, and the handlers use that
	 * null to decide whether to inflate it or only show it again.
	 */
	private ViewStub sogouView;

	private EditText phoneEdit;

	private EditText codeEdit;

	private EditText pwdEdit;

	private Button codeBtn;

	private RelativeLayout bindBtn;

	private Button submitBtn;

	private TextView sogouBtn;

	private Context mContext;

	/**
	 * Window decor view after setContentView; lookups for both forms go through it.
	 */
	private View view;

	private LoginCallbackListener loginCallbackListener;

	private UserService mUserService = UserService.getInstance();

	private String TAG = BindinDialog.class.getSimpleName();

	private UserInfo mUserinfo;

	public static int orientationType = Configuration.ORIENTATION_LANDSCAPE;

	/**
	 * Request parameters for SMS registration, filled by userInitDate before any listener can send
	 * them.
	 */
	private String sourceId;

	private String udid;

	private String gid;

	/**
	 * Seconds left before the code button works again. The countdown thread writes it and posts
	 * label updates that read it on the main thread.
	 */
	private int countdown = 0;

	public BindinDialog(Context context, UserInfo mUserinfo, LoginCallbackListener listener) {
		// The dialog style and both layouts are resolved by resource name at runtime. Only the
		// landscape and portrait orientation values choose a layout.
		super(context, BaseActivity.getStyleIdByName(context, "sogou_game_sdk_bindin_dialog"));
		mContext = context;
		this.mUserinfo = mUserinfo;
		loginCallbackListener = listener;
		setCanceledOnTouchOutside(false);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			super.setContentView(BaseActivity.getLayoutIdByName(context, "sogou_game_sdk_bindind_view_land"));
		} else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			super.setContentView(BaseActivity.getLayoutIdByName(context, "sogou_game_sdk_bindind_view"));
		}
		view = getWindow().getDecorView();
		// closeView must be found here because mainView hides it straight away.
		closeView = (Button) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_close_view_btn"));
		closeView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button leaves the username form and brings back the phone form.
				userView.setVisibility(View.VISIBLE);
				sogouView.setVisibility(View.GONE);
				closeView.setVisibility(View.GONE);
			}
		});

		sourceId = GameUtil.getSourceId(mContext);

		mainView(view);

	}

	/**
	 * Wires the phone form's four controls. Requires userInitViewID to have run, since every
	 * handler uses the views it looks up.
	 */
	private void userInitListener() {
		codeBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String number = phoneEdit.getText().toString().trim();
				// An empty number stops here, before any SMS observer is added or request is sent.
				if (TextUtils.isEmpty(number)) {
					Toast.makeText(mContext, "手机号码不能为空!", Toast.LENGTH_LONG).show();
					return;
				}

				// 短信自动填写验证码
				UserService.getInstance().addSMSObserver(mContext, new SMSObserver.SMSListener() {
					@Override
					public void receive(MessageItem item) {
						try {
							String message = item.getBody();
							// The first run of four or more digits in the SMS body is taken as the
							// code. For example, a body such as "code 583920, valid 5 minutes"
							// fills 583920 into the code field.
							String patternStr = "\\d{4,}";
							Pattern pattern = Pattern.compile(patternStr);
							Matcher matcher = pattern.matcher(message);
							if (matcher.find()) {
								String code = matcher.group(0);
								codeEdit.setText(code);
							}
						} finally {
							// The observer is removed in finally, so it handles exactly one
							// incoming message whether or not that message held a code.
							UserService.getInstance().deleteSMSObserver(mContext);
						}
					}
				});

				new SendCaptchaTranscation(new HttpCallback() {

					@Override
					public void onSuccess(int code, String msg, Object obj) {
						// Once the send succeeds, the button is disabled until the countdown
						// thread ends.
						codeBtn.setClickable(false);

						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Sleeps one second per step and posts each label change to the
								// main looper, because views are only updated on that thread.
								// Starting at 60, the loop runs 60 times, about a minute, and then
								// resets the label and background.
								countdown = 60;
								while (countdown > 0) {
									SystemClock.sleep(1000);

									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											codeBtn.setText("重新获取 " + String.valueOf(countdown));
											codeBtn.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_bt_gray"));
										}
									});
									countdown--;
								}

								new Handler(Looper.getMainLooper()).post(new Runnable() {

									@Override
									public void run() {
										codeBtn.setText("获取验证码");
										codeBtn.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_reg_bt"));
									}
								});
								codeBtn.setClickable(true);
							}

						});
						thread.start();
						Toast.makeText(mContext, "请稍等，您将收到一条验证码短信!", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(int code, String msg, Object obj) {
						// Codes 1004 or 1005 open the prompt that offers the username form. Any
						// other failure shows the server message.
						if (1004 == code || 1005 == code) {
							dialog();
						} else {
							Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
						}
					}
				}, number).post();
				// A page view is counted for each tap that passes the empty check, whatever the
				// request's outcome.
				new PvTranscation(null, mContext, "kszc", "kszc_sjhzc_yzsjh").get();
			}
		});

		bindBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands the same caller listener to the separate login screen, then closes this
				// dialog.
				SogouNormalLoginActivity.loginUI3(mContext, loginCallbackListener);
				dismiss();
			}
		});

		submitBtn.setOnClickListener(new android.view.View.OnClickListener() {

			// code and pwd live on the listener so the async success callback can read pwd and
			// replace it with its hash.
			private String code;

			private String pwd;

			@Override
			public void onClick(View v) {
				final String number = phoneEdit.getText().toString().trim();
				code = codeEdit.getText().toString().trim();
				pwd = pwdEdit.getText().toString().trim();

				// Checks run in order, and the first failure shows a toast and returns. For
				// example, a five-character password such as "12345" is rejected by the length
				// check.
				if (TextUtils.isEmpty(number)) {
					Toast.makeText(mContext, "电话号码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(code)) {
					Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (pwd.length() < 6) {
					Toast.makeText(mContext, "密码长度不符合", Toast.LENGTH_SHORT).show();
					return;
				}

				// Disabled while the request is in flight; both callbacks turn it back on.
				submitBtn.setClickable(false);
				new SmsRegTranscation(new HttpCallback() {

					@Override
					public void onSuccess(int code, String msg, Object data) {
						// The success payload is cast to the new account's username, which is then
						// used for the login below.
						String userName = (String) data;
						Logger.d(TAG, "SMS user:" + userName);
						dismiss();
						submitBtn.setClickable(true);
						Toast.makeText(mContext, "绑定帐号成功~", Toast.LENGTH_LONG).show();
						new PvTranscation(null, mContext, "gnx", "gnx_sjwszhcg").get();

						// Hashes only when the value is not already in MD5 form, so login always
						// receives the hashed password.
						if (!GameUtil.isPwdMD5(pwd)) {
							pwd = MD5.crypt(pwd);
						}
						mUserService.showLoadingToast(mContext, userName.toString());
						mUserService.login(mContext, userName, pwd, false, "", "", mListener);
					}

					@Override
					public void onFailure(int code, String msg, Object obj) {
						// The same 1004/1005 rule as the code request applies to registration
						// failures.
						Logger.e(TAG, "BindinDialog " + code + " " + msg);
						if (1004 == code || 1005 == code) {
							dialog();
						} else {
							
							Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
						}
						submitBtn.setClickable(true);
					}
				}, udid, sourceId, gid, number, pwd, code, String.valueOf(mUserinfo.getUserId())).post();
			}
		});

		sogouBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap inflates the username form through sogouView; later taps only
				// switch visibility, because a ViewStub can be inflated only once.
				userView.setVisibility(View.GONE);
				if (sogouView == null) {
					sogouView(view);
				} else {
					userView.setVisibility(View.GONE);
					sogouView.setVisibility(View.VISIBLE);
					closeView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Prompt saying the phone number was already bound. Its one button follows the same
	 * inflate-or-show path as sogouBtn, and the prompt can be cancelled.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("您的手机号码曾被绑定过!\n请搜狗帐号绑定!");

		builder.setNegativeButton("搜狗帐号", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				userView.setVisibility(View.GONE);
				if (sogouView == null) {
					sogouView(view);
				} else {
					userView.setVisibility(View.GONE);
					sogouView.setVisibility(View.VISIBLE);
					closeView.setVisibility(View.VISIBLE);
				}
			}
		});

		builder.setCancelable(true);
		builder.create().show();

	}

	private void userInitDate() {
		// Prefills the phone field with the device's own number. It also reads the device id and
		// the game id from the platform config for the registration request.
		String number = GameUtil.getNativePhoneNumber(mContext);
		sourceId = GameUtil.getSourceId(mContext);
		udid = GameUtil.getRegistedDeviceInfo(mContext).getDeviceid();
		gid = String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid);
		phoneEdit.setText(number);
	}

	/**
	 * Each view is resolved by resource name. This must run after the user stub is inflated, or
	 * the lookups find nothing.
	 */
	private void userInitViewID(View view) {
		phoneEdit = (EditText) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_bindin_phone_edit"));
		codeEdit = (EditText) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_bindin_code_edit"));
		pwdEdit = (EditText) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_bindin_pwd_edit"));

		codeBtn = (Button) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_bindin_phone_btn"));
		sogouBtn = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_bindin_sogou_btn"));
		submitBtn = (Button) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_bindin_submit_btn"));
		bindBtn = (RelativeLayout) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_bindin_other_tv"));
	}

	/**
	 * Order matters here: the stub is inflated first, then the views are looked up, then data is
	 * filled, and only then are listeners attached to those views.
	 */
	private void mainView(View view) {
		closeView.setVisibility(View.GONE);
		userView = (ViewStub) findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_user_view"));
		userView.inflate();

		userInitViewID(view);
		userInitDate();
		userInitListener();
	}

	/**
	 * Inflating makes the stub reference stale for later inflates, so callers check sogouView for
	 * null before calling this.
	 */
	private void sogouView(View view) {
		closeView.setVisibility(View.VISIBLE);

		sogouView = (ViewStub) findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_sogou_view"));
		sogouView.inflate();

		sogouInitViewID(view);
	}

	private EditText userNameEditText;

	private EditText passwordEditText;

	private View captcha;

	private EditText captchaEditText;

	private Button mainSubmit;

	private ImageView ivMainAgree;

	private ImageView captchaView;

	private Button closeView;

	/**
	 * Agreement checkbox state; it starts checked, and submit is refused while it is false.
	 */
	public boolean isMainAgree = true;

	/**
	 * Becomes true only after the server returns a captcha; from then on submit requires both
	 * captchaId and typed input.
	 */
	public boolean isNeedCaptcha = false;

	public String captchaId;

	/**
	 * Written by the image-loading thread and read by the main-thread post that displays it.
	 */
	private Bitmap bitmap = null;

	/**
	 * Wires the username form and requests a captcha right away with the login type. The captcha
	 * container stays hidden unless capHttpCallback receives one.
	 */
	private void sogouInitViewID(View view) {
		userNameEditText = (EditText) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_username"));
		// Counts a page view each time a field gains focus, not on each keystroke.
		userNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new PvTranscation(null, mContext, "kszc", "kszc_yhmzc_yhm").get();
				}
			}
		});
		passwordEditText = (EditText) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_passpword"));
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new PvTranscation(null, mContext, "kszc", "kszc_yhmzc_mm").get();
				}
			}
		});

		captcha = view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_captcha_bg"));
		new CaptchaTranscation(capHttpCallback, CaptchaTranscation.TYPE_LOGIN).get();
		captchaView = (ImageView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_captcha"));
		captchaView.setOnClickListener(captchaOnClickListener);

		captchaEditText = (EditText) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_captcha_input"));

		view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_mobile_agree_btn_main")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips isMainAgree and swaps the checkbox image. The null check matters because
				// ivMainAgree is assigned only after these listeners are attached.
				if (null != ivMainAgree) {
					if (isMainAgree) {
						ivMainAgree.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_login_remeber_pwd_d"));
						isMainAgree = false;
					} else {
						ivMainAgree.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_login_remeber_pwd_s"));
						isMainAgree = true;
					}
				}
			}
		});

		// The agreement text toggles the same state as the checkbox button.
		view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_mobile_agree_text")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != ivMainAgree) {
					if (isMainAgree) {
						ivMainAgree.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_login_remeber_pwd_d"));
						isMainAgree = false;
					} else {
						ivMainAgree.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_login_remeber_pwd_s"));
						isMainAgree = true;
					}
				}
			}
		});

		view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_mobile_protocol_text")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the service agreement in the in-app web view activity.
				SogouWebViewActivity.actionActivity(mContext, "https://account.evrovan.com/static/agreement.html", "搜狗服务协议", true);
			}
		});

		ivMainAgree = (ImageView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_mobile_agree_btn_main"));

		mainSubmit = (Button) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_reg_main_submit_btn"));
		mainSubmit.setOnClickListener(new View.OnClickListener() {
			private String userName;

			private String password;

			// Validation checks only lengths: the username must be 4 to 16 characters (for example
			// "abc" fails and "abcd" passes), and the password must be 6 to 16 characters.
			public void onClick(View v) {
				userName = userNameEditText.getText().toString().trim();
				password = passwordEditText.getText().toString().trim();

				if (!isMainAgree) {
					Toast.makeText(mContext, "请勾选同意条款!", Toast.LENGTH_LONG).show();
					return;
				}

				if (TextUtils.isEmpty(userName)) {
					Toast.makeText(mContext, "用户名不能为空!", Toast.LENGTH_LONG).show();
					return;
				}

				if (userName.length() < 4 || userName.length() > 16) {
					Toast.makeText(mContext, "用户名4-16个字符,字母开头,首字母不能大写！", Toast.LENGTH_LONG).show();
					return;
				}

				if (TextUtils.isEmpty(password)) {
					Toast.makeText(mContext, "密码不能为空!", Toast.LENGTH_LONG).show();
					return;
				}

				if (password.length() < 6 || password.length() > 16) {
					Toast.makeText(mContext, "密码6-16个字符，区分大小写！", Toast.LENGTH_LONG).show();
					return;
				}

				if (isNeedCaptcha) {
					String t = captchaEditText.getText().toString().trim();
					if (TextUtils.isEmpty(t) || TextUtils.isEmpty(captchaId)) {
						Toast.makeText(mContext, "请输入验证码!", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// The suffix is added before both registration and login, so both use the same
				// final name.
				userName = GameUtil.addSuffix(userName);
				mainSubmit.setClickable(false);
				final String sourceId = GameUtil.getSourceId(mContext);
				new RegTranscation(mContext, new HttpCallback() {
					@Override
					public void onSuccess(int i, String msg, Object sidObj) {
						mainSubmit.setClickable(true);
						Logger.d(TAG, "SoGou user:" + userName);
						dismiss();
						Toast.makeText(mContext, "绑定帐号成功~", Toast.LENGTH_SHORT).show();
						new PvTranscation(null, mContext, "gnx", "gnx_sdzccg").get();

						if (!GameUtil.isPwdMD5(password)) {
							password = MD5.crypt(password);
						}
						mUserService.showLoadingToast(mContext, userName.toString());
						mUserService.login(mContext, userName, password, false, "", "", mListener);
					}

					@Override
					public void onFailure(int code, String msg, Object obj) {
						mainSubmit.setClickable(true);
						// Code 6 fetches a fresh captcha, using the default type, and reports a
						// wrong captcha. Other failures show the server message or a generic
						// failure text.
						if (6 == code) {
							new CaptchaTranscation(capHttpCallback).get();
							Toast.makeText(mContext, "验证码错误!", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, TextUtils.isEmpty(msg) ? "绑定帐号失败~" : msg, Toast.LENGTH_LONG).show();
						}
					}
				}, userName, password, sourceId, isNeedCaptcha, captchaId, captchaEditText.getText().toString(), String.valueOf(mUserinfo.getUserId())).post();

				// The fields are cleared right after posting, because the request has already
				// taken their values. After a failure the user must type them again.
				new PvTranscation(null, mContext, "kszc", "kszc_yhmzc_zc").get();

				userNameEditText.setText(null);
				passwordEditText.setText(null);
				captchaEditText.setText(null);
			}
		});
	}

	/**
	 * Handles the login result for both submit paths. Success is passed on to loginSuccessCallback
	 * with the caller's listener, while failure only counts a page view and shows a toast.
	 */
	private LoginCallbackListener mListener = new LoginCallbackListener() {
		@Override
		public void loginSuccess(int code, UserInfo userInfo) {
			// 登录成功PV统计
			new PvTranscation(null, mContext, "q5", "bindin_success_count").get();

			mUserService.loginSuccessCallback(mContext, userInfo, loginCallbackListener);

		}

		@Override
		public void loginFail(int code, String msg) {
			// 登录失败PV统计
			new PvTranscation(null, mContext, "q5", "bindin_failure_count").get();

			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Tapping the captcha image requests a new captcha through the same callback.
	 */
	private View.OnClickListener captchaOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			new CaptchaTranscation(capHttpCallback).get();
		}
	};

	/**
	 * A null payload leaves the captcha hidden and not required. A non-null Captcha makes it
	 * required, stores its id, shows the container and starts loading the image.
	 */
	public HttpCallback capHttpCallback = new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object obj) {
			if (obj != null) {
				isNeedCaptcha = true;

				Captcha cp = (Captcha) obj;
				captchaId = cp.getCaptchaId();
				captcha.setVisibility(View.VISIBLE);

				Thread th = new Thread(new ThirdRunnable(cp));
				th.start();
			}
		}

		@Override
		public void onFailure(int code, String msg, Object obj) {
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Loads the captcha image in the background and shows it.
	 */
	private class ThirdRunnable implements Runnable {

		/**
		 * The captcha whose URL is fetched.
		 */
		private Captcha captcha;

		public ThirdRunnable(Captcha captcha) {
			this.captcha = captcha;
		}

		/**
		 * Opens the image URL and decodes it off the main thread, then posts the result to the
		 * image view. It also sets the password field's IME action to Next. Any exception is only
		 * printed, so the image view keeps its previous picture.
		 */
		@Override
		public void run() {
			URL picUrl;
			try {
				picUrl = new URL(captcha.getUrl());
				bitmap = BitmapFactory.decodeStream(picUrl.openStream());
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						captchaView.setImageBitmap(bitmap);
						passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
