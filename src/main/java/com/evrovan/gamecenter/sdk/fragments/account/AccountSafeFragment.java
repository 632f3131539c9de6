package com.evrovan.gamecenter.sdk.fragments.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.ContactInfo;
import com.evrovan.gamecenter.sdk.bean.MessageItem;
import com.evrovan.gamecenter.sdk.http.transcation.UpdContactinfoTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.VerifyCodeTranscation;
import com.evrovan.gamecenter.sdk.observer.SMSObserver;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.gamecenter.sdk.util.SoHandler;
import com.evrovan.wan.common.net.HttpCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountSafeFragment extends Fragment implements View.OnClickListener {
	private String TAG = AccountSafeFragment.class.getSimpleName();
	private Button firmbtn;
	private EditText emailEdt;
	private EditText qqEdt;
	private EditText phoneEdt;
	private EditText verifyEdt;
	private Button verifyBtn;
	/**
	 * Seconds left in the resend countdown; the countdown thread writes it and the runnables it
	 * posts read it.
	 */
	private int secondsLeft;
	/**
	 * Contact details from the arguments. When this is null the fields stay empty and the confirm
	 * button shows the update label.
	 */
	private ContactInfo info;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects getArguments() to be set and to carry a serializable ContactInfo under the key
		// "ContactInfo".
		Bundle bundle = getArguments();
		info = (ContactInfo) bundle.getSerializable("ContactInfo");
	}

	public final Handler mHandler = new MyHandler(this);

	/**
	 * Holds the fragment only weakly, so queued messages don't keep it alive; once the fragment is
	 * collected, messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<AccountSafeFragment> mFragment;

		public MyHandler(AccountSafeFragment activity) {
			mFragment = new WeakReference<AccountSafeFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mFragment.get() == null) {
				return;
			}
			mFragment.get().todo(msg);
		}

	}

	/**
	 * Takes the first run of four or more digits in the SMS body as the code; for example "code
	 * 482913, valid 5 min" gives "482913". The finally block removes the observer whether or not a
	 * code was found or the cast failed, so only the first SMS after a request is read.
	 */
	public void todo(Message msg) {
		try {
			MessageItem mItem = (MessageItem) msg.obj;
			String body = mItem.getBody();
			String regex = "\\d{4,}"; 
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(body);
			
			if (m.find()) {
				String captcha = m.group(0);
				Logger.d(TAG, "sms captcha received");
				verifyEdt.setText(captcha);
			}
		} finally {
			if (getActivity() != null) {
				UserService.getInstance().deleteSMSObserver(getActivity());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(BaseActivity.getLayoutIdByName(
				getActivity(), "sogou_game_sdk_float_account_safe_view"),
				container, false);
		initViewId(view);
		initData();
		return view;
	}

	private void initViewId(View view) {
		firmbtn = (Button) view.findViewById(BaseActivity.getResIdByName(
				getActivity(),
				"sogou_game_sdk_float_account_sefe_confirm_btn"));
		firmbtn.setOnClickListener(this);
		// The setting label and account_info = "null" apply only when info exists and all three
		// contacts are null. An empty-string field, or a null info, takes the update branch and
		// stores "normal".
		if (info != null && info.email==null&&info.mobile==null&&info.qq==null) {
			firmbtn.setText(BaseActivity.getStringIdByName(getActivity(), "sogou_game_sdk_switch_account_setting_setting"));
			SharePreferenceUtil.setStringValue(getActivity(), "account_info", "null");
		}else{
			firmbtn.setText(BaseActivity.getStringIdByName(getActivity(), "sogou_game_sdk_switch_account_setting_update"));
			SharePreferenceUtil.setStringValue(getActivity(), "account_info", "normal");
		}
		emailEdt = (EditText) view.findViewById(BaseActivity.getResIdByName(
				getActivity(),
				"sogou_game_sdk_float_account_sefe_email_edt"));
		qqEdt = (EditText) view.findViewById(BaseActivity.getResIdByName(
				getActivity(),
				"sogou_game_sdk_float_account_sefe_qq_edt"));
		phoneEdt = (EditText) view.findViewById(BaseActivity.getResIdByName(
				getActivity(),
				"sogou_game_sdk_float_account_sefe_phone_edt"));
		phoneEdt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		phoneEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 4 is EditorInfo.IME_ACTION_SEND, matching the IME option set above, so pressing
				// send on the keyboard requests a code and then hides the keyboard.
				if (actionId == 4) {
					sendSms();
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});
		verifyEdt = (EditText) view.findViewById(BaseActivity.getResIdByName(
				getActivity(),
				"sogou_game_sdk_float_account_sefe_verify_code_edt"));
		verifyBtn = (Button) view.findViewById(BaseActivity.getResIdByName(
				getActivity(),
				"sogou_game_sdk_reg_mobile_bt"));
		verifyBtn.setOnClickListener(this);
		
		TextView back = (TextView) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_back_img_button"));
		back.setCompoundDrawables(null, null, null, null);
		back.setOnClickListener(this);
		back.setText("<<帐户");

		TextView logo = (TextView) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_logo_text"));
		logo.setText("帐户安全");
	}
	private void initData() {
		// Fills only non-empty fields. With no stored mobile, it falls back to the device's own
		// number.
		if (info!=null) {
			if (!TextUtils.isEmpty(info.qq)) {
				qqEdt.setText(info.qq);
			}
			if (!TextUtils.isEmpty(info.email)) {
				emailEdt.setText(info.email);
			}
			if (!TextUtils.isEmpty(info.mobile)) {
				phoneEdt.setText(info.mobile);
			} else {
				String phoneNumber = GameUtil.getNativePhoneNumber(getActivity());
				if (!TextUtils.isEmpty(phoneNumber)) {
					// keep the last 11 digits, dropping any country prefix
					phoneNumber = phoneNumber.subSequence(Math.max(0, phoneNumber.length() - 11), phoneNumber.length()).toString();
					// For example, "+8613812345678" (14 chars) is kept from index 3, giving
					// "13812345678"; a number of 11 chars or fewer is kept whole.
					phoneEdt.setText(phoneNumber);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == BaseActivity.getResIdByName(getActivity(),
				"sogou_game_sdk_float_account_sefe_confirm_btn")) {
			String phone = phoneEdt.getText().toString().trim();
			String qq = qqEdt.getText().toString().trim();
			String email = emailEdt.getText().toString().trim();
			String verifyCode = verifyEdt.getText().toString().trim();
			// Checks run in this order and stop at the first failure: empty phone, empty code,
			// email format, QQ length, phone format.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Allows an optional prefix of 0, 86 or 17951, then a three-digit carrier prefix and
			// eight digits. "13812345678" and "8613812345678" both match; "12812345678" does not.
			String regExp = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
			Pattern p = Pattern.compile(regExp);
			Matcher m = p.matcher(phone);
			Pattern pattern2 = Pattern
					.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
			Matcher matcher2 = pattern2.matcher(email);

			// Email and QQ are optional and are only checked when filled in.
			if (!TextUtils.isEmpty(email)&&!matcher2.matches()) {
				Toast.makeText(getActivity(), "邮箱格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// QQ must be 7 to 14 characters long: "123456" (6) fails and "1234567" passes.
			if (!TextUtils.isEmpty(qq)&&(qq.length() <= 6 || qq.length() > 14)) {
				Toast.makeText(getActivity(), "QQ格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!TextUtils.isEmpty(phone)&&!m.find()) {
				Toast.makeText(getActivity(), "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			postService(verifyCode, qq, email, phone);
		} else if (v.getId() == BaseActivity.getResIdByName(getActivity(),
				"sogou_game_sdk_back_img_button")) {

			getFragmentManager().popBackStack();
		} else if (v.getId() == BaseActivity.getResIdByName(getActivity(),
				"sogou_game_sdk_reg_mobile_bt")) {
			sendSms();
		}

	}

	/**
	 * An empty phone only shows a toast, and a phone that fails the pattern stops before any
	 * request; otherwise the code request is posted and the SMS observer is registered right
	 * after, without waiting for the server's answer.
	 */
	private void sendSms() {
		Map<String, String> dataMap = new HashMap<String, String>();
		String phone = phoneEdt.getText().toString().trim();
		String regExp = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		if (!TextUtils.isEmpty(phone)) {
			if (!m.find()) {
				Toast.makeText(getActivity(), "无效的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The request carries game id, user id, session key and mobile, all read from the
			// platform singleton, which must already hold user info.
			dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance()
					.getGameConfig().getGid()));
			dataMap.put("userId", String.valueOf(SogouGamePlatform
					.getInstance().getUserInfo().getUserId()));
			dataMap.put("sessionKey", SogouGamePlatform.getInstance()
					.getUserInfo().getSessionKey());
			dataMap.put("mobile", phone);
			new VerifyCodeTranscation(dataMap, new HttpCallback() {
				@Override
				public void onSuccess(int code, String msg, Object data) {
					Logger.i(TAG, "onSuccess--->code:-->" + code + ",msg:-->"
							+ msg + ",data:-->" + data.toString());
					// Blocks further code requests until the countdown thread makes the button
					// clickable again.
					verifyBtn.setClickable(false);
					// 60 second countdown before the code can be requested again
					new Thread(new Runnable() {
						@Override
						public void run() {
							// secondsLeft is a shared field. The posted runnables read it when they run, so
							// the number shown may be one lower than the number at post time.
							secondsLeft = 60;
							// Runs 60 passes of a one-second sleep, each posting a gray-button
							// label update, so the countdown lasts about a minute.
							while (secondsLeft > 0) {
								SystemClock.sleep(1000);
								SoHandler.getInstance().post(new Runnable() {
									@Override
									public void run() {
										verifyBtn.setText("重新获取 " + String.valueOf(secondsLeft));
										verifyBtn
												.setBackgroundResource(
														BaseActivity.getDrawbleIdByName(
																BaseActivity.mApplicationContext,
																"sogou_game_sdk_bt_gray"));
									}
								});
								secondsLeft--;
							}
							// After the loop, restores the original label and the red background.
							SoHandler.getInstance().post(new Runnable() {
								@Override
								public void run() {
									verifyBtn.setText("获取验证码");
									verifyBtn.setBackgroundResource(
												BaseActivity.getDrawbleIdByName(
														BaseActivity.mApplicationContext,
														"sogou_game_sdk_bt_red"));
								}
							});
							verifyBtn.setClickable(true);
						}
					}).start();
					Toast.makeText(BaseActivity.mApplicationContext, "请稍等，您将收到一条验证码短信！", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onFailure(int code, String msg, Object data) {
					Logger.i(TAG, "onFailure--->code:-->" + code + ",msg:-->"
							+ msg + ",data:-->" + data);
					Toast.makeText(BaseActivity.mApplicationContext, msg , Toast.LENGTH_SHORT).show();
				}
			}).post();

			UserService.getInstance().addSMSObserver(BaseActivity.mApplicationContext, new SMSObserver.SMSListener() {
				@Override
				public void receive(MessageItem sms) {
					Message message = new Message();
					message.obj = sms;
					message.what = 9;
					mHandler.sendMessage(message);
				}
			});
		} else {
			Toast.makeText(getActivity(), "请输入手机号~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mobile and captcha_code are always sent; qq and email are added only when filled, so an
	 * empty field is left out rather than sent blank.
	 */
	private void postService(String verifyCode, String qq, String email,
			String phone) {
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance()
				.getGameConfig().getGid()));
		dataMap.put("userId", String.valueOf(SogouGamePlatform.getInstance()
				.getUserInfo().getUserId()));
		dataMap.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo()
				.getSessionKey());
		dataMap.put("mobile", phone);
		dataMap.put("captcha_code", verifyCode);
		if (!TextUtils.isEmpty(qq)) {
			dataMap.put("qq", qq);
		}
		if (!TextUtils.isEmpty(email)) {
			dataMap.put("email", email);
		}
		new UpdContactinfoTranscation(dataMap, new HttpCallback() {

			@Override
			public void onSuccess(int code, String msg, Object data) {
				Logger.d(TAG, "PayHttpCallback success code:" + code + " msg:" + msg + " data:" + data);
				// Only code 200 counts as saved; any other code reaching onSuccess is only logged.
				if(code == 200){
					Toast.makeText(BaseActivity.mApplicationContext, "信息修改成功", Toast.LENGTH_SHORT).show();
					// The screen may have been left before the answer came.
					if (isAdded()) {
						getFragmentManager().popBackStack();
					}
				}
			}
			@Override
			public void onFailure(int code, String msg, Object data) {
				Logger.d(TAG, "PayHttpCallback onFailure code:" + code + " msg:" + msg + " data:" + data);
				Toast.makeText(BaseActivity.mApplicationContext, msg, Toast.LENGTH_SHORT).show();
				
			}
		}).post();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		UserService.getInstance().deleteSMSObserver(BaseActivity.mApplicationContext);
		mHandler.removeCallbacksAndMessages(null);
	}
}
