/*
 * Account hub shown inside the floating menu. onCreate reads an optional ContactInfo argument and
 * the current user. onCreateView inflates the layout, wires every row to this fragment as click
 * listener, then requests contact info; either reply ends in initDate, which labels the
 * account-setting link and hides the loading bar. onClick dispatches on the clicked view's id,
 * resolved by resource name, to tracking calls, fragment replacements in the account container, a
 * web view, or user switching. The info field is shared: it comes from the arguments, is replaced
 * by the server reply, and is handed on to AccountSafeFragment.
 */
package com.evrovan.gamecenter.sdk.fragments.account;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SohuWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.ContactInfo;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.my.MyMessageFragment;
import com.evrovan.gamecenter.sdk.http.transcation.ContactinfoTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.BackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AccountFragment extends Fragment implements View.OnClickListener{
	private String TAG=AccountFragment.class.getSimpleName();
	private View view;
	private UserInfo userInfo;
	private RelativeLayout myaccount,mygift,myvouche,recharge,mypost,myinfo;
	private BackListener listener;
	private TextView sDouTv,figtTv,voucherTv,messageTv;
	private FragmentTransaction ft;
	/**
	 * Holds this fragment; it is the OnClickListener for every wired view.
	 */
	private AccountFragment mContext;
	private ContactInfo info;
	private ProgressBar bar;
	private TextView accountSetting;
	
/**
 * Static, so one listener serves all instances, and each setListener call replaces the previous
 * one.
 */
private static SwitchUserListener mSwitchUserListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		if(args!=null){
			// Arguments are optional; without them info stays null until the contact request
			// returns.
			info=(ContactInfo) args.getSerializable("ContactInfo");
		}
		// Loaded here because initViewId reads userInfo.getUser() while the view is built.
		userInfo = UserService.getInstance().getUserInfo(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate
				(BaseActivity.getLayoutIdByName(getActivity(), "sogou_game_sdk_float_account_view_main"),container,false);
		// Must be set before initViewId; otherwise every setOnClickListener below would receive
		// null.
		mContext=this;
		initViewId(view);
		// ContactInfo请求联系信息
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
		dataMap.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
		dataMap.put("sessionKey",SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		// Success and failure both call initDate, so the loading bar is always hidden once the
		// request ends.
		new ContactinfoTranscation(dataMap,new HttpCallback() {
			
			@Override
			public void onSuccess(int status, String msg, Object object) {
				// The server reply replaces any ContactInfo that came in the arguments.
				info=(ContactInfo) object;
				Logger.d(TAG, "PayHttpCallback success code:" + status + " msg:"
						+ msg + " info:" + info);
				initDate();
			}
			
			@Override
			public void onFailure(int errorCode, String msg, Object extraData) {
				Logger.d(TAG, "PayHttpCallback success code:" + errorCode + " msg:"
						+ msg + " data:" + extraData);
				
				// On failure, info keeps its argument value or null.
				initDate();
			}
		}).post();
		return view;
	}
	private void initViewId(View view) {

		TextView logo = (TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_logo_text"));
		logo.setText("帐户");
		bar = (ProgressBar) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_pay_view_loading"));
		ImageView appIconIv = (ImageView) view
				.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_icon_iv"));
		appIconIv.setBackgroundResource(BaseActivity.getDrawbleIdByName(getActivity(),"sogou_game_sdk_user_default_icon"));

		// When the suffix-stripping helper returns null, a fixed guest label is shown instead of
		// the name.
		String userName = (GameUtil.deleteSogouSuffix(userInfo.getUser()) == null)?"游客":GameUtil.deleteSogouSuffix(userInfo.getUser());
		TextView uName = (TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_float_account_name_tv"));
		uName.setText(userName);
		TextView back = (TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_back_img_button"));
		accountSetting=(TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_perfect_account1"));
		accountSetting.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置为下划线
		back.setOnClickListener(mContext);

		// 显示切换账号
		TextView switchAccount = (TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_switch_account_text"));
		// The switch-account link is forced visible, whatever its layout visibility.
		switchAccount.setVisibility(View.VISIBLE);
		switchAccount.setOnClickListener(mContext);
		myaccount=(RelativeLayout) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_myaccount_rl"));
		myaccount.setOnClickListener(mContext);
		mygift=(RelativeLayout) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_mygift_rl"));
		mygift.setOnClickListener(mContext);
		myvouche=(RelativeLayout) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_myvouche_rl"));
		myvouche.setOnClickListener(mContext);
		recharge=(RelativeLayout) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_recharge_record_rl"));
		recharge.setOnClickListener(mContext);
		myinfo=(RelativeLayout) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_myinfo_rl"));
		myinfo.setOnClickListener(mContext);
		mypost=(RelativeLayout) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_mypost_rl"));
		mypost.setOnClickListener(mContext);
		// The post row stays visible only while FROUM_ISSHOWING is true.
		if(!Constants.FROUM_ISSHOWING){
			mypost.setVisibility(View.GONE);
		}
		sDouTv=(TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_sodou"));
		figtTv=(TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(),
				"sogou_game_sdk_float_account_mygift_count_tv"));
		voucherTv=(TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_myvouche_count_tv"));
		messageTv=(TextView) view.findViewById(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_myinfo_count_tv"));
		
	}
	
	private void initDate(){
		// The listener is attached only here, so the setting link does nothing until the contact
		// request completes.
		accountSetting.setOnClickListener(this);
		// The "set now" text shows only when info exists and email, mobile and qq are all null; a
		// null info, or one with only mobile set, shows the "edit info" text.
		if(info!=null&&info.email==null&&info.mobile==null&&info.qq==null){
			//没有设置
			accountSetting.setText("立即设置");
		}else{
			accountSetting.setText("修改信息");
		}
		
		bar.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on every click and compared in order, and the first match wins;
		// the account row and the setting link lead to the same screen.
		if(v.getId()==BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_float_account_myaccount_rl")){
			jumpToNextFragment();
		}else if(v.getId()==BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_switch_account_text")){
			// setBackListener must have been called first, since listener is dereferenced here and
			// in the back branch; the hub is closed before the switch starts.
			listener.back();
			new PvTranscation(null, getActivity(), "gnx",
					"xfcd_qhzh").get();
			// The switch result is forwarded to the static listener, if one is set; only success
			// also sends a tracking call.
			UserService.getInstance().switchUser1(getActivity(), new SwitchUserListener() {
				
				@Override
				public void switchSuccess(int status, UserInfo userInfo) {
					// Catches exceptions thrown by the forwarded listener or the tracking call, so
					// a failure there does not propagate out of the switch callback.
					try {
						if(mSwitchUserListener!=null){
							mSwitchUserListener.switchSuccess(status, userInfo);
						}
						new PvTranscation(null, getActivity(), "gnx",
								"xfcd_qhzh_cg").get();
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void switchFail(int errorCode, String msg) {
					if(mSwitchUserListener!=null){
						mSwitchUserListener.switchFail(errorCode, msg);
					}				
				}
			});
			
		}else if(v.getId()==BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_float_account_mygift_rl")){
			new PvTranscation(null, getActivity(), "gnx",
					"xfcd_wdlb").get();
			// Each replacement goes into the account container and is added to the back stack, so
			// Back restores this hub.
			ft=getFragmentManager().beginTransaction();    
			Fragment fragment=new MyGiftFragment();
			ft.replace(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_rl"), fragment);
			ft.addToBackStack(null);
			ft.commit();
		}else if(v.getId()==BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_myvouche_rl")){
			new PvTranscation(null, getActivity(), "gnx",
					"xfcd_wddjq").get();
			ft=getFragmentManager().beginTransaction();
			Fragment fragment=new VoucherFragment();
			ft.replace(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_rl"), fragment);
			ft.addToBackStack(null);
			ft.commit();
		}else if(v.getId()==BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_recharge_record_rl")){
			new PvTranscation(null, getActivity(), "gnx",
					"xfcd_lsjl").get();
			ft=getFragmentManager().beginTransaction();
			Fragment fragment=new RecordMainFragment();
			((RecordMainFragment) fragment).setListener(listener);
			ft.replace(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_rl"), fragment,"RecordMainFragment");
			ft.commit();
		}else if(v.getId()==BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_float_account_mypost_rl")){
			new PvTranscation(null, getActivity(), "gnx",
					"xfcd_wdtz").get();
			// Opens a web view activity instead of replacing a fragment.
			SohuWebViewActivity.actionActivity(getActivity(), "我的帖子", 1);
		}else if(v.getId()==BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_float_account_myinfo_rl")){
			new PvTranscation(null, getActivity(), "gnx",
					"xfcd_wdxx").get();
			ft=getFragmentManager().beginTransaction();
			Fragment fragment=new MyMessageFragment();
			ft.replace(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_rl"), fragment);
			ft.addToBackStack(null);
			ft.commit();
		}else if(v.getId()==BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_back_img_button")){
			listener.back();
			// Notifies the listener, then pops whatever transaction added this hub.
			getFragmentManager().popBackStack();
		}else if(v.getId()==BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_perfect_account1")){
			jumpToNextFragment();
		}
	}
	
	/**
	 * 跳转到账号安全、账号管理
	 */
	private void jumpToNextFragment(){
		// info is passed on as is, so AccountSafeFragment may receive null when neither the
		// arguments nor the request supplied contact data.
		new PvTranscation(null, getActivity(), "gnx",
				"xfcd_zh_ljsz").get();
		ft=getFragmentManager().beginTransaction();
		Fragment fragment=new AccountSafeFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable("ContactInfo", info);
		fragment.setArguments(bundle);
		ft.replace(BaseActivity.getResIdByName(getActivity(),"sogou_game_sdk_float_account_rl"), fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * Required before the switch-account or back links are clicked.
	 */
	public void setBackListener(BackListener listener){
		this.listener=listener;
	}
	
	/**
	 * Stored in a static field, so it stays set until replaced, even after this fragment is gone.
	 */
	public static void setListener(SwitchUserListener listener){
		mSwitchUserListener=listener;
	}

}
