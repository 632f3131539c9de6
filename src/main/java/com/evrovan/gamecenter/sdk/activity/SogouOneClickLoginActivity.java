/*
 * One-click phone login dialog. Tapping the login button checks for a SIM and the agreement flag,
 * then calls GameUtil.sendSMSLogin with a receiver for the send result. After a successful send it
 * polls the server about once a second, for up to 15 seconds, to learn whether the number is
 * registered. A poll result either logs in with returned credentials, hands off to the password
 * screen for a registered number, or falls back to the normal login screen with action 4. The
 * caller's listener lives in a static field set by oneClickLogin and is passed to whichever screen
 * takes over, while one Handler drives both the SMS timeout and the poll delay.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.CheckRegisterResultTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;

/**
 * 快速登录（一键登录）弹窗类
 * 
 */

public class SogouOneClickLoginActivity extends BaseActivity {

	private RelativeLayout mOneClickLoginLayout;
	private LinearLayout mLoginingLayout;
	private TextView mLoginingTv;

	private UserService mUserService;

	private Handler mHandler;
	/**
	 * The "what" of a delayed message that fails the attempt when no SMS result has arrived within
	 * 15 seconds.
	 */
	private static final int MESSAGE_HIDE_LOGIN = 0x1011;

	private BroadcastReceiver mSMSReceiver;
	/**
	 * True while mSMSReceiver is expected to be registered; it lets unregisterReceiver skip the
	 * call when nothing is registered.
	 */
	private boolean register;
	/**
	 * Time the polling window opened; pollingPhoneLogin gives up once more than 15000 ms have
	 * passed since it.
	 */
	private long pollingStartStamp;
	/**
	 * Value read from the "Message" preference when the SMS send succeeds, sent with every poll
	 * request.
	 */
	private String message;

	private static LoginCallbackListener mLoginCallbackListener;
	private HttpCallback pollingCallback;
	
	private ImageView ivMainAgree;
	/**
	 * Starts true, so the agreement counts as accepted until the user toggles it off.
	 */
	public boolean isMainAgree = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutIdByName(this,
				"sogou_game_sdk_activity_one_click_login"));
		setFinishOnTouchOutside(false);
		initView();
		initData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//SDK埋点
		new PvTranscation(this, "dengluzhuche", "denglu_yijiandenglu", "framelayout_show", "")
			.get();
	}
	
	private void initView() {
		TextView backTv = (TextView)findViewById(getResIdByName(this, "sogou_game_sdk_back_img_button"));
		backTv.setVisibility(View.GONE);
		
		ivMainAgree = (ImageView)findViewById(getResIdByName(this, "sogou_game_sdk_reg_mobile_agree_btn_main"));
		mOneClickLoginLayout = (RelativeLayout) findViewById(getResIdByName(
				this, "sogou_game_sdk_layout_one_click_login"));
		mLoginingLayout = (LinearLayout) findViewById(getResIdByName(this,
				"sogou_game_sdk_layout_logining"));
		mLoginingTv = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_tv_logining"));
	}

	private void initData() {
		register = false;

		mUserService = UserService.getInstance();

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_HIDE_LOGIN:
					failedByPhoneLogin();
					break;

				default:
					break;
				}
			}
		};

		pollingCallback = new HttpCallback() {
			@Override
			public void onSuccess(int errorCode, String message, Object rawData) {
				// onSuccess and onFailure handle the same codes the same way. 0 carries a UserInfo
				// in rawData; 1004, 1005 and 1012 open the password screen, using the server
				// message as the number shown there; 99999 means not ready yet; any other code
				// shows the error and switches to normal login.
				switch (errorCode) {
				case 0: {
					//sogou登录过  直接登录
					UserInfo userInfo = (UserInfo) rawData;
					login(userInfo.getUser(), userInfo.getPassword());
					break;
				}
				case 1004:
				case 1005:
				case 1012:
					//跳转至  输入密码登录
					showRegistered(message);
					break;
				case 99999://轮询  
					// Each retry checks the 15-second window again, and the wait adds to the
					// response time. If each response takes 200 ms, polls run about every 1.2 s,
					// so roughly 13 run before the window closes.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							pollingPhoneLogin();
						}
					}, 1000);
					break;
					
				default:
					Toast.makeText(SogouOneClickLoginActivity.this, "一键登录失败,"+message,
							Toast.LENGTH_SHORT).show();
					
					showOtherLogin();
					break;
				}
			}

			@Override
			public void onFailure(int errorCode, String message, Object rawData) {
				switch (errorCode) {
				case 0: {
					UserInfo userInfo = (UserInfo) rawData;
					login(userInfo.getUser(), userInfo.getPassword());
					break;
				}
				case 1004:
				case 1005:
				case 1012:
					showRegistered(message);
					break;
				case 99999://轮询  
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							pollingPhoneLogin();
						}
					}, 1000);
					break;
				default:
					Toast.makeText(SogouOneClickLoginActivity.this, "一键登录失败,"+message,
							Toast.LENGTH_SHORT).show();
					
					showOtherLogin();
					break;
				}
			}
		};
		
	}
	
	/**
	 * Layout click handler; it logs its own click event before the shared fallback path.
	 */
	public void showOtherLogin(View v) {
		hidePhoneLogining();
		//SDK埋点
		new PvTranscation(this, "dengluzhuche", "yijiandenglu_qitadenglu", "click", "")
			.get();
		showOtherLogin();
	}
	
	/**
	 * Passes the same listener to the normal login screen with action 4, whose cancel can reopen
	 * this dialog, and finishes this one so it does not stay underneath.
	 */
	private void showOtherLogin() {
		hidePhoneLogining();
		SogouNormalLoginActivity.loginUI4(this, mLoginCallbackListener);
		finish();
	}
	
	/**
	 * The name comes from the server message of codes 1004, 1005 and 1012.
	 */
	private void showRegistered(String name) {
		hidePhoneLogining();
		finish();
		SogouOneClickLoginPasswordActivity.login(this, name, mLoginCallbackListener);
	}
	
	public void phoneLogin(View v) {
		//SDK埋点
		new PvTranscation(this, "dengluzhuche", "yijiandenglu_yijiandenglu", "click", "")
			.get();
		
		// Disabled while the checks run and re-enabled on every return path, including after the
		// send has started.
		v.setEnabled(false);
		
		if (!GameUtil.existSim(this)) {//判断是否有sim卡
			Toast.makeText(this,"当前没有手机卡，请选择其他方式登录",Toast.LENGTH_SHORT).show();
			v.setEnabled(true);
			return;
		}
		
		if (!isMainAgree) {//判断是否已同意协议
			Toast.makeText(this,"请勾选同意条款！",Toast.LENGTH_SHORT).show();
			v.setEnabled(true);
			return;
		}

		showPhoneLogining();

		// The receiver is built once and reused; it removes the timeout first, then unregisters
		// itself after the first result.
		if (mSMSReceiver == null) {
			mSMSReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					mHandler.removeMessages(MESSAGE_HIDE_LOGIN);

					switch (getResultCode()) {
					case Activity.RESULT_OK:
						//让SDK不断轮询服务器
						polling(SharePreferenceUtil.getStringValue(context, "Message"));
						break;
					default:
						// Failure
						failedByPhoneLogin();
						break;
					}

					unregisterReceiver();
				}
			};
		}

		// Set before sendSMSLogin, which is expected to register mSMSReceiver, so a later
		// unregisterReceiver call actually unregisters it.
		register = true;
		GameUtil.sendSMSLogin(this, mSMSReceiver);

		// This 15-second limit covers only the SMS result; polling then gets its own 15-second
		// window from polling().
		Message msg = mHandler.obtainMessage();
		msg.what = MESSAGE_HIDE_LOGIN;
		mHandler.sendMessageDelayed(msg, 15000);

		v.setEnabled(true);
	}

	private void login(String name, String pwd) {
		// Colours only the account name. For name "abc" the text is "帐号abc正在登录...", start is 2 and
		// end is 5, so characters 2 to 4 are highlighted.
		String welcome = "帐号" + name + "正在登录...";
		int start = welcome.indexOf(name);
		int end = start + name.length();

		SpannableStringBuilder style = new SpannableStringBuilder(welcome);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				getColorIdByName(this, "sogou_game_sdk_color_ff6a00"))), start,
				end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		mLoginingTv.setText(style);

		// On failure a toast shows and the one-click layout returns so the user can try again, but
		// the caller's listener is not told.
		mUserService.login(this, name, pwd, false, "", "",
				new LoginCallbackListener() {
					@Override
					public void loginSuccess(int code, UserInfo userInfo) {
						hidePhoneLogining();
						successCallback(code, userInfo);
						
						//SDK埋点
						new PvTranscation(SogouOneClickLoginActivity.this, "dengluzhuche", "denglu_yijiandenglu", "click", "login_succ")
							.get();
						
						
					}

					@Override
					public void loginFail(int code, String message) {
						Toast.makeText(SogouOneClickLoginActivity.this,
								message, Toast.LENGTH_LONG).show();
						hidePhoneLogining();
					}
				});
	}

	private void successCallback(int code, UserInfo user) {
		new PvTranscation(null, this, "dlzc", "dlzc_login_cg")
			.get();
		finish();

		// 回调给游戏方
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.loginSuccess(code, user);
			mLoginCallbackListener = null;
		}
	}

	private void showPhoneLogining() {
		mOneClickLoginLayout.setVisibility(View.INVISIBLE);
		mLoginingLayout.setVisibility(View.VISIBLE);

		mLoginingTv.setText("帐号创建中...");
	}

	private void hidePhoneLogining() {
		mLoginingLayout.setVisibility(View.GONE);
		mOneClickLoginLayout.setVisibility(View.VISIBLE);
	}

	private void failedByPhoneLogin() {
		hidePhoneLogining();
		Toast.makeText(this, "一键登录失败,请选择其他方式登录。", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each successful SMS result reopens the window from the current time.
	 */
	private void polling(String message) {
		this.message = message;

		pollingStartStamp = System.currentTimeMillis();
		pollingPhoneLogin();
	}

	private void pollingPhoneLogin() {//短信验证后不断轮询服务器看是否已注册
		// Example: if polling started at t=0, a check at 15001 ms fails, while one at exactly
		// 15000 ms still sends a request.
		if (System.currentTimeMillis() - pollingStartStamp > 15000) {
			failedByPhoneLogin();
		} else {
			new CheckRegisterResultTranscation(pollingCallback,(SogouGamePlatform.getInstance().getGameConfig().gid)+"", message).post();
		}
	}

	/**
	 * No FLAG_ACTIVITY_NEW_TASK, so context is expected to be an Activity; the listener is stored
	 * before the new instance's onCreate runs.
	 */
	public static void oneClickLogin(Context context,
			LoginCallbackListener loginCallbackListener) {

		Intent intent = new Intent(context, SogouOneClickLoginActivity.class);
		context.startActivity(intent);

		mLoginCallbackListener = loginCallbackListener;
	}
	
	/**
	 * Keeps the checkbox image and isMainAgree in step; phoneLogin reads only the flag.
	 */
	public void onAgreeMainProtocol(View view) {
		if (ivMainAgree == null) {
			return;
		}
		if (isMainAgree) {
			ivMainAgree.setImageResource(getDrawbleIdByName(this, "sogou_game_sdk_agree_unchecked"));
			isMainAgree= false;
		} else {
			ivMainAgree.setImageResource(getDrawbleIdByName(this, "sogou_game_sdk_agree_checked"));
			isMainAgree = true;
		}
	}
	
	public void onBrowseProtocol(View view) {
		SogouWebViewActivity.actionActivity(SogouOneClickLoginActivity.this,"http://shouyou.evrovan.com/html/protocal/index.html",
				"搜狗服务协议", true);
	}

	public void privacyAgree(View view) {
		SogouWebViewActivity.actionActivity(SogouOneClickLoginActivity.this, "http://corp.sogo.com/private.html?client_id=1120");
	}

	/**
	 * Back is only logged, so the dialog cannot be dismissed with the back key.
	 */
	@Override
	public void onBackPressed() {
		Logger.d(TAG, "onBackPressed");
	}
	
	private void cancel() {
		new PvTranscation(null, this, "dlzc", "dlzc_zdtc")
			.get();
		//回调
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.loginFail(10002, "取消操作");
			mLoginCallbackListener = null;
		}
		finish();
	}

	/**
	 * A pending MESSAGE_HIDE_LOGIN is not removed here, so it can still fire failedByPhoneLogin
	 * after the receiver is gone.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The flag is cleared every time, so the second of onReceive and onStop does not unregister
	 * again.
	 */
	private void unregisterReceiver() {
		if (register) {
			unregisterReceiver(mSMSReceiver);
		}
		register = false;
	}

}
