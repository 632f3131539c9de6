/*
 * Runs the payment screen. The static pay entry point copies the caller's order options into a
 * shared static bundle, keeps the result listener and launches this activity. On creation the
 * activity checks login and builds a side bar of payment channels, each mapped to a fragment
 * class. It hides the channels the caller listed and fetches wallet info before selecting a
 * channel automatically. Each channel switch first asks the server for vouchers against the order
 * amount, then shows that channel's fragment, built from the shared bundle. Results arrive through
 * onActivityResult or the proxy callbacks and go to the listener, after which the static state is
 * cleared and the screen closes.
 */
package com.evrovan.gamecenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.bean.Wallet;
import com.evrovan.gamecenter.sdk.fragments.AlipayFragment;
import com.evrovan.gamecenter.sdk.fragments.Mo9payFragment;
import com.evrovan.gamecenter.sdk.fragments.PayNormalFragment;
import com.evrovan.gamecenter.sdk.fragments.PhoneCardFragment;
import com.evrovan.gamecenter.sdk.fragments.RecordFragment;
import com.evrovan.gamecenter.sdk.fragments.ScoinFragment;
import com.evrovan.gamecenter.sdk.fragments.TenpayFragment;
import com.evrovan.gamecenter.sdk.fragments.UnionPayFragment;
import com.evrovan.gamecenter.sdk.fragments.VoucherFragment;
import com.evrovan.gamecenter.sdk.fragments.WalletFragment;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.VoucherAmountTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.WalletInfoSelectTranscation;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayPoxyCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PerfectUserListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付窗体
 * */
@SuppressLint("ValidFragment")
public class SogouPayActivity extends BaseActivity implements PayPoxyCallbackListener {
	private static final String TAG = SogouPayActivity.class.getSimpleName();

	/**
	 * The Constant CLEAN_DATA_AND_CLOSE_ACTION.
	 */
	public static final int CLEAN_DATA_AND_CLOSE_ACTION = 1;

	/**
	 * The Constant LEFT_SIDE_1.
	 */
	public static final String LEFT_SIDE_1 = "sogou_game_sdk_pay_left_side_1";

	/**
	 * The Constant LEFT_SIDE_2.
	 */
	public static final String LEFT_SIDE_2 = "sogou_game_sdk_pay_left_side_2";

	/**
	 * The Constant LEFT_SIDE_3.
	 */
	public static final String LEFT_SIDE_3 = "sogou_game_sdk_pay_left_side_3";

	/**
	 * The Constant LEFT_SIDE_4.
	 */
	public static final String LEFT_SIDE_4 = "sogou_game_sdk_pay_left_side_4";

	/**
	 * The Constant LEFT_SIDE_5.
	 */
	public static final String LEFT_SIDE_5 = "sogou_game_sdk_pay_left_side_5";
	
	/**
	 * The Constant LEFT_SIDE_6.
	 * 优惠券值
	 */
	public static final String LEFT_SIDE_6 = "sogou_game_sdk_pay_left_side_6";
	
	/**The Constant LEFT_SIDE_7*/
	public static final String LEFT_SIDE_7 = "sogou_game_sdk_pay_left_side_7";
	
	/**The Constant LEFT_SIDE_8*/
	public static final String LEFT_SIDE_8 = "sogou_game_sdk_pay_left_side_8";
	
	/**The Constant LEFT_SIDE_9*/
	public static final String LEFT_SIDE_9 = "sogou_game_sdk_pay_left_side_9";
	
	/**
	 * Set only by transparent when channel code 2 reports its params; later passed as the order id
	 * to paySuccess after a successful external payment result.
	 */
	private String unionParams;
	
	/**
	 * 充值栏的文本
	 */
	private TextView tvPayleftside1;
	/**
	 * Side-bar entries two to nine follow the first; init hides some of them from hide_channel
	 * codes, where code 7 hides entry 8 and code 8 hides entry 7.
	 */
	private TextView tvPayleftside2;
	private TextView tvPayleftside3;
	private TextView tvPayleftside4;
	private TextView tvPayleftside5;
	private TextView tvPayleftside6;
	private TextView tvPayleftside7;
	private TextView tvPayleftside8;
	private TextView tvPayleftside9;

	/**
	 * Holds the nine side-bar entries in order once init has filled it; init walks it to hide
	 * fragments already registered under their tags.
	 */
	private List<TextView> tags = new ArrayList<TextView>();
	
	/**
	 * 标签和类字典
	 */
	private Map<String, Class> classMap = new HashMap<String, Class>();
	
	/**The data*/
	private static Bundle mBundle = new Bundle();

	/**
	 * The m pay callback listener.
	 */
	private static PayCallbackListener mPayCallbackListener;
	
	/**The app data*/
	private static String appData;

	/** The amount. */
	private static int amount;

	/** The m context. */
	private SogouPayActivity mContext;

	/** The tips_tv. */
	private TextView tipsTv;

	/** The last shown fragment tag. */
	private String mLastTag;
	
	/**
	 * Back closes through super, logs the page view and, only when a listener is set, reports
	 * failure code 10002 with no order id and clears the shared state.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_back").get();
		if (mPayCallbackListener != null) {
			mPayCallbackListener.payFail(10002, null, appData);
			cleanBundle();
		}
	}

	/**
	 * 
	 * 切换支付方式
	 * 
	 * @param view
	 *            .
	 */
	public void leftNavigationBar( View view) {
		// The spinner stays up until startFragment hides it, which happens only after the voucher
		// request answers.
		if(mProgressBar!=null){
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// The highlight changes at once, before the voucher request returns.
		setButton(view);
		// The view's tag string is both the classMap key and the fragment tag.
		this.leftNavigationBar(view.getTag().toString());
		// Each channel tag logs its own page-view event; a tag outside the nine constants still
		// switches fragments but logs nothing.
		if(view.getTag().equals(LEFT_SIDE_1)){
			new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_zfb").get();
		}else if(view.getTag().equals(LEFT_SIDE_2)){
			new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_ylsdk").get();
		}else if(view.getTag().equals(LEFT_SIDE_3)){
			new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_zftcz").get();
		}else if(view.getTag().equals(LEFT_SIDE_4)){
			new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_dhkcz").get();
		}else if(view.getTag().equals(LEFT_SIDE_5)){
			new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_ptbcz").get();
		}else if(view.getTag().equals(LEFT_SIDE_6)){
			new PvTranscation(null,SogouPayActivity.this,"q5","voucher_click_count").get();
		}else if(view.getTag().equals(LEFT_SIDE_7)){
			new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_mo9cz").get();
		}else if(view.getTag().equals(LEFT_SIDE_8)){
			new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_czjl").get();
		}else if(view.getTag().equals(LEFT_SIDE_9)){
			new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_wdhb").get();
		}
	}

	/**
	 * Sets the button.
	 * 
	 * @param v
	 *            .
	 */
	private void setButton( View v) {
		// 上一个按钮不为空
		if (currentTextView != null) {
			// 设置为可用
			if(currentTextView.getId() != v.getId()){
				// The previous entry is reset only when it is a different view, so reselecting the
				// same entry leaves its highlight in place.
				currentTextView.setEnabled(true);
				currentTextView.setBackgroundResource(getColorIdByName(SogouPayActivity.this,
						"sogou_game_sdk_transparent"));
				currentTextView.setTextColor(getResources().getColor(getColorIdByName(SogouPayActivity.this,
						"sogou_game_sdk_pay_left_side_font_color_d")));
			}
		}
		
		// 选中状态
		
		v.setEnabled(false);
		// Disabling the chosen entry stops repeat clicks on it until another entry is picked and
		// re-enables it.
		v.setBackgroundResource(getColorIdByName(SogouPayActivity.this,
				"sogou_game_sdk_color_ff6a00"));
		((TextView) v).setTextColor(getResources().getColor(
				getColorIdByName(SogouPayActivity.this,
						"sogou_game_sdk_pay_left_side_font_color_s")));
		// Remembered so the next call can restore this entry's normal look.
		currentTextView = (TextView) v;

	}

	/** The new tag. */
	String newTag;

	/**
	 * 切换fragment.
	 * 
	 * @param newTag
	 *            the new tag
	 */
	public void leftNavigationBar(String newTag) {
		// Stored in a field because startFragment reads it later from the request callback; if a
		// second switch starts before the first reply, both replies build the latest tag's
		// fragment.
		this.newTag = newTag;
		// Compares by reference: passing the same string object as the last shown tag skips the
		// request and reload.
		if (mLastTag != this.newTag) {
			// The transaction is begun now but committed only inside the voucher callback.
			final FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (this.newTag != null) {
				// 请求完优惠券接口后再启动fragment
				new VoucherAmountTranscation(mContext,new HttpCallback() {
					
					@Override
					public void onSuccess(int code, String msg, Object data) {
						Logger.i(TAG,"onSuccess---->code："+code+" msg: "+msg);
						@SuppressWarnings("unchecked")
						ArrayList<Voucher> vouchers = (ArrayList<Voucher>) data;
						// Only the first voucher returned is checked.
						if(vouchers.size() > 0){
							Voucher voucher = vouchers.get(0);
							// Example: amount 100 with cond_amount "50" keeps the voucher; with
							// cond_amount "200" the global voucher is cleared to null.
							if(Integer.valueOf(amount) >= Integer.parseInt(voucher.cond_amount)){	//不小于优惠券最低金额
								Constants.Keys.VOUCHER = voucher;  
							}else{
								Constants.Keys.VOUCHER = null;
							}
						}else{
							Constants.Keys.VOUCHER = null;
						}
						
						// The voucher is set before the fragment is built, so the new fragment
						// sees the current result.
						startFragment(ft);			//启动fragment
					}
					
					@Override
					public void onFailure(int code, String msg, Object data) {
						// Code 3005 only adds a log line; every failure still goes on to show the
						// fragment.
						if(code == 3005){
							Logger.i(TAG,"onFailure---->code："+"错误的优惠券码");
							
						}
						Logger.i(TAG,"onFailure---->code："+code+" msg: "+msg+" data："+((List)data));
						// On failure the global voucher keeps whatever an earlier request left
						// there.
						startFragment(ft);			//启动fragment
					}
				}, String.valueOf(amount)).post();
				
			}
		}
	}
	
	/**
	 * 实例化fragment,并显示
	 * @param ft
	 */
	private void startFragment(FragmentTransaction ft){
		// The voucher answer can come after the user left: a closed screen takes no page, and one
		// in the background takes it even though its state was saved.
		if (isFinishing()) {
			return;
		}
		Fragment fragment = getSupportFragmentManager()
				.findFragmentByTag(newTag);
		// A new instance is built on every switch from the class mapped to the tag, with the
		// shared static bundle as its arguments.
		fragment = Fragment.instantiate(mContext,
				classMap.get(newTag).getName(), mBundle);
		if(fragment instanceof WalletFragment){
			// The flag and walletInfo are written by the wallet request in init. Example: a stored
			// "3,50" gives wallet_count "3" and wallet_money "50".
			boolean isShowing = SharePreferenceUtil.getBooleanValue(mContext, "tips_is_showing");
			if(isShowing){
				String walletInfo = SharePreferenceUtil.getStringValue(mContext, "walletInfo");
				String[] info = walletInfo.split(",");
				mBundle.putString("wallet_count", info[0]);
				mBundle.putString("wallet_money", info[1]);
				// The stored info is consumed once; with the flag cleared below, later visits take
				// the else branch and drop both keys.
				SharePreferenceUtil.removeStringValue(mContext, "walletInfo");
			}else{
				mBundle.remove("wallet_count");
				mBundle.remove("wallet_money");
			}
			// The wallet keys were written into the shared bundle itself, so any later fragment
			// built from it carries them until removed.
			fragment.setArguments(mBundle);
			SharePreferenceUtil.setBooleanValue(mContext, "tips_is_showing", false);
			// The wallet tip is hidden once the wallet page has been opened.
			tipsTv.setVisibility(View.GONE);
		}
			// Added under its tag so onActivityResult can find the current fragment through
			// mLastTag.
			ft.replace(getResIdByName(mContext, "sogou_game_sdk_pay_myframe"), fragment,
					newTag);
			mLastTag = newTag;
			ft.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();				//强制当前所有在队列中的事务都完成操作，如果需要，会重复此操作直到当前没有任何事务
			// Hidden only after the fragment is in place, matching the spinner shown at selection.
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
	}

	/**
	 * 初始化.
	 */
	private void init() {
		// 设置header
		TextView headText = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_logo_text"));
		
		// Looked up here because the wallet callbacks below and startFragment toggle it.
		tipsTv = (TextView) findViewById(getResIdByName(mContext, "sogou_game_sdk_pay_info_tips_tv"));
		
		headText.setText(getStringIdByName(this, "sogou_game_sdk_pay_head_title"));

		// 设置返回按钮
		View backImgBtn = findViewById(getResIdByName(this,
				"sogou_game_sdk_back_img_button"));
		// Unlike onBackPressed, this button does nothing when no listener is set, and the screen
		// stays open.
		backImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				new PvTranscation(null,SogouPayActivity.this,"czzx","czzx_back1").get();
				if (mPayCallbackListener != null) {
					mPayCallbackListener.payFail(10002, null, appData);
					cleanBundle();
				}
			}
		});

		// 初始化控件引用
		tvPayleftside1 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_1"));
		tvPayleftside2 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_2"));
		tvPayleftside3 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_3"));
		tvPayleftside4 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_4"));
		tvPayleftside5 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_5"));
		tvPayleftside6 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_6"));
		tvPayleftside7 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_7"));
		tvPayleftside8 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_8"));
		tvPayleftside9 = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_pay_left_side_9"));
		// Shown from the start until the first channel's fragment is placed.
		mProgressBar = (ProgressBar) findViewById(getResIdByName(this,
		"sogou_game_sdk_pay_view_loading"));
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		String made = SogouGamePlatform.getInstance().getGameConfig().customName;
		// The extra side-bar container appears only when the configured custom name is "pyw".
		if(!TextUtils.isEmpty(made) && "pyw".equals(made)){
			findViewById(getResIdByName(this,
					"sogou_game_sdk_pay_left_side_fl")).setVisibility(View.VISIBLE);
		}
		// hide_channel is a comma-separated list of channel codes from pay; an empty string hides
		// nothing.
		if(mBundle != null && mBundle.containsKey("hide_channel")){
			String payChannel =mBundle.getString("hide_channel");
			if(!"".equals(payChannel)){
				try {
					// A non-numeric entry throws inside the loop and the catch stops processing,
					// so "1,x,3" hides entry 1 but leaves entry 3 visible.
					String[] channels = payChannel.split(",");
					for(String channel:channels){
						switch (Integer.parseInt(channel)) {
						case 1:
							tvPayleftside1.setVisibility(View.GONE);
							break;
						case 2:
							tvPayleftside2.setVisibility(View.GONE);
							break;
						case 3:
							tvPayleftside3.setVisibility(View.GONE);
							break;
						case 4:
							tvPayleftside4.setVisibility(View.GONE);
							break;
						case 5:
							tvPayleftside5.setVisibility(View.GONE);
							break;
						
						case 6:
							tvPayleftside6.setVisibility(View.GONE);
							// Also records the hiding in the shared bundle, so fragments built
							// from it receive the flag.
							mBundle.putBoolean(Constants.Keys.ISHIDE, true);
							break;
						// Codes 7 and 8 are crossed over relative to the entry numbers.
						case 7:
							tvPayleftside8.setVisibility(View.GONE);
							break;
						case 8:
							tvPayleftside7.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 保存在集合中
		tags.add(tvPayleftside1);
		tags.add(tvPayleftside2);
		tags.add(tvPayleftside3);
		tags.add(tvPayleftside4);
		tags.add(tvPayleftside5);
		tags.add(tvPayleftside6);
		tags.add(tvPayleftside7);
		tags.add(tvPayleftside8);
		tags.add(tvPayleftside9);
		
		

		// 保存在字典中
		classMap.put(tvPayleftside1.getTag().toString(), AlipayFragment.class);
		classMap.put(tvPayleftside2.getTag().toString(), UnionPayFragment.class);
		classMap.put(tvPayleftside3.getTag().toString(), TenpayFragment.class);
		classMap.put(tvPayleftside4.getTag().toString(), PhoneCardFragment.class);
		classMap.put(tvPayleftside5.getTag().toString(), ScoinFragment.class);
		classMap.put(tvPayleftside6.getTag().toString(), VoucherFragment.class);
		classMap.put(tvPayleftside7.getTag().toString(), Mo9payFragment.class);
		classMap.put(tvPayleftside8.getTag().toString(), RecordFragment.class);
		classMap.put(tvPayleftside9.getTag().toString(), WalletFragment.class);

		
		//第一次进来隐藏所有的Fragment
		for (TextView tv : tags){
			Fragment fragment=(Fragment)getSupportFragmentManager().findFragmentByTag(tv.getTag().toString());
			if(fragment!=null&&fragment.isDetached() == false){
				FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
				fragmentTransaction.hide(fragment);
				fragmentTransaction.commit();
			}
		}

		// The wallet request carries the game id, user id and session key taken from the
		// platform's current user info.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
		dataMap.put("user_id", String.valueOf(SogouGamePlatform.getInstance().getUserInfo(mContext).getUserId()));
		dataMap.put("session_key", SogouGamePlatform.getInstance().getUserInfo(mContext).getSessionKey());
		Logger.i(TAG, "-----request alipay interface params:-----:gid="+dataMap.get("gid")+", user_id="+dataMap.get("user_id"));
		// The automatic channel selection waits for this request and runs on success and on
		// failure alike.
		new WalletInfoSelectTranscation(dataMap, new HttpCallback() {
			
			@Override
			public void onSuccess(int code, String msg, Object data) {
				Logger.i(TAG, "onSuccess code:"+code+"msg:"+msg+"data:"+data);
				wallet = (Wallet) data;
				// An empty count stores nothing and leaves the tip flag as it was.
				if(!TextUtils.isEmpty(wallet.count)){
					SharePreferenceUtil.setStringValue(mContext, "walletInfo", wallet.count+","+wallet.money);
					SharePreferenceUtil.setBooleanValue(mContext, "tips_is_showing", true);
					tipsTv.setVisibility(View.VISIBLE);
				}
				clickevent();
			}
			
			@Override
			public void onFailure(int code, String msg, Object data) {
				Logger.i(TAG, "onFailure code:"+code+"msg:"+msg+"data:"+data);
				tipsTv.setVisibility(View.GONE);
				clickevent();
			}
		}).post();
		
		// A tip flag left from an earlier opening shows the tip at once, before the wallet request
		// answers.
		if(SharePreferenceUtil.getBooleanValue(mContext, "tips_is_showing")){
			tipsTv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Clicks the remembered channel entry, found by its resource name, or the first entry when
	 * nothing is stored.
	 */
	private void clickevent(){
		SharedPreferences pref = getSharedPreferences("pay_info",Context.MODE_PRIVATE);
		String payChanel= pref.getString("pay_chanel", "");
		Logger.d(TAG, "payChanel:"+payChanel);
		if(TextUtils.isEmpty(payChanel)){
			tvPayleftside1.performClick();
		}else{
			TextView btnPay = (TextView) this.findViewById(getResIdByName(this, payChanel));
			btnPay.performClick();
		}
		
	}
	/**
	 * Stores the resource name of the entry that clickevent selects on later openings, for example
	 * "sogou_game_sdk_pay_left_side_3"; returns whether the commit wrote it.
	 */
	public static boolean setPayChannel(Context context,String paychanel){
		SharedPreferences pref = context.getSharedPreferences("pay_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		return editor.putString("pay_chanel", paychanel).commit();
	}
	/**The current text view*/
	private TextView currentTextView;


	/**
	 * Builds the screen only for a logged-in user; otherwise the activity finishes without telling
	 * the listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (!SogouGamePlatform.getInstance().isLogin(this)) {
			finish();
		} else {
		// The layout is chosen by orientation; both must contain the views init looks up.
		if(BaseActivity.isLandscape()){
				this.setContentViewByName("sogou_game_sdk_pay_land");
			}else{
				this.setContentViewByName("sogou_game_sdk_pay");
			}
			init();
			new PvTranscation(null,SogouPayActivity.this,"gnx","gnx_zf_ui").get();
		}
	}

	/**
	 * 充值.
	 *
	 * @param ctx            the ctx
	 * @param optionData            the params
	 * @param callbackListener            the callback listener
	 * @param amountEditable the amountEditable
	 */
	public static void pay( Context ctx, Map<String, Object> optionData,
			PayCallbackListener callbackListener, boolean amountEditable) {
		// pay must run before the activity starts, since init and startFragment read the static
		// fields it fills.
		Logger.d(TAG, "pay params:"+optionData.toString());
		// Replaces any listener kept from an earlier call.
		mPayCallbackListener = callbackListener;
		// String options are written only when non-empty, so an earlier call's value stays in the
		// bundle unless cleanBundle cleared it.
		String productName = optionData.containsKey("product_name")? 
				optionData.get("product_name").toString():null;
		if(!TextUtils.isEmpty(productName)){
			mBundle.putString("product_name", productName);
		}
		
		String currency = optionData.containsKey("currency")?
				optionData.get("currency").toString():null;
		if(!TextUtils.isEmpty(currency)){
			mBundle.putString("currency", currency);
		}
		
		appData = optionData.containsKey("app_data")?
				optionData.get("app_data").toString():null;
		if(!TextUtils.isEmpty(appData)){
			mBundle.putString("app_data", appData);
		}
		
		// Missing rate becomes 0; a non-numeric value throws NumberFormatException before the
		// activity starts.
		float rate = optionData.containsKey("rate")?
				Float.parseFloat(optionData.get("rate").toString()):0;
		mBundle.putFloat("rate", rate);
		
		// "100" gives 100, used here and as the voucher request amount; a missing amount gives 0,
		// and "9.5" throws NumberFormatException.
		amount = optionData.containsKey("amount")?
				Integer.parseInt(optionData.get("amount").toString()):0;
		mBundle.putInt("amount", amount);
		
		String user = optionData.containsKey("user")?
				optionData.get("user").toString():null;
		if(!TextUtils.isEmpty(user)){
			mBundle.putString("user", user);
		}
		String hideChannel = optionData.containsKey("hide_channel")?
				optionData.get("hide_channel").toString():null;
		// Stored even when empty; init skips an empty list.
		if(hideChannel != null){
			mBundle.putString("hide_channel",hideChannel );;
		}
		mBundle.putBoolean("amountEditable", amountEditable);
		
		Intent intent = new Intent(ctx, SogouPayActivity.class);
		ctx.startActivity(intent);
	}
	
	/**
	 * 清除数据并关闭窗体
	 */
	private void cleanBundle(){
		// Clearing the static bundle means the next pay call starts from only the keys it
		// supplies.
		if(mBundle != null){
			mBundle.clear();
		}
		appData = null;
		mPayCallbackListener = null;
		// Finishing here closes the screen after every reported success or failure that reached a
		// listener.
		this.finish();
		Logger.d(TAG, "cleanBundle !!!");
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
		new PvTranscation(SogouPayActivity.this, "czzx", "gnx_zfzx_activity_result").get();
		// Without result data the method returns before the current fragment's pay button is
		// re-enabled.
		if (data == null) {
			return;
		}
		String msg = "";
		Bundle bundle = data.getExtras();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				mLastTag);
		// The current fragment is the one last shown under mLastTag; only PayNormalFragment
		// subclasses get their button back.
		if(fragment != null && fragment instanceof PayNormalFragment){
			((PayNormalFragment) fragment).setPayBtnClickable(true);
		}
		if (bundle != null) {
			String payResult = bundle.getString("pay_result");
			if (payResult != null) {
				if (payResult.equalsIgnoreCase("success")) {
					msg = "支付成功!";
					new PvTranscation(SogouPayActivity.this, "czzx", "gnx_ylsdkcg").get();
					UserInfo user = SogouGamePlatform.getInstance().getUserInfo(this);
					// Express users are sent to account completion. The screen finishes now, and
					// the listener hears of success later from either callback.
					if(user != null && user.isExpressUser() && null != user.getUserId()){	//一键登录
						UserService.getInstance().perfectUser(SogouPayActivity.this, user.getUserId().toString(), new PerfectUserListener() {
							
							@Override
							public void success(UserInfo user) {
								new PvTranscation(null,SogouPayActivity.this,"gnx","gnx_pay_wszh_cg").get();
								paySuccess(unionParams, appData);
								Toast.makeText(SogouPayActivity.this, "恭喜您，充值成功！", Toast.LENGTH_LONG).show();;
							}
							
							@Override
							public void failure(int code, String msg) {
								// Account completion failing does not change the outcome: payment
								// success is still reported.
								paySuccess(unionParams, appData);
								Toast.makeText(SogouPayActivity.this, "恭喜您，充值成功！", Toast.LENGTH_LONG).show();;
							}
						});
						Toast.makeText(this, "支付成功，请火速完善帐号。", Toast.LENGTH_LONG).show();;
						finish();
					}else{
						Toast.makeText(this, "恭喜您，充值成功！", Toast.LENGTH_LONG).show();;
						// unionParams, set through transparent, goes out as the order id.
						paySuccess(unionParams, appData);
					}
				} else if (payResult.equalsIgnoreCase("fail")) {
					// Failure and cancel only show a message and log; the listener is not told and
					// the screen stays open.
					msg = "支付失败！";
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();;
					new PvTranscation(SogouPayActivity.this, "czzx", "gnx_ylsdksb").get();
				} else if (payResult.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();;
					new PvTranscation(SogouPayActivity.this, "czzx",
							"gnx_ylsdkcancle").get();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy");
	}

	/**
	 * Forwards only when a listener exists, then clears the shared state and closes; with no
	 * listener nothing happens.
	 */
	@Override
	public void paySuccess(String orderId, String appData) {
		if (mPayCallbackListener != null) {
			mPayCallbackListener.paySuccess(orderId, appData);
			cleanBundle();
		}
	}

	/**
	 * Same rule as paySuccess: without a listener the failure is dropped and the screen stays
	 * open.
	 */
	@Override
	public void payFail(int code, String orderId, String appData) {
		if (mPayCallbackListener != null) {
			mPayCallbackListener.payFail(code, orderId, appData);
			cleanBundle();
		}
	}

	private Wallet wallet ;

	/** The m progress bar. */
	private ProgressBar mProgressBar;

	@Override
	public void transparent(int channelCode, String params) {
		// Only channel code 2 is kept; params for other codes are ignored.
		if(channelCode == 2){
			unionParams = params;
		}
		
	}
}
