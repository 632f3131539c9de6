/*
 * Shows a confirmation that a phone number was bound, with the number highlighted, and logs in
 * again with the stored account when the enter button is tapped. The factory packs the user info
 * and number into the arguments, onCreate unpacks them, and onCreateView looks up the views in
 * initView before setupView fills them, so setupView depends on that order. Login results reach
 * the host only when it is the normal login activity.
 */
package com.evrovan.gamecenter.sdk.fragments.login;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.BaseFragment;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.views.LoadingToast;

/**
 * 手机号绑定成功界面
 */
public class BindPhoneSuccessFragment extends BaseFragment {

	private UserInfo mUserInfo;
	private String mobile;
	private UserService mUserService;
	private TextView noteTv;
	private Button enterBtn;

	/**
	 * The keys written here must match the ones read back in onCreate; going through arguments
	 * lets the values survive when the system recreates the fragment.
	 */
	public static BindPhoneSuccessFragment getInstance(UserInfo userInfo, String mobile) {
		BindPhoneSuccessFragment mFragment = new BindPhoneSuccessFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfo", userInfo);
		bundle.putString("mobile", mobile);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mUserInfo = (UserInfo) bundle.getSerializable("userInfo");
			mobile = bundle.getString("mobile");
		}

		initData();
	}

	private void initData() {
		mUserService = UserService.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(this.getLayoutIdByName("sogou_game_sdk_bind_phone_success"), container, false);

		initView(view);

		setupView();

		return view;
	}

	private void setupView() {

		String msg = "恭喜您，手机号" + mobile + "已绑定成功";

		// 高亮显示手机号
		int start = msg.indexOf(mobile);
		// The highlight range is the first occurrence of the number. For example, with an 11-digit
		// number after the 7-character prefix, start is 7 and end is 18.
		int end = start + mobile.length();

		Spannable span = new SpannableStringBuilder(msg);
		// EXCLUSIVE_INCLUSIVE would extend the color to text typed at the span's end, but the text
		// is set once and never edited.
		span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				getColorIdByName("sogou_game_sdk_color_ff6a00"))), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		noteTv.setText(span);

		// Taps are routed to onClick below, which tells buttons apart by resource id.
		enterBtn.setOnClickListener(this);

	}

	@Override
	protected void initView(View view) {
		// 初始化头部
		TextView headText = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_logo_text"));
		headText.setText("绑定手机号");

		noteTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_bind_phone_success"));
		enterBtn = (Button) view.findViewById(getResIdByName("sogou_game_sdk_btn_enter_game"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are looked up by name at runtime rather than through generated constants, so the
		// clicked id is compared against that lookup.
		int btn_enter_game = getResIdByName("sogou_game_sdk_btn_enter_game");

		// 手机号绑定成功
		if (id == btn_enter_game) {
			login(mUserInfo.getUser(), mUserInfo.getPassword());
		}
	}

	/**
	 * 登录
	 * 
	 * @param user
	 * @param pwd
	 */
	private void login(String user, String pwd) {

		// The user name shows in a 1500 ms loading toast while the login request runs.
		LoadingToast.makeText(user, 1500).show();
		mUserService.login(mContext, user, pwd, false, "", "", new LoginCallbackListener() {

			@Override
			public void loginSuccess(int status, UserInfo userInfo) {
				// If the host is any other activity, both the success and the failure result are
				// dropped without notice.
				if (mContext != null && mContext instanceof SogouNormalLoginActivity) {
					((SogouNormalLoginActivity) mContext).successCallback(status, userInfo);
				}
			}

			@Override
			public void loginFail(int status, String error) {
				if (mContext != null && mContext instanceof SogouNormalLoginActivity) {
					((SogouNormalLoginActivity) mContext).reset(2, user);
				}
			}
		});
	}
}
