/*
 * Password step for a phone number that the one-click flow found already registered. The static
 * login launcher stores the number and the caller's listener in static fields, and onCreate shows
 * the number in a tip. The login button sends the entered password through UserService, MD5-hashed
 * unless it already looks like a hash. Success reports to the listener once and clears it, while
 * failure shows the message inline. A recover-password link configures the passportsdk login
 * manager and opens its find-password screen.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.activity.FindPasswordActivity;
import com.evrovan.passportsdk.entity.UserEntity;

/**
 * 快速登录（一键登录）后  手机号已注册  输入密码登录
 */

public class SogouOneClickLoginPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTipTv;
	
	private EditText mPwdEt;
	private TextView mErrorTv;
	
	private Button mLoginBtn;
	
	private String mClientId = "YOUR_CLIENT_ID";
	private String mClientSecret = "YOUR_CLIENT_SECRET";
	
	private UserService mUserService;
	
	/**
	 * Static, so every instance shares it and each launch overwrites it.
	 */
	private static String username;

	private static LoginCallbackListener mLoginCallbackListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByName("sogou_game_sdk_one_click_login_password");
		setFinishOnTouchOutside(false);
		setWidth(isLandscape() ? 0.6f : 0.9f);
		initView();
		initData();
		setupView();
	}
	
	private void initView() {
		TextView backTv = (TextView)findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
		TextView logoTv = (TextView)findViewById(getResIdByName(this, "sogou_game_sdk_logo_text"));
		logoTv.setText("手机号登录");
		backTv.setOnClickListener(this);
		
		mTipTv = (TextView)findViewById(getResIdByName(this, "sogou_game_sdk_tip_tv"));
		mPwdEt = (EditText)findViewById(getResIdByName(this, "sogou_game_sdk_password_et"));
		mErrorTv = (TextView)findViewById(getResIdByName(this, "sogou_game_sdk_error_tv"));
		
		mLoginBtn = (Button)findViewById(getResIdByName(this, "sogou_game_sdk_login_btn"));
	}
	
	private void initData() {
		mUserService = UserService.getInstance();
	}
	
	private void setupView() {
		// If the screen is created without login() having run, username is null and the tip shows
		// the text "null".
		mTipTv.setText("您的手机号"+username+"已注册，请输入密码直接登录");
	}

	public void onClick(View v) {
		int id = v.getId();
		int close = getResIdByName(this, "sogou_game_sdk_back_img_button"); 
		// Only the header back button is handled; it finishes without calling the listener, so the
		// caller is not told of the cancel.
		if (id == close) {
			finish();
		}
	}
	
	public static void login(Context context, String name, 
			LoginCallbackListener loginCallbackListener) {

		Intent intent = new Intent(context, SogouOneClickLoginPasswordActivity.class);
		context.startActivity(intent);

		// Set after startActivity; onCreate runs later on the main thread, so setupView sees these
		// values.
		username = name;
		mLoginCallbackListener = loginCallbackListener;
	}

	public void login(View v) {//点击登录
		//SDK埋点
		new PvTranscation(this, "dlzc_mobile_login", "login_input_pwd"
				, "click", "btn_pwd_login")
			.get();
				
		String pwd = mPwdEt.getText().toString();
		
		if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Input that GameUtil.isPwdMD5 accepts is sent unchanged, so an entered hash is not hashed
		// twice.
		if (!GameUtil.isPwdMD5(pwd)) {
			pwd = MD5.crypt(pwd);
		}
		
		mUserService.login(this, username, pwd, false, "", "", 
				new LoginCallbackListener() {
					@Override
					public void loginSuccess(int code, UserInfo userInfo) {
						successCallback(code, userInfo);
					}

					@Override
					public void loginFail(int code, String message) {
						// Shown inline with the listener left set, so the user can correct the
						// password and retry.
						mErrorTv.setText(message);
					}
		});
	}
	
	public void onRecoverPasswd(View view) {
		//SDK埋点
		new PvTranscation(this, "dlzc_mobile_login", "login_input_pwd"
				, "click", "forget_pwd")
			.get();
				
		UserEntity user = new UserEntity();
		user.setClientId("YOUR_CLIENT_ID");
		user.setClientSecret("YOUR_CLIENT_SECRET");

		user.setFindPasswordReturnUrl("http://m.evrovan.com");
		// 修改密码成功后，是否清除掉他的帐号密码（包括safekey）
		user.setFindPasswordDestroyFlag(true);

		// The login manager is created from this entity before FindPasswordActivity opens with the
		// activity's own client id and secret fields.
		LoginManagerFactory loginManagerFactory = LoginManagerFactory.getInstance(this);
		loginManagerFactory.createLoginManager(this, user, LoginManagerFactory.ProviderType.SOGOU);
		FindPasswordActivity.actionToFindPasswordActivity(SogouOneClickLoginPasswordActivity.this, mClientId, mClientSecret);
	}
	
	/**
	 * Empty, so the system back key does nothing; the header back button is the exit.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	/**
	 * Logs the success event, finishes, then calls loginSuccess once and clears the static
	 * listener.
	 */
	private void successCallback(int code, UserInfo user) {
		new PvTranscation(null, this, "dlzc", "dlzc_login_cg")
			.get();
		
		finish();
		
		//回调
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.loginSuccess(code, user);
			mLoginCallbackListener = null;
		}	
	}
	
}
