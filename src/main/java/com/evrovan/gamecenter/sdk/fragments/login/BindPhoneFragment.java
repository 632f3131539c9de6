/*
 * Lets the user bind a mobile number to an account by entering a password, a number and an SMS
 * captcha. The send-code button checks the number and requests a captcha; a successful send starts
 * a 60-second countdown. A Timer thread ticks once a second and posts to mHandler, which updates
 * the button label and stops the timer at zero. The bind button checks all the fields, logs a
 * page-view event chosen by from, and posts the bind request. On success, a call from the personal
 * centre stores the number in the saved user info and navigates back; other callers move on to a
 * success fragment.
 */
package com.evrovan.gamecenter.sdk.fragments.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.BindPhoneTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.SendPhoneCaptchaTranscation;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.StringUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment {
	private UserInfo mUserInfo;
	private EditText pwdEt;
	private TextView phoneTv;
	private TextView tipsTv;

	private EditText phoneEt;
	private EditText codeEt;
	private Button codeBtn;
	private TextView errorTv;
	private Button bindBtn;
	private String from;

	/**
	 * The arguments carry the user and a caller tag; from picks which page-view event the bind
	 * button logs and where a successful bind leads.
	 */
	public static BindPhoneFragment getInstance(UserInfo userinfo, String from) {
		BindPhoneFragment mFragment = new BindPhoneFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", userinfo);
		bundle.putString("from", from);
		mFragment.setArguments(bundle);
		return mFragment;

	}

	/**
	 * Number submitted by the last bindPhone call, kept so bindSuccess can store it or pass it on.
	 */
	private String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();

		if (bundle != null) {
			mUserInfo = (UserInfo) bundle.getSerializable("user");
			from = bundle.getString("from");
		}
		initData();
	}

	private void initData() {

		// Created in onCreate, before onResume and startTimer use it; a Handler built this way
		// handles messages on the thread that created it, so ticks from the Timer thread reach the
		// button through it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_WHAT_WAITING:

					// Each tick with time left keeps the button disabled and shows the remaining
					// seconds padded to two digits (5 becomes 05); a tick that finds 0 or less
					// re-enables the button and stops the timer.
					if (second > 0) {
						codeBtn.setEnabled(false);
						codeBtn.setText("重新发送"
								+ new DecimalFormat("00").format(second));
					} else {
						codeBtn.setEnabled(true);
						codeBtn.setText("发送验证码");
						stopTimer();
					}
					// The count drops after it is shown: starting from 60, the label runs from 60
					// down to 01, and the 61st tick restores the button.
					second--;
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Seconds left in the captcha countdown; -1 means no countdown is running.
	 */
	private int second = -1;
	private Handler mHandler;
	private Timer timer;
	private TimerTask timerTask;

	private void startTimer() {
		// Stopping first drops any countdown already running, so a repeated successful send
		// restarts from 60 with a single timer.
		second = 60;
		stopTimer();
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_WHAT_WAITING);
			}
		};
		// The first tick fires at once, then once per second on the Timer's own thread.
		timer.schedule(timerTask, 0, 1000);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	private static final int MSG_WHAT_WAITING = 0x1301;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				getLayoutIdByName("sogou_game_sdk_bind_phone"), container,
				false);
		initView(view);
		setupView();
		return view;
	}

	private void setupView() {
		codeBtn.setOnClickListener(this);
		bindBtn.setOnClickListener(this);

		// Any edit in the three inputs hides the error line, so an old message disappears once the
		// user changes a field.
		pwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				errorTv.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		codeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				errorTv.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				errorTv.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		setNavigation("绑定手机号", View.VISIBLE, View.VISIBLE, View.GONE);

		pwdEt = (EditText) v
				.findViewById(getResIdByName("sogou_game_sdk_password_et"));
		phoneTv = (TextView) v
				.findViewById(getResIdByName("sogou_game_sdk_bind_phone_tv"));
		tipsTv = (TextView) v
				.findViewById(getResIdByName("sogou_game_sdk_bind_phone_tips_tv"));

		phoneEt = (EditText) v
				.findViewById(getResIdByName("sogou_game_sdk_phone_et"));
		codeEt = (EditText) v
				.findViewById(getResIdByName("sogou_game_sdk_code_et"));
		codeBtn = (Button) v
				.findViewById(getResIdByName("sogou_game_sdk_btn_send_code"));
		errorTv = (TextView) v
				.findViewById(getResIdByName("sogou_game_sdk_error_tv"));
		bindBtn = (Button) v
				.findViewById(getResIdByName("sogou_game_sdk_btn_bind"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting -1 makes the next tick take the reset branch: the button is re-enabled with its
		// default label and any timer is cancelled, so a countdown never outlasts a pause and
		// resume.
		second = -1;
		mHandler.sendEmptyMessage(MSG_WHAT_WAITING);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Resource ids are looked up by name on each click and compared with the id of the clicked
		// view.
		int sogou_game_sdk_btn_send_code = getResIdByName("sogou_game_sdk_btn_send_code");

		int sogou_game_sdk_btn_bind = getResIdByName("sogou_game_sdk_btn_bind");
		int sogou_game_sdk_btn_back = getResIdByName("sogou_game_sdk_back_img_button");

		if (id == sogou_game_sdk_btn_send_code) {
			new PvTranscation(mContext, "bangdingshoujihao",
					"bangdingshoujihao_yanzhengma", "click", "").get();
			sendCaptcha();
		} else if (id == sogou_game_sdk_btn_bind) {
			// Logs a page-view event chosen by from before binding; other from values log nothing.
			if ("account".equals(from)) {
				new PvTranscation(mContext, "dlzc_register_account",
						"dlzc_bind_mobile", "click", "btn_bind_mobile").get();
			} else if ("express".equals(from)) {
				new PvTranscation(mContext, "dlzc_register_express",
						"dlzc_register_express", "click", "btn_bind_mobile")
						.get();
			} else if (from.equals("personalCenter")) {
				new PvTranscation(mContext, "bangdingshoujihao",
						"bangdingshoujihao_bangding", "click", "").get();
			}
			bindPhone();

		} else if (id == sogou_game_sdk_btn_back) {
			getFragmentManager().popBackStack();
		}
	}

	/**
	 * The number must be non-empty and pass StringUtil.isMobile before a captcha is requested;
	 * only a successful send starts the countdown, and a failure shows the server message, or a
	 * toast when that message is empty.
	 */
	private void sendCaptcha() {
		String mobile = null;
		mobile = phoneEt.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!StringUtil.isMobile(mobile)) {
			Toast.makeText(mContext, "手机号格式非法", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpCallback callback = new HttpCallback() {

			@Override
			public void onSuccess(int code, String msg, Object data) {
				waitCaptcha();
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				errorTv.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(msg)) {
					errorTv.setText(msg);
				} else {
					Toast.makeText(mContext, "发送验证码失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		new SendPhoneCaptchaTranscation(callback, mUserInfo, mobile).post();
	}

	/**
	 * Checks password, phone, phone format and captcha in that order and stops at the first
	 * problem; all but the format error show in errorTv, and the format error shows as a toast.
	 */
	private void bindPhone() {
		String password = pwdEt.getText().toString();
		if (TextUtils.isEmpty(password)) {
			errorTv.setVisibility(View.VISIBLE);
			errorTv.setText("请输入密码");
			return;
		}
		mobile = phoneEt.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			errorTv.setVisibility(View.VISIBLE);
			errorTv.setText("请输入手机号");
			return;
		}

		if (!StringUtil.isMobile(mobile)) {
			Toast.makeText(mContext, "手机号格式非法", Toast.LENGTH_SHORT).show();
			return;
		}

		String captcha = codeEt.getText().toString();
		if (TextUtils.isEmpty(captcha)) {
			errorTv.setVisibility(View.VISIBLE);
			errorTv.setText("请输入验证码");
			return;
		}

		HttpCallback callback = new HttpCallback() {

			@Override
			public void onSuccess(int code, String msg, Object data) {
				bindSuccess();
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				errorTv.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(msg)) {
					errorTv.setText(msg);
				} else {
					Toast.makeText(mContext, "绑定失败", Toast.LENGTH_SHORT).show();
				}
			}
		};

		// Sends the user, number, captcha and password together; success leads to bindSuccess, and
		// failure is handled the same way as in sendCaptcha.
		new BindPhoneTranscation(callback, mUserInfo, mobile, captcha, password)
				.post();
	}

	private void waitCaptcha() {
		// 倒计时
		startTimer();
	}

	private void bindSuccess() {

		// From the personal centre the bind ends here: the stored user's JSON gains secMobile, the
		// user is synchronized, and the listener navigates back. A JSONException skips the update,
		// but the toast and the navigation still happen.
		if (from.equals("personalCenter")) {
			// 不显示下一页了，个人信息界面直接返回就行了
			Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
			UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
			JSONObject jsonobj = null;
			try {
				jsonobj = new JSONObject(user.getUserInfo());
				jsonobj.put("secMobile", mobile);

				user.setUserInfo(jsonobj.toString());
				UserService.getInstance().synchronizeUser(mContext, user);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (fragmentListener != null) {
				fragmentListener.onBackFragment();
			}

		} else {

			// For other callers a success page built with the user and number replaces this one,
			// but only when the host is the login activity type checked here.
			if (mContext != null
					&& mContext instanceof SogouNormalLoginActivity) {
				((SogouNormalLoginActivity) mContext)
						.replaceFragment(BindPhoneSuccessFragment.getInstance(
								mUserInfo, mobile));
			}
		}
	}

}
