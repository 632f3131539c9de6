/*
 * Builds the recharge record screen: a header with the app name, the app icon and the current
 * user's name, above a tab strip bound to a pager of two pages titled for successful and failed
 * recharges. The app name and icon come from the fragment arguments when present, and otherwise
 * from the host app itself. onCreate must run before onCreateView so that appName and bitmap are
 * ready when the header is filled. The back button hands navigation to a listener passed in
 * through setListener.
 */
package com.evrovan.gamecenter.sdk.fragments.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.listener.BackListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.views.PagerSlidingTabStrip;

/**
 * 游戏中心充值记录主页面
 */
public class RecordMainFragment extends Fragment {
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mStrip;
	private FragmentAdapters adapter;
	private String appName;
	private TextView appNameTv;
	private TextView unameTv;
	private ImageView icon;
	private Context mContext;
	private TextView back;
	private BackListener listener;
	private TextView settingTv;
	private TextView logo;
	private Bitmap bitmap;
	private UserService mUserService = UserService.getInstance();
	private SogouGamePlatform mGamePlatform;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Callers that pass arguments must supply both the "appName" string and the "bitmap"
		// parcelable, because a missing key leaves the header text or icon empty.
		if (bundle != null) {
			appName = bundle.getString("appName");
			bitmap = (Bitmap) bundle.getParcelable("bitmap");
		}else{
			// Without arguments, the name and icon are read from the host application, and the
			// icon drawable is converted to a Bitmap for the ImageView.
			appName = GameUtil.getAppName(getActivity());
			bitmap = GameUtil.drawableToBitamp(GameUtil.getAppIcon(getActivity()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mGamePlatform = SogouGamePlatform.getInstance();
		// A user who is not logged in gets a toast and a back-stack pop. The pop is asynchronous,
		// so the view below is still built and returned.
		if(!mGamePlatform.isLogin(getActivity())){
			Toast.makeText(getActivity(), "请先登录帐号!", Toast.LENGTH_LONG).show();
			getFragmentManager().popBackStack();
		}
		mContext = getActivity();
		// Every layout, id, string and colour here is resolved from a name string at runtime, so
		// each of these names must exist in the host app's resources.
		int layoutId=BaseActivity.getLayoutIdByName(getActivity(), "sogou_game_sdk_float_account_record_view");
		View view = inflater.inflate(layoutId, container, false);
		initViewId(view);
		initdata(view);
		return view;
	}

	private void initViewId(View view) {
		mViewPager = (ViewPager) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_float_record_mViewPager"));
		mStrip = (PagerSlidingTabStrip) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_float_record_strip"));
		settingTv = (TextView)view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_float_account_safe_setting_tv"));
		settingTv.setVisibility(View.GONE);
		TextView headText = (TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_logo_text"));
		headText.setText(BaseActivity.getStringIdByName(getActivity(), "sogou_game_sdk_pay_record_title"));
		back = (TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_back_img_button"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon bitmap is dropped before navigation is handed to the listener, which
				// must have been set through setListener by then.
				bitmap = null;
				listener.back();
			}
		});
		logo = (TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_logo_text"));
		logo.setText(BaseActivity.getStringIdByName(getActivity(), "sogou_game_sdk_pay_record_title"));
		appNameTv = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_float_account_appname_tv"));
		appNameTv.setText(appName);
		unameTv = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_float_account_record_uname_tv"));
		// The name shown comes from the user service's stored info for this activity.
		UserInfo userInfo = mUserService.getUserInfo(getActivity());
		unameTv.setText(userInfo.getUser());
		icon = (ImageView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_float_account_record_icon_iv"));
		icon.setImageBitmap(bitmap);
	}

	private void initdata(View view) {
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		adapter = new FragmentAdapters(getChildFragmentManager());
		String[] titles = { "充值成功", "充值失败" };
		adapter.setmDataList(titles);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 2 keeps both pages alive when switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		// The strip is bound only after the pager has its adapter and current item.
		// notifyDataSetChanged at the end refreshes it after the styling below is applied.
		mStrip.setViewPager(mViewPager);
		mStrip.setFillViewport(true);
		mStrip.setShouldExpand(true);
		mStrip.setTextSize(12);
		mStrip.setIndicatorColor(getResources().getColor(BaseActivity.getColorIdByName(getActivity(), "sogou_game_sdk_color_ff6a00")));
		mStrip.notifyDataSetChanged();
	}

	/**
	 * The listener is read only when back is tapped, so it can be set any time before that.
	 */
	public void setListener(BackListener listener) {
		this.listener = listener;
	}
}
