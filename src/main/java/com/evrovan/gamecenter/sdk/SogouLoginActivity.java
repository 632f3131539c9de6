/*
 * Shows a login form inside a full-height dialog hosted by the activity, and reports the outcome
 * to one static LoginCallbackListener. A static loginUI method starts the activity with an
 * "action" extra and stores the listener. onCreate reads that extra to decide whether the back
 * control shows, whether touching outside cancels, and what fills the username field. Saved
 * accounts load into an array and a name-to-password map, which both the picker dialog and a
 * username text watcher use to fill the password. A successful password, picker, new-account or
 * third-party login goes through successCallback. Back press and dialog cancel go through
 * cancel(), and both of these clear the listener after one use.
 */
package com.evrovan.gamecenter.sdk;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PerfectUserListener;
import com.evrovan.gamecenter.sdk.listener.RegistCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.passportsdk.activity.FindPasswordActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 * 
 */
public class SogouLoginActivity extends BaseActivity {
	private static final String TAG = SogouLoginActivity.class.getSimpleName();
	// 登录动作标识；0: 有返回按钮，可关闭 1: 无返回按钮，点击外部可关闭 2: 填入传入的账号，点击外部不可关闭 3: 点击外部不可关闭
	private static final int LOGIN_ACTION = 0;
	private static final int LOGIN_ACTION1 = 1;
	private static final int LOGIN_ACTION2 = 2;
	private static final int LOGIN_ACTION3 = 3;

	/**
	 * Copy of the "action" intent extra, 0 when the extra is absent; it selects the branch in
	 * onCreate.
	 */
	private int action;

	private UserService mUserService = UserService.getInstance();

	private String mClientId = "YOUR_CLIENT_ID";
	private String mClientSecret = "YOUR_CLIENT_SECRET";

	/**
	 * 加载提示
	 */
	private TextView tips;

	/**
	 * Keyed on msg.what: login(View) posts 3 when a field is empty, 5 shows whatever msg.obj
	 * holds, and 6 also finishes the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tips.setText(getStringIdByName(SogouLoginActivity.this, "sogou_game_sdk_loading_express_id"));
				break;
			case 2:
				tips.setText(getStringIdByName(SogouLoginActivity.this, "sogou_game_sdk_loading_main_id"));
				break;
			case 3:
				Toast.makeText(SogouLoginActivity.this, "用户名或者密码不能为空！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(SogouLoginActivity.this, "很遗憾~切换账号失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(SogouLoginActivity.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(SogouLoginActivity.this, "恭喜你~登录成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 7:
				Toast.makeText(SogouLoginActivity.this, msg.obj != null ? msg.obj.toString() : "注册失败", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(SogouLoginActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 登录界面的登录按钮
	 */
	private Button btLogin;
	/**
	 * 登录界面的注册登录按钮
	 */
	private Button btRegist;
	private EditText etUsername;
	private EditText etPasswd;

	/**
	 * Stays null until getAccountInfos finds at least one saved user; a slot whose user name is
	 * null stays null, so an entry can be null.
	 */
	private String[] accounts = null;

	/**
	 * Maps a user name to its stored password, with a null password stored as an empty string; the
	 * picker, the username watcher and onCreate all read it.
	 */
	private Map<String, String> accountMap = new HashMap<String, String>();

	/**
	 * Fills accounts and accountMap from getUserInfosWithoutExpress. An empty list leaves accounts
	 * null, and any exception is printed and keeps whatever was filled so far.
	 */
	private void getAccountInfos() {
		try {
			List<UserInfo> user = mUserService.getUserInfosWithoutExpress(this);
			int size = user.size();
			if (size == 0) {
				return;
			}
			accounts = new String[size];
			for (int i = 0; i < size; i++) {
				String userName = user.get(i).getUser();
				if (userName != null) {
					accounts[i] = userName;
					String pwd = user.get(i).getPassword();
					if (pwd == null) {
						pwd = "";
					}
					accountMap.put(accounts[i], pwd);
					Logger.d(TAG, "User[" + i + "] = " + accounts[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 找回密码
	 * @param view
	 */
	public void onRecoverPasswd(View view) {
		// Opens the password recovery screen with this activity's client id and secret, then fires
		// a PvTranscation tagged q5.
		FindPasswordActivity.actionToFindPasswordActivity(this, mClientId, mClientSecret);
		new PvTranscation(null, this, "q5", "find_password_count").get();
	}

	/**
	 * The credentials last chosen for a login; login(View) replaces mPassword with its hash before
	 * sending.
	 */
	private String mUserName;
	private String mPassword;

	/**
	 * 登录历史切换
	 * @param view
	 */
	public void onLoginDropDown(View view) {
		// 判断账户是否为空
		if (accounts != null && accounts.length > 0) {
			// 创建对话框
			AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
			singleChoiceDialog.setTitle("请选择登录账号");

			// Item 0 is preselected. Tapping an item calls singleOnClickListener with its index,
			// and the cancel button calls it with BUTTON_NEGATIVE.
			singleChoiceDialog.setSingleChoiceItems(accounts, 0, singleOnClickListener);
			singleChoiceDialog.setNegativeButton("取消", singleOnClickListener);
			singleChoiceDialog.show();
		}
	}

	/**
	 * Picking account i fills both fields and logs in at once, sending the stored password as it
	 * is with no hashing; a blank name or password only fills the fields. The name is set before
	 * the password because the username watcher overwrites the password field.
	 */
	private DialogInterface.OnClickListener singleOnClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// List taps give which >= 0, while the negative button gives a negative constant,
			// which the branch below handles.
			if (which >= 0 && accounts != null) {
				String userName = accounts[which];
				etUsername.setText(userName);
				String pwd = accountMap.get(accounts[which]);
				etPasswd.setText(pwd);
				dialog.dismiss();
				if (userName == null || "".equals(userName) || pwd == null || "".equals(pwd)) {
					return;
				}
				mUserService.showLoadingToast(SogouLoginActivity.this, userName.toString());
				mUserName = userName;
				mPassword = pwd;
				login(userName, pwd);
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Logs in with the given credentials unchanged; on failure it only shows the message and
	 * leaves btLogin as it is.
	 */
	private void login(String user, String pwd) {
		mUserService.login(SogouLoginActivity.this, user, pwd, false, null, null, new LoginCallbackListener() {

			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				successCallback(code, userInfo);

			}

			@Override
			public void loginFail(int code, String msg) {
				Toast.makeText(SogouLoginActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without attaching, because the view becomes the content of the dialog built
		// below rather than of the activity window.
		final View view = LayoutInflater.from(this).inflate(BaseActivity.getLayoutIdByName(this, "sogou_game_sdk_login"), (ViewGroup) getWindow().getDecorView(), false);
		action = getIntent().getIntExtra("action", 0);
		RelativeLayout titleBack = (RelativeLayout) view.findViewById(BaseActivity.getResIdByName(getApplicationContext(), "sogou_game_sdk_login_back_btn"));
		// Sets colse, the outside-touch cancel flag that the dialog uses below. An action outside
		// 0..3 leaves colse false and the back control as the layout declares it.
		if (action == LOGIN_ACTION) {
			titleBack.setVisibility(View.VISIBLE);
			titleBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					if (mLoginCallbackListener != null) {
						// Reports cancel code 10002 but, unlike cancel(), leaves the static
						// listener set.
						mLoginCallbackListener.loginFail(10002, "取消操作");
					}
				}
			});
			colse = true;
		} else if (action == LOGIN_ACTION1) {
			titleBack.setVisibility(View.GONE);
			colse = true;
		} else if (action == LOGIN_ACTION2) {
			username = getIntent().getStringExtra("user");
			titleBack.setVisibility(View.GONE);
			colse = false;
		} else if (action == LOGIN_ACTION3) {
			titleBack.setVisibility(View.GONE);
			colse = false;
		}

		etUsername = (EditText) view.findViewById(BaseActivity.getResIdByName(this, "sogou_game_sdk_login_username_et"));
		etUsername.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				Logger.d(TAG, "User: text changed:" + content);
				if (content != null) {
					if (!accountMap.containsKey(content)) {
						if (etPasswd != null) {
							etPasswd.setText(null);
						}
					} else {
						if (etPasswd != null) {
							etPasswd.setText(accountMap.get(content));
						}
					}
				}
			}
		});
		etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new PvTranscation(null, SogouLoginActivity.this, "dlzc", "dlzc_srzh").get();
				}
			}
		});
		// Must run before the prefill at the end of onCreate, which reads accounts and accountMap.
		getAccountInfos();
		etPasswd = (EditText) view.findViewById(BaseActivity.getResIdByName(this, "sogou_game_sdk_login_passwd_et"));
		etPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// The keyboard's Go action submits the form the same way the login button does.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					login(textView);
					return true;
				}
				return false;
			}
		});
		etPasswd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new PvTranscation(null, SogouLoginActivity.this, "dlzc", "dlzc_srmm").get();
				}
			}
		});

		btLogin = (Button) view.findViewById(BaseActivity.getResIdByName(this, "sogou_game_sdk_login_btn"));
		// The current session user; register() uses it to tell an express user from anyone else.
		user = UserService.getInstance().getUserInfo(this);

		btRegist = (Button) view.findViewById(BaseActivity.getResIdByName(this, "sogou_game_sdk_login_regist_btn"));

		qqButton = (Button) view.findViewById(getResIdByName(this, "sogou_game_sdk_login_qq_btn"));
		// All three third-party buttons share one listener, which tells them apart by view id.
		qqButton.setOnClickListener(thirdLoginOnClickListener);

		renrenButton = (Button) view.findViewById(getResIdByName(this, "sogou_game_sdk_login_rr_btn"));
		renrenButton.setOnClickListener(thirdLoginOnClickListener);

		sinaButton = (Button) view.findViewById(getResIdByName(this, "sogou_game_sdk_login_sina_btn"));
		sinaButton.setOnClickListener(thirdLoginOnClickListener);

		ViewGroup.LayoutParams vlp = view.getLayoutParams();
		dialog = new Dialog(this, getStyleIdByName(this, "sogou_game_sdk_login_FullHeightDialog"));
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(colse);
		dialog.show();
		// Canceling the dialog, by an outside touch when colse is true or by back inside it, runs
		// cancel(), which reports 10002 and finishes the activity.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel();
			}
		});
		dialog.setContentView(view, vlp);
		dialog.setCanceledOnTouchOutside(colse);
		// Mode 2 fills only the passed name, so the watcher fills the password only if that name
		// is saved. Other modes prefill the first saved account; setting its name already fills
		// the password through the watcher, and the explicit setText repeats that.
		if (action == LOGIN_ACTION2) {
			etUsername.setText(username);
		} else {
			if (accounts != null && accounts.length > 0) {
				mUserName = accounts[0];
				mPassword = accountMap.get(mUserName);
				etUsername.setText(mUserName);
				etPasswd.setText(mPassword);
			}
		}
		new PvTranscation(null, this, "dlzc", "dlzc_show").get();
	}

	/**
	 * 登录按钮点击
	 * @param v
	 */
	public void login(View v) {
		// Checks, hashes if needed, and submits the typed credentials. A field holding only
		// whitespace counts as empty and posts message 3.
		Logger.d(TAG, "click login button");
		new PvTranscation(null, this, "dlzc", "dlzc_dl_jyq").get();
		mUserName = etUsername.getEditableText().toString();
		mPassword = etPasswd.getEditableText().toString();
		if (mUserName == null || mUserName.trim().equals("") || mPassword == null || mPassword.trim().equals("")) {
			mHandler.sendEmptyMessage(3);
			return;

		}
		// Blocks repeat taps; only loginFail makes the button clickable again, while success
		// finishes the activity instead.
		btLogin.setClickable(false);
		// A password that GameUtil.isPwdMD5 accepts is sent unchanged, so a stored value filled
		// from accountMap is not hashed again.
		if (!GameUtil.isPwdMD5(mPassword)) {
			mPassword = MD5.crypt(mPassword);
		}
		// Writes the value actually sent back into the field, so a retry after failure submits
		// that same value.
		etPasswd.setText(mPassword);
		mUserService.showLoadingToast(this, mUserName.toString());

		mUserService.login(this, mUserName, mPassword, false, null, null, new LoginCallbackListener() {

			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				successCallback(code, userInfo);

			}

			@Override
			public void loginFail(int code, String msg) {
				if (btLogin != null) {
					btLogin.setClickable(true);
				}
				Toast.makeText(SogouLoginActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
		new PvTranscation(null, this, "dlzc", "dlzc_dl").get();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.d(TAG, "orientation newConfig");
	}

	private Button qqButton;
	private Button renrenButton;
	private Button sinaButton;

	/**
	 * The qq_btn id goes to qqSSO and returns. sina_btn gives type 4 and rr_btn gives type 3 for
	 * h5Login, and any other id reaches h5Login with type 0. h5Login failures are only logged,
	 * with the type copied into the final fType so the inner class can read it.
	 */
	private View.OnClickListener thirdLoginOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int type = 0;
			if (v.getId() == getResIdByName(SogouLoginActivity.this, "sogou_game_sdk_login_qq_btn")) {
				type = 2;
				new PvTranscation(null, SogouLoginActivity.this, "dlzc", "dlzc_qq").get();

				mUserService.qqSSO(SogouLoginActivity.this, new LoginCallbackListener() {

					@Override
					public void loginSuccess(int code, UserInfo userInfo) {
						successCallback(code, userInfo);
					}

					@Override
					public void loginFail(int code, String msg) {
						Logger.d(TAG, "QQ sso error:" + msg);
						new PvTranscation(null, SogouLoginActivity.this, "dlzc", "dlzc_qq_sso_error").get();
						Toast.makeText(SogouLoginActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
			if (v.getId() == getResIdByName(SogouLoginActivity.this, "sogou_game_sdk_login_sina_btn")) {
				type = 4;
				new PvTranscation(null, SogouLoginActivity.this, "dlzc", "dlzc_xwb").get();
			}
			if (v.getId() == getResIdByName(SogouLoginActivity.this, "sogou_game_sdk_login_rr_btn")) {
				type = 3;
				new PvTranscation(null, SogouLoginActivity.this, "dlzc", "dlzc_rr").get();
			}
			final int fType = type;
			mUserService.h5Login(SogouLoginActivity.this, type, new LoginCallbackListener() {

				@Override
				public void loginSuccess(int code, UserInfo userInfo) {
					successCallback(code, userInfo);
				}

				@Override
				public void loginFail(int code, String msg) {
					Logger.d(TAG, "H5 type" + fType + " msg:" + msg);
				}
			});
		}
	};

	private UserInfo user;
	private Dialog dialog;
	/**
	 * When true, the dialog cancels on an outside touch; onCreate sets it from action.
	 */
	private boolean colse;

	/**
	 * Static, so every instance shares it: each loginUI call overwrites it, and cancel and
	 * successCallback clear it after reporting to it.
	 */
	private static LoginCallbackListener mLoginCallbackListener;

	private String username;

	/**
	 * 注册
	 * @param view
	 */
	public void register(View view) {
		// 判断是否游客
		if (user != null && user.isExpressUser()) {
			new PvTranscation(null, this, "dlzc", "dlzc_zc_ws").get();
			mUserService.perfectUser(this, String.valueOf(user.getUserId()), new PerfectUserListener() {

				@Override
				public void success(UserInfo userInfo) {
					Logger.d(TAG, "Perfect user:" + userInfo.toString());
					try {
						String userName = userInfo.getUser();
						String password = userInfo.getPassword();
						mUserService.refreshLoginState(SogouLoginActivity.this, userInfo);
						btRegist.setText("注册");
						// The name goes first, because the watcher may clear the password field
						// that the next line then fills.
						etUsername.setText(userName);
						etPasswd.setText(password);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void failure(int code, String msg) {
					new PvTranscation(null, SogouLoginActivity.this, "dlzc", "dlzc_zc_ws_cbsb").get();
				}
			});
		} else {
			new PvTranscation(null, this, "dlzc", "dlzc_zc").get();
			mUserService.register(this, new RegistCallbackListener() {
				@Override
				public void regSucess(String userName, String password) {
					try {
						etUsername.setText(userName);
						etPasswd.setText(password);
						mUserName = userName;
						mPassword = password;
						// Sends the returned password as it is, skipping the isPwdMD5 check that
						// login(View) applies.
						login(mUserName, mPassword);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void regFail(int code, String msg) {
					new PvTranscation(null, SogouLoginActivity.this, "dlzc", "dlzc_zc_cbsb").get();
				}
			});
		}
	}

	/**
	 * Shared by dialog cancel and back press: fires a PvTranscation, reports 10002 once while the
	 * listener is set, then finishes.
	 */
	private void cancel() {
		new PvTranscation(null, this, "dlzc", "dlzc_zdtc").get();
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.loginFail(10002, "取消操作");
			mLoginCallbackListener = null;
		}
		finish();
	}

	/**
	 * Finishes before notifying, then clears the listener so a later result from another path is
	 * not reported to it.
	 */
	private void successCallback(int code, UserInfo user) {
		new PvTranscation(null, this, "dlzc", "dlzc_login_cg").get();
		finish();
		if (mLoginCallbackListener != null) {
			mLoginCallbackListener.loginSuccess(code, user);
			mLoginCallbackListener = null;
		}
	}

	@Override
	public void onBackPressed() {
		// After the superclass handling, cancel() reports 10002 and finishes.
		super.onBackPressed();
		Logger.d(TAG, "onBackPressed");
		cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog while the activity is destroyed; if dismiss throws, only the
		// reference is dropped.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				dialog = null;
			}
		}
	}

	/**
	 * 打开登录界面，带返回按钮，可关闭
	 * 
	 * @param context
	 * @param listener
	 */
	public static void loginUI(Context context, LoginCallbackListener listener) {
		Intent intent = new Intent(context, SogouLoginActivity.class);
		intent.putExtra("action", LOGIN_ACTION);
		context.startActivity(intent);
		// Stores the listener only after startActivity has been called; a later loginUI call
		// replaces it.
		mLoginCallbackListener = listener;
	}

	/**
	 * 以新任务打开登录界面，无返回按钮
	 * 
	 * @param context
	 * @param listener
	 */
	public static void loginUI1(Context context, LoginCallbackListener listener) {
		Intent intent = new Intent(context, SogouLoginActivity.class);
		intent.putExtra("action", LOGIN_ACTION1);
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		mLoginCallbackListener = listener;
	}

	/**
	 * 打开登录界面并填入传入的账号，点击外部不可关闭
	 * 
	 * @param context
	 * @param user
	 * @param listener
	 */
	public static void loginUI2(Context context, String user, LoginCallbackListener listener) {
		Intent intent = new Intent(context, SogouLoginActivity.class);
		intent.putExtra("action", LOGIN_ACTION2);
		// Passes user as the "user" extra, which only the mode 2 branch of onCreate reads.
		intent.putExtra("user", user);
		context.startActivity(intent);
		mLoginCallbackListener = listener;
	}

	/**
	 * 打开登录界面，点击外部不可关闭
	 * 
	 * @param context
	 * @param listener
	 */
	public static void loginUI3(Context context, LoginCallbackListener listener) {
		Intent intent = new Intent(context, SogouLoginActivity.class);
		intent.putExtra("action", LOGIN_ACTION3);
		context.startActivity(intent);
		mLoginCallbackListener = listener;
	}
}
