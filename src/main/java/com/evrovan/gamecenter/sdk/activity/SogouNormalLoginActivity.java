/*
 * Hosts the password-login screen as a fragment and routes its outcome back to the game's login
 * listener. A static launcher (loginUI1 to loginUI4) starts the activity with an "action" extra,
 * and in one case a "user" extra, then stores the caller's listener in a static field that every
 * instance shares. onCreate reads those extras and adds a NormalLoginFragment built from them. The
 * fragments then report through the FragmentListener methods and through reset, successCallback,
 * failedCallback and cancel. The back key leads to cancel only when no fragment sits on the back
 * stack.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.fragments.login.NormalLoginFragment;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;

/**
 * 密码登录等功能类
 */
public class SogouNormalLoginActivity extends BaseActivity implements BaseFragment.FragmentListener {
	
	private static final String TAG = SogouNormalLoginActivity.class.getSimpleName();
	
	/**
	 * Values of the "action" extra; 0 is the default when the extra is absent, and of these only 4
	 * changes behaviour here, in cancel.
	 */
	private static final int LOGIN_ACTION = 0;
	private static final int LOGIN_ACTION1 = 1;
	private static final int LOGIN_ACTION2 = 2;
	private static final int LOGIN_ACTION3 = 3;
	private static final int LOGIN_ACTION4 = 4;
	 
	private FragmentManager fm;
	
	private String username;
	private int action;
	
	/**
	 * Static, so a launcher can set it before the new instance exists; success and cancel clear it
	 * after one use, while failure keeps it.
	 */
	private static LoginCallbackListener mLoginCallbackListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentViewByName("sogou_game_sdk_activity_login");
		
		fm = getSupportFragmentManager();
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				
				
			}
		});
		
		// Only loginUI2 puts "user", so for the other launchers username is null and the fragment
		// receives null.
		username = getIntent().getStringExtra("user");
		action = getIntent().getIntExtra("action", LOGIN_ACTION);
		addFragment(NormalLoginFragment.getInstance(action, username));
	}
	
	/**
	 * The first fragment is added without addToBackStack, so the back stack count stays 0 while it
	 * shows; onBackFragment, onBackPressed and onKeyDown all use that 0 to mean "leave the
	 * screen".
	 */
	private void addFragment(BaseFragment fragment) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(getResIdByName(this, "sogou_game_sdk_fragment_container"),
				fragment, NormalLoginFragment.class.getSimpleName());
		transaction.commit();
	}
	
	/**
	 * Each replacement is pushed onto the back stack, so after one replace the count is 1 and back
	 * pops to the previous fragment instead of cancelling.
	 */
	public void replaceFragment(BaseFragment newFragment) {
		
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(getResIdByName(this, "sogou_game_sdk_fragment_container"),newFragment);
		transaction.addToBackStack(null);
		
		transaction.commit();
	}
	
	public void reset(int action, String username) {
		replaceFragment(NormalLoginFragment.getInstance(action, username));
	}
	
	/**
	 * No FLAG_ACTIVITY_NEW_TASK here, so context is expected to be an Activity; the new instance's
	 * onCreate runs later, so the listener stored after startActivity is in place before any
	 * fragment can report.
	 */
	public static void loginUI4(Context context, 
			LoginCallbackListener loginCallbackListener) {
		
		Intent intent = new Intent(context, SogouNormalLoginActivity.class);
		intent.putExtra("action", LOGIN_ACTION4);
		context.startActivity(intent);
		
		mLoginCallbackListener = loginCallbackListener;
	}
	
	/**
	 * The only launcher that adds FLAG_ACTIVITY_NEW_TASK, so it can be called with a non-Activity
	 * context.
	 */
	public static void loginUI1(Context context, 
			LoginCallbackListener loginCallbackListener) {
		
		Intent intent = new Intent(context, SogouNormalLoginActivity.class);
		intent.putExtra("action", LOGIN_ACTION1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
		mLoginCallbackListener = loginCallbackListener;
	}
	
	public static void loginUI2(Context context, String username, 
			LoginCallbackListener loginCallbackListener) {
		
		Intent intent = new Intent(context, SogouNormalLoginActivity.class);
		intent.putExtra("action", LOGIN_ACTION2);
		intent.putExtra("user", username);
		context.startActivity(intent);
		
		mLoginCallbackListener = loginCallbackListener;
	}
	
	public static void loginUI3(Context context, 
			LoginCallbackListener loginCallbackListener) {
		
		Intent intent = new Intent(context, SogouNormalLoginActivity.class);
		intent.putExtra("action", LOGIN_ACTION3);
		context.startActivity(intent);
		
		mLoginCallbackListener = loginCallbackListener;
	}
	
	@Override
	public void onNextFragment(Fragment fragment) {
		
	}

	@Override
	public void onBackFragment() {
		// With an empty stack the first fragment is showing, so this finishes the whole activity
		// without calling cancel, and the listener is not told.
		if (fm.getBackStackEntryCount() == 0) {
			finish();
		} else {
			fm.popBackStack();
		}
	}
	
	@Override
	public void onFinish() {
		// When the "is_auto_login" preference is true the screen stays open; cancel ends with this
		// call, so it inherits that rule.
		if (!SharePreferenceUtil.getBooleanValue(this, "is_auto_login")) {
			finish();
		}
	}
	
	
	/**
	 * Logs a page-view event, finishes, then calls loginSuccess once and clears the static
	 * listener so a later cancel cannot report again.
	 */
	public void successCallback(int code, UserInfo user) {
		new PvTranscation(null, this, "dlzc", "dlzc_login_cg")
			.get();
		
		finish();
		
		//回调给游戏方
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.loginSuccess(code, user);
			mLoginCallbackListener = null;
		}
		
	}
	
	public void failedCallback(int code, String result) {
		// The listener is kept, so a retry that later succeeds or is cancelled still reaches the
		// caller.
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.loginFail(code, result);
		}
	}
	
	public void cancel() {
		
		new PvTranscation(null, this, "dlzc", "dlzc_zdtc")
			.get();
		
		//如果从海马云来的就直接finish，不去走SDK自己的快速登录
		if (action == LOGIN_ACTION4 && !SogouGamePlatform.getInstance().getGameConfig().isInHaimaCloud) {
			Intent intent = new Intent(this, SogouOneClickLoginActivity.class);
			startActivity(intent);
		} else if (mLoginCallbackListener != null) {
			mLoginCallbackListener.loginFail(10002, "取消操作");
			mLoginCallbackListener = null;
		}
		
		onFinish();
	}
	
	@Override
	public void onBackPressed() {
		// With fragments stacked this override does nothing and does not call super, so back does
		// not pop the stack on this path.
		if (fm.getBackStackEntryCount()==0) { 
			cancel();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An empty stack means the login screen itself is showing, so the key is consumed after
		// cancelling; otherwise default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fm.getBackStackEntryCount() == 0) {//登录界面点击返回按钮
				cancel();
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
