/*
 * Confirms a newly registered account, shows its user name, and after each resume captures the
 * screen view to a PNG until one capture saves. The cancel button, the close icon and the enter
 * button all log in again with the stored credentials. After login, cancel and close report
 * success to the host activity, while enter replaces this screen with the bind-phone screen. Taps
 * on the two buttons are also sent as page-view events whose labels depend on whether registration
 * came from the account flow or the express flow.
 */
package com.evrovan.gamecenter.sdk.fragments.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.ScreenShot;

import java.io.File;

/**
 * 注册成功 提示界面
 */
public class RegisterSuccessFragment extends BaseFragment implements View.OnClickListener {

	private UserInfo mUserInfo;
	private UserService mUserService;
	private Button cancelBtn;
	private Button enterBtn;
	private TextView mUserTv;
	private View view;
	private Handler mHandler;
	/**
	 * Starts true in initData and is cleared only after a capture saves. A failed capture leaves
	 * it true, so the next onResume tries again.
	 */
	private boolean screenshot; // 截图标示

	// 注册内容来自帐号注册
	public static final String FROM_ACCOUNT = "account";
	/**
	 * 注册内容来自手机号快速注册
	 */
	public static final String FROM_EXPRESS = "express";
	/**
	 * Holds FROM_ACCOUNT or FROM_EXPRESS. Any other value skips event reporting but still runs the
	 * login. The value is also passed on to the bind-phone screen.
	 */
	private String from;

	/**
	 * The keys "user" and "from" must match the ones read in onCreate.
	 */
	public static RegisterSuccessFragment getInstance(UserInfo user, String from) {
		RegisterSuccessFragment mFragment = new RegisterSuccessFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		bundle.putString("from", from);
		mFragment.setArguments(bundle);
		return mFragment;
	}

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(this.getLayoutIdByName("sogou_game_sdk_register_success"), container, false);

		initView(view);

		setupView();

		return view;
	}

	private void initData() {
		screenshot = true;
		mUserService = UserService.getInstance();
		// The Handler is bound to the looper of the thread running onCreate, so the capture runs
		// there. Message 1 is posted only from onResume.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					// 截图功能
					String bitmapPath =Constants.SDCARD_CACHE_ROOT_DIR+File.separator+System.currentTimeMillis()+".png";
					// This captures the view stored in onCreateView. The 500 ms delay from
					// onResume gives the layout time to draw first.
					boolean result=ScreenShot.shootView(view, bitmapPath);
					if (result) {
						screenshot = false;
						Toast.makeText(mContext, "帐号截图已保存至" + bitmapPath, Toast.LENGTH_SHORT).show();
					}

					break;

				default:
					break;
				}
			};
		};

	}

	@Override
	protected void initView(View view) {
		// 初始化头部
		TextView backTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_back_img_button"));
		// The back control is hidden and the close icon shown, so every way out of this screen
		// goes through a login.
		backTv.setVisibility(View.GONE);

		TextView logoTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_logo_text"));
		logoTv.setText("帐号注册成功");

		ImageView closeIv = (ImageView) view.findViewById(getResIdByName("sogou_game_sdk_iv_close"));
		closeIv.setOnClickListener(this);
		closeIv.setVisibility(View.VISIBLE);

		mUserTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_user"));
		cancelBtn = (Button) view.findViewById(getResIdByName("sogou_game_sdk_cancel"));
		enterBtn = (Button) view.findViewById(getResIdByName("sogou_game_sdk_enter"));
	}

	private void setupView() {
		mUserTv.setText(mUserInfo.getUser());
		cancelBtn.setOnClickListener(this);
		enterBtn.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		((BaseActivity) mContext).setWidth(isLandscape() ?0.6f : 0.9f);

	}

	@Override
	public void onResume() {

		super.onResume();

		// Each resume while the flag is still set queues another delayed capture.
		if (screenshot) {
			// 启动截图
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			mHandler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int cancel = getResIdByName("sogou_game_sdk_cancel");
		int iv_close = getResIdByName("sogou_game_sdk_iv_close");
		int enter = getResIdByName("sogou_game_sdk_enter");

		// 稍后绑定手机号
		if (id == cancel) {
			// The event is sent before the login starts, so it is reported even if the login then
			// fails.
			if(FROM_ACCOUNT.equals(from))
			{
				new PvTranscation(mContext, "dlzc_register_account", "dlzc_bind_mobile","click", "cancel_bind_mobile").get();
			}else if(FROM_EXPRESS.equals(from))
			{
				new PvTranscation(mContext, "dlzc_register_express", "dlzc_register_express","click", "cancel_bind_mobile").get();
			}
			cancel(v);
		}
		// 输入手机号
		else if (id == enter) {
			if(FROM_ACCOUNT.equals(from))
			{
				new PvTranscation(mContext, "dlzc_register_account", "dlzc_bind_mobile","click", "enter_bind_mobile").get();
			}else if(FROM_EXPRESS.equals(from))
			{
				new PvTranscation(mContext, "dlzc_register_express", "dlzc_register_express","click", "enter_bind_mobile").get();
			}
			bindPhone(v);
		}
		// 关闭
		else if (id == iv_close) {

			// 关闭界面
			cancel(v);
		}

	}

	public void cancel(View view) {
		// Type 1 makes a successful login finish through the host's success callback.
		login(mUserInfo.getUser(), mUserInfo.getPassword(), 1);
	}

	public void bindPhone(View view) {
		// Type 2 makes a successful login open the bind-phone screen instead.
		login(mUserInfo.getUser(), mUserInfo.getPassword(), 2);
	}

	/**
	 * 登录
	 * 
	 * @param user
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param type
	 *            1，稍后绑定；2，输入手机号
	 */
	private void login(String user, String pwd, final int type) {

		// The type only changes the success branch. On failure, both types show the error toast
		// and reset the host with the user name.
		mUserService.login(mContext, user, pwd, false, "", "", new LoginCallbackListener() {

			@Override
			public void loginSuccess(int status, UserInfo userInfo) {
				// 稍后绑定
				if (type == 1) {
					if (mContext != null && mContext instanceof SogouNormalLoginActivity) {
						((SogouNormalLoginActivity) mContext).successCallback(status, userInfo);
					}
				}
				// 输入手机号
				else if (type == 2) {
					if (mContext != null && mContext instanceof SogouNormalLoginActivity) {
						((SogouNormalLoginActivity) mContext).replaceFragment(BindPhoneFragment
								.getInstance(userInfo, from));
					}
				}
			}

			@Override
			public void loginFail(int status, String error) {
				// The toast is shown before the context check that guards the reset.
				Toast.makeText(mContext, "登录失败：" + error, Toast.LENGTH_SHORT).show();
				if (mContext != null && mContext instanceof SogouNormalLoginActivity) {
					((SogouNormalLoginActivity) mContext).reset(2, user);
				}
			}
		});
	}
}
