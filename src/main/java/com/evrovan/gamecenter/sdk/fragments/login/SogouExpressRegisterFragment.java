/*
 * Runs a quick-registration screen where the user picks only a password, fills in a captcha when
 * the server asks for one, and accepts the service agreement. A captcha request goes out as soon
 * as the view is built. A non-null result marks the captcha as required and shows its row, and the
 * image is downloaded on a worker thread and handed to the main handler. Pressing register, or the
 * keyboard GO action, checks the input, posts a registration request and shows a blocking progress
 * dialog. On success the host activity switches to a success fragment holding the returned account
 * name and the MD5 of the password.
 */
package com.evrovan.gamecenter.sdk.fragments.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.Captcha;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.CaptchaTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.RegisterSuggestTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.wan.common.net.HttpCallback;

import java.net.URL;

//快速注册页面
public class SogouExpressRegisterFragment extends BaseFragment {

	private static final String TAG = "SogouExpressRegisterFragment";
	private EditText passwordEditText;
	private TextView errorTv;
	private String password;
	/**
	 * Set to true only by capHttpCallback when the server returns a captcha; nothing in this class
	 * sets it back to false.
	 */
	private boolean isNeedCaptcha = false;
	private ImageView captchaView;
	private View captcha;
	private EditText captchaEditText;
	/**
	 * Written by the download thread, shown on the main thread when LOAD_CAPTCHA is handled, and
	 * recycled in onDestroy.
	 */
	private Bitmap bitmap = null;
	private String captchaId;
	private ImageView agreeIv;
	private TextView agreeTv;
	/**
	 * Starts as true, so the agreement counts as accepted until the user taps the checkbox.
	 */
	private boolean isAgree = true;
	private ImageView showpwdIv;
	private boolean isShowPassword = false;
	private Button registerBtn;
	private String sourceId;
	private String udid;
	private String gid;
	/**
	 * A new dialog is created for each submitted attempt; it is dismissed by both request
	 * callbacks and by onDestroy.
	 */
	private Dialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(this.getLayoutIdByName("sogou_game_sdk_fragment_express_register"), container, false);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, so these values are read before onCreateView builds the form.
		initData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity) mContext).setWidth(isLandscape() ? 0.6f : 0.9f);
	}

	@Override
	protected void initView(View v) {
		// set title
		TextView headText = (TextView) v.findViewById(this.getResIdByName("sogou_game_sdk_logo_text"));
		headText.setText("快速注册");

		// back img button
		TextView backButton = (TextView) v.findViewById(this.getResIdByName("sogou_game_sdk_back_img_button"));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		errorTv = (TextView) v.findViewById(this.getResIdByName("sogou_game_sdk_error_tv"));

		// set password
		passwordEditText = (EditText) v.findViewById(this.getResIdByName("sogou_game_sdk_password_et"));
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Sends a page-view event each time the password field gains focus.
					new PvTranscation(null, mContext, "kszc", "kszc_yhmzc_mm").get();
				}
			}

		});
		passwordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Hides the last validation error as soon as the user starts changing the
				// password.
				errorTv.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// GO lets the keyboard submit directly; handling LOAD_CAPTCHA later switches this to NEXT
		// so focus can move on to the captcha field.
		passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
		passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Only GO submits; other actions return false so the default handling still runs.
				if (arg1 == EditorInfo.IME_ACTION_GO) {
					register();
					return true;
				}
				return false;
			}
		});
		// set check captcha
		captchaView = (ImageView) v.findViewById(this.getResIdByName("sogou_game_sdk_reg_captcha"));
		captcha = v.findViewById(this.getResIdByName("sogou_game_sdk_reg_captcha_bg"));
		// set check captcha input
		captchaEditText = (EditText) v.findViewById(this.getResIdByName("sogou_game_sdk_reg_captcha_input"));
		captchaEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if (arg1 == EditorInfo.IME_ACTION_GO) {
					register();
					return true;
				}
				return false;
			}
		});

		captchaView.setOnClickListener(captchaOnClickListener);
		// set captcha
		new CaptchaTranscation(capHttpCallback).get();

		// 同意
		agreeIv = (ImageView) v.findViewById(this.getResIdByName("sogou_game_sdk_reg_agree_btn"));
		agreeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAgreeProtocol();
			}
		});
		// 浏览协议
		agreeTv = (TextView) v.findViewById(this.getResIdByName("sogou_game_sdk_reg_protocol_text"));
		agreeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBrowseProtocol();
			}
		});

		showpwdIv = (ImageView) v.findViewById(this.getResIdByName("sogou_game_sdk_reg_showpwd_iv"));
		showpwdIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShowPassword();
			}
		});

		registerBtn = (Button) v.findViewById(this.getResIdByName("sogou_game_sdk_register_btn"));
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				register();

			}
		});

		passwordEditText.setTypeface(Typeface.SANS_SERIF);
	}

	private void initData() {
		sourceId = GameUtil.getSourceId(mContext);
		udid = GameUtil.getRegistedDeviceInfo(mContext).getDeviceid();
		gid = String.valueOf(SogouGamePlatform.getInstance().getGameConfig().gid);
	}

	// 浏览搜狗平台服务协议
	private void onBrowseProtocol() {
		SogouWebViewActivity.actionActivity(mContext, "https://account.example/static/agreement.html", "搜狗服务协议", true);
	}

	/**
	 * Downloads the captcha image off the main thread, because Android forbids network access on
	 * the main thread.
	 */
	private class ThirdRunnable implements Runnable {

		private Captcha captcha;

		public ThirdRunnable(Captcha captcha) {
			this.captcha = captcha;
		}

		@Override
		public void run() {
			try {
				URL picUrl = new URL(captcha.getUrl());
				// If decoding fails, decodeStream returns null and LOAD_CAPTCHA clears the image;
				// if an exception is thrown, no message is sent and the previous image stays.
				bitmap = BitmapFactory.decodeStream(picUrl.openStream());
				mHandler.sendEmptyMessage(LOAD_CAPTCHA);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private View.OnClickListener captchaOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the image asks for a new captcha, which replaces captchaId and the bitmap.
			new CaptchaTranscation(capHttpCallback).get();
		}
	};

	private HttpCallback capHttpCallback = new HttpCallback() {

		@Override
		public void onSuccess(int status, String message, Object obj) {
			// A null result leaves the captcha row and the isNeedCaptcha flag as they were.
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
		public void onFailure(int status, String message, Object obj) {
			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
		}
	};

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			dealMessage(msg);
		}
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so dealMessage
	 * runs there and can touch views.
	 */
	private final Handler mHandler = new MyHandler();

	protected final int MSG_USENAME_EMPTY = 0;
	protected final int MSG_USENAME_NOT_VALID = 1;
	protected final int MSG_PASSWORD_NOT_VALID = 2;
	protected final int MSG_AGREE = 3;
	/**
	 * These codes only need to be distinct from one another; CAPTCHA_ERROR (6) is also compared
	 * with the status of a failed registration.
	 */
	protected final int LOAD_CAPTCHA = 4;
	protected final int NEED_CAPTCHA = 5;
	protected final int CAPTCHA_ERROR = 6;

	private void dealMessage(Message msg) {
		switch (msg.what) {
		case MSG_PASSWORD_NOT_VALID:
			errorTv.setVisibility(View.VISIBLE);
			errorTv.setText("密码6-16位字符，区分大小写！");
			break;
		case MSG_AGREE:
			Toast.makeText(mContext, "请勾选同意条款！", Toast.LENGTH_LONG).show();
			break;
		case LOAD_CAPTCHA:
			// The bitmap field is read here, after the worker thread has written it and sent this
			// message.
			captchaView.setImageBitmap(bitmap);
			passwordEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			break;
		case NEED_CAPTCHA:
			Toast.makeText(mContext, "请输入验证码!", Toast.LENGTH_LONG).show();
			break;
		case CAPTCHA_ERROR:
			Toast.makeText(mContext, "验证码错误!", Toast.LENGTH_LONG).show();
			break;
		}
	}

	// 1. 判断密码是否符合规范
	// 2. 判断验证码是否已填写
	// 3. 判断是否勾选
	private boolean checkUser() {
		// Length is counted after trimming, so "  abc123  " becomes "abc123" (6 characters) and
		// passes; 5 or 17 characters send MSG_PASSWORD_NOT_VALID. The trimmed value is kept in the
		// password field for the request and the MD5 hash.
		password = passwordEditText.getEditableText().toString().trim();
		if (null == password || password.trim().equals("") || password.length() < 6
				|| password.length() > 16) {
			mHandler.sendEmptyMessage(MSG_PASSWORD_NOT_VALID);
			return false;
		}
		// When a captcha is required, both a non-blank answer and a non-empty captchaId are
		// needed.
		if (isNeedCaptcha && (captchaEditText.getText() == null || captchaEditText.getText().toString().trim().length() <= 0
				|| captchaId == null || "".equals(captchaId))) {
			mHandler.sendEmptyMessage(NEED_CAPTCHA);
			return false;
		}
		// The checks stop at the first failure, so each attempt shows at most one message.
		if (!isAgree) {
			mHandler.sendEmptyMessage(MSG_AGREE);
			return false;
		}
		return true;
	}

	// 勾选·取消勾选
	private void onAgreeProtocol() {
		if (agreeIv != null) {
			if (isAgree) {
				// The icon and isAgree are switched together, so the picture always matches the
				// value checkUser reads.
				agreeIv.setImageResource(getDrawbleIdByName("sogou_game_sdk_agree_unchecked"));
				isAgree = false;
			} else {
				agreeIv.setImageResource(getDrawbleIdByName("sogou_game_sdk_agree_checked"));
				isAgree = true;
			}
		}
	}

	// 显示·隐藏 密码
	private void onShowPassword() {
		if (showpwdIv != null) {
			if (isShowPassword) {
				showpwdIv.setImageResource(getDrawbleIdByName("sogou_game_sdk_showpwd_unchecked"));
				// The hidden state combines the text class with the password variation; the
				// visible state sets only the visible-password variation.
				passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				isShowPassword = false;
			} else {
				showpwdIv.setImageResource(getDrawbleIdByName("sogou_game_sdk_showpwd_checked"));
				passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				isShowPassword = true;
			}
			// Changing the input type can move the cursor, so it is placed back at the end of the
			// text.
			passwordEditText.setSelection(passwordEditText.getText().length());
			passwordEditText.setTypeface(Typeface.SANS_SERIF);
		}
	}

	private void register() {
		// This click event is sent on every attempt, before validation runs.
		new PvTranscation(mContext, "dlzc_register_express", "dlzc_register_express", "click", "btn_register").get();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏键盘
		// Hides the soft keyboard so it does not cover error toasts or the progress dialog.
		imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
		if (checkUser()) {
			// Blocks duplicate submissions while the request is in flight; both callbacks make the
			// button clickable again.
			registerBtn.setClickable(false);
			RegisterSuggestTranscation registerTrans = new RegisterSuggestTranscation(new HttpCallback() {
				@Override
				public void onSuccess(int status, String message, Object obj) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					registerBtn.setClickable(true);
					UserInfo userInfo = new UserInfo();
					// The account name is taken from the string form of the result, and the stored
					// password is the MD5 of the trimmed password; this user info is passed to
					// RegisterSuccessFragment.
					userInfo.setUser(obj.toString());
					userInfo.setPassword(MD5.crypt(password));
					((SogouNormalLoginActivity) mContext).replaceFragment(RegisterSuccessFragment.getInstance(userInfo, "express"));
				}

				@Override
				public void onFailure(int status, String message, Object obj) {
					registerBtn.setClickable(true);
					Toast.makeText(mContext, TextUtils.isEmpty(message) ? "注册失败！" : message, Toast.LENGTH_LONG).show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// When the failure status equals 6, a fresh captcha is requested and a
					// captcha-error toast follows the generic failure toast.
					if (status == CAPTCHA_ERROR) {
						new CaptchaTranscation(capHttpCallback).get();
						mHandler.sendEmptyMessage(CAPTCHA_ERROR);
					}
				}
			}, getActivity(), password, isNeedCaptcha, captchaId, captchaEditText.getText().toString().trim());
			// The captcha flag, its id and the trimmed answer go with the password, so the server
			// can check the captcha only when one was issued.
			registerTrans.post();
			new PvTranscation(null, mContext, "kszc", "kszc_yhmzc_zc").get();

			// The dialog is shown after the request is posted and cannot be dismissed with the
			// back key.
			loadingDialog = createLoadingDiaLog(mContext, "注册中");
			loadingDialog.show();
		}
	}

	private ProgressDialog createLoadingDiaLog(Context context, String title) {
		// By default the dialog is not cancelable.
		return createLoadingDiaLog(context, title, false);
	}

	private ProgressDialog createLoadingDiaLog(Context context, String title, boolean cancelable) {
		ProgressDialog loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(title);
		loadingDialog.setCancelable(cancelable);
		return loadingDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			// Dismissal is wrapped in a try block because the dialog's window may already be gone
			// by the time the fragment is destroyed.
			try {
				loadingDialog.dismiss();
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			loadingDialog = null;
		}
		// Drops pending handler messages so dealMessage cannot touch views after the fragment is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if (bitmap != null) {
			// Frees the captcha bitmap's pixel memory once the fragment is finished with it.
			bitmap.recycle();
		}
	}
}
