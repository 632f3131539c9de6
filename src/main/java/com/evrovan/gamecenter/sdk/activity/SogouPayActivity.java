/*
 * Runs a payment screen whose left-hand tabs each load one payment page into a shared frame. The
 * static pay() method fills a static Bundle, amount, appData and result listener, then starts the
 * activity, so it must run before each launch. onCreate checks login, picks the layout and calls
 * init(), which wires the tabs, hides configured channels, maps tags to fragment classes and
 * clicks the remembered tab. A tab click highlights it, asks the server for usable vouchers, then
 * swaps in the page. Results from the pages come back through paySuccess/payFail, which forward to
 * the caller's listener and then clear all shared state via cleanBundle().
 */
package com.evrovan.gamecenter.sdk.activity;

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

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.bean.Wallet;
import com.evrovan.gamecenter.sdk.fragments.AlipayFragment;
import com.evrovan.gamecenter.sdk.fragments.PayNormalFragment;
import com.evrovan.gamecenter.sdk.fragments.ScoinFragment;
import com.evrovan.gamecenter.sdk.fragments.UnionPayFragment;
import com.evrovan.gamecenter.sdk.fragments.WXpayFragment;
import com.evrovan.gamecenter.sdk.fragments.WalletFragment;
import com.evrovan.gamecenter.sdk.fragments.account.VoucherFragment;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.VoucherAmountTranscation;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ValidFragment" })
public class SogouPayActivity extends BaseActivity implements PayCallbackListener, View.OnClickListener {

	public static final int CLEAN_DATA_AND_CLOSE_ACTION = 1;
	private static final String TAG = SogouPayActivity.class.getSimpleName();

	// Each value is both the resource name init() uses to find a tab view and the tag that view is
	// expected to carry; leftNavigationBar compares tags against these values, and classMap and
	// the fragment manager are keyed by them.
	public static final String LEFT_SIDE_1 = "sogou_game_sdk_pay_left_side_1";
	public static final String LEFT_SIDE_2 = "sogou_game_sdk_pay_left_side_2";
	 public static final String LEFT_SIDE_5 = "sogou_game_sdk_pay_left_side_5";
	 public static final String LEFT_SIDE_6= "sogou_game_sdk_pay_left_side_6";
	 public static final String LEFT_SIDE_9= "sogou_game_sdk_pay_left_side_9";
	 public static final String LEFT_SIDE_10 = "sogou_game_sdk_pay_left_side_10";

	// Static so that pay() can set them before the activity exists; they stay set until
	// cleanBundle() clears them, so a second launch without pay() reuses the last order's values.
	private static PayCallbackListener mPayCallbackListener;
	private static Bundle mBundle = new Bundle();
	private static String appData;
	private static int amount; // 支付金额
	// Tag of the page now in the frame; it lets a repeat switch return early and lets
	// onActivityResult find the shown fragment.
	private String mLastTag;
	private TextView tvPayleftside1; // 支付宝
	private TextView tvPayleftside2; // 银联
	 private TextView tvPayleftside5; // S豆
	 private TextView tvPayleftside6; //优惠券
	 private TextView tvPayleftside9; // 我的钱包
	 private TextView tvPayleftside10; // 微信

	private TextView currentTextView;
	private String newTag;
	private Wallet wallet;
	private TextView tipsTv;

	@Override
	public void onBackPressed() {
		// The listener is reported to only while it is still set, and cleanBundle() nulls it, so a
		// second close reports nothing.
		super.onBackPressed();
		new PvTranscation(null, this, "czzx", "czzx_back").get();
		if (mPayCallbackListener != null) {
			mPayCallbackListener.payFail(10002, null, appData); // 未支付
			cleanBundle();
		}
	}

	public void leftNavigationBar(View v) {
		// The progress bar is hidden again only at the end of startFragment, once the new page is
		// in place.
		if (null != mProgressBar)
			mProgressBar.setVisibility(View.VISIBLE);
		setButton(v);
		leftNavigationBar(v.getTag().toString());
		if (v.getTag().equals(LEFT_SIDE_1))
			new PvTranscation(mContext, "zhifu", "zhifu_zhifubao", "click", "").get();
		else if (v.getTag().equals(LEFT_SIDE_2))
			new PvTranscation(mContext, "zhifu", "zhifu_yinlian", "click", "").get();
		 else if (v.getTag().equals(LEFT_SIDE_5))
		 new PvTranscation(mContext, "zhifu", "zhifu_sdou", "click", "").get();
		 else if (v.getTag().equals(LEFT_SIDE_6))
		new PvTranscation(null, this, "q5", "voucher_click_count").get();
		else if (v.getTag().equals(LEFT_SIDE_9)) 
		new PvTranscation(null, this, "czzx", "czzx_wdhb").get();
		else if (v.getTag().equals(LEFT_SIDE_10))
		  new PvTranscation(mContext, "zhifu", "zhifu_weixin", "click", "").get();

	}

	private void setButton(View v) {
		// The previous tab is restored only when a different view is chosen; the chosen tab is
		// disabled so it cannot be clicked again while selected.
		if (currentTextView != null && currentTextView.getId() != v.getId()) {
			currentTextView.setEnabled(true);
			currentTextView.setBackgroundResource(getColorIdByName(this,
					"sogou_game_sdk_transparent"));
			currentTextView
					.setTextColor(getResources()
							.getColor(
									getColorIdByName(
											this,
											"sogou_game_sdk_pay_left_side_font_color_d")));
		}
		v.setEnabled(false);
		v.setBackgroundResource(getColorIdByName(this,
				"sogou_game_sdk_color_ff6a00"));
		((TextView) v)
				.setTextColor(getResources()
						.getColor(
								getColorIdByName(
										this,
										"sogou_game_sdk_pay_left_side_font_color_s")));
		currentTextView = (TextView) v;
	}

	private void leftNavigationBar(String tag) {
		newTag = tag;
		if (TextUtils.equals(mLastTag, newTag)) {
			return; // 未改变
		}
		// The transaction is begun now but committed inside the HTTP callback, after the voucher
		// check. Success and failure both go on to startFragment, so the page always switches; a
		// failure leaves Constants.Keys.VOUCHER as it was.
		final FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// 先查询可用优惠券，再切换页面
		if (null != newTag) {
			 new VoucherAmountTranscation(this, new HttpCallback() {
				
				@Override
				public void onSuccess(int code, String msg, Object data) {
					
				Logger.i(TAG,
							"onSuccess---->code："+code+" msg: "+msg);
					ArrayList<Voucher> list = (ArrayList<Voucher>) data;
					// Only the first voucher in the list is checked. If the amount is below its
					// cond_amount, no voucher is selected.
					if(list != null && list.size() > 0){
					Voucher v = list.get(0);
					// With amount 100 and cond_amount "50" the voucher is kept; with amount 30 it
					// is cleared. A cond_amount that is not integer text throws
					// NumberFormatException here.
					if (amount >= Integer.parseInt(v.cond_amount)) {
						Constants.Keys.VOUCHER = v;
						} else {
							Constants.Keys.VOUCHER = null;
						}
				}else {
								
							Constants.Keys.VOUCHER = null;
					}	
					startFragment(ft);
				}
				
				@Override
				public void onFailure(int code, String msg, Object data) {
					if (code == 3005) {
						Logger.i(TAG,
								"onFailure---->code：错误的优惠券码");
					}
					Logger.i(TAG,
							"onFailure---->code："+code+" msg: "+msg+" data："+(List) data);
					
					startFragment(ft);
				}
			}, String.valueOf(amount)).get();
		}
	}

	private void startFragment(FragmentTransaction ft) {
		// The voucher answer can come after the user left: a closed screen takes no page, and one
		// in the background takes it even though its state was saved.
		if (isFinishing()) {
			return;
		}
		// newTag is read when the callback runs, so if another tab was clicked meanwhile, the page
		// for that latest tag is loaded.
		Fragment fragment = Fragment.instantiate(mContext, classMap
				.get(newTag).getName(), mBundle);

		if (fragment instanceof WalletFragment) {
			// When the tips flag is set, "walletInfo" is read as "count,money" (for example
			// "3,20") and passed to the page, then removed. Without the flag, old wallet values
			// are taken out of the shared bundle. The flag is then reset and the tip hidden, so
			// the figures show only once.
			boolean isShowing = SharePreferenceUtil.getBooleanValue(mContext,
					"tips_is_showing");
			if (isShowing) {
				String string = SharePreferenceUtil.getStringValue(mContext,
						"walletInfo");
				String[] split = string.split(",");
				mBundle.putString("wallet_count", split[0]);
				mBundle.putString("wallet_money", split[1]);
				SharePreferenceUtil.removeStringValue(mContext, "walletInfo");
			} else {
				mBundle.remove("wallet_count");
				mBundle.remove("wallet_money");
			}
			fragment.setArguments(mBundle);
			SharePreferenceUtil.setBooleanValue(mContext, "tips_is_showing",
					false);
			tipsTv.setVisibility(View.GONE);
		}
		ft.replace(getResIdByName(mContext, "sogou_game_sdk_pay_myframe"),
				fragment, newTag);
		mLastTag = newTag;
		ft.commitAllowingStateLoss();

		// Applies the replace at once so that findFragmentByTag(mLastTag) in onActivityResult
		// already sees the new page.
		getSupportFragmentManager().executePendingTransactions();
		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	// Maps a tab tag to the fragment class it shows; filled in init() before clickevent(), since
	// startFragment looks the tag up here.
	private Map<String, Class> classMap = new HashMap<String, Class>();
	private ProgressBar mProgressBar;
	private SogouPayActivity mContext;
	private ArrayList<Integer> channelList;

	// Order matters: the tab views must be found before setHideChannel and classMap use them, and
	// classMap must be full before clickevent() loads the first page.
	private void init() {
		((TextView) findViewById(getResIdByName(SogouPayActivity.this, "sogou_game_sdk_logo_text")))
				.setText(getStringIdByName(SogouPayActivity.this,
						"sogou_game_sdk_pay_head_title"));
		tipsTv = (TextView) findViewById(getResIdByName(mContext,
				"sogou_game_sdk_pay_info_tips_tv"));

		findViewById(
				getResIdByName(SogouPayActivity.this,
						"sogou_game_sdk_back_img_button")).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new PvTranscation(null, SogouPayActivity.this, "czzx",
								"czzx_back1").get();
						if (mPayCallbackListener != null) {
							mPayCallbackListener.payFail(
									10002, null, appData);
							cleanBundle();
						}
					}
				});
		tvPayleftside1 = (TextView) findViewById(getResIdByName(
				SogouPayActivity.this, LEFT_SIDE_1));
		tvPayleftside1.setOnClickListener(this);
		tvPayleftside2 = (TextView) findViewById(getResIdByName(
				SogouPayActivity.this, LEFT_SIDE_2));
		tvPayleftside2.setOnClickListener(this);
		 tvPayleftside5 = (TextView) findViewById(getResIdByName(
		 SogouPayActivity.this, LEFT_SIDE_5));
		 tvPayleftside5.setOnClickListener(this);
		 tvPayleftside6 = (TextView) findViewById(getResIdByName(
		 SogouPayActivity.this,LEFT_SIDE_6));
		 tvPayleftside6.setOnClickListener(this);
		tvPayleftside9 = (TextView) findViewById(getResIdByName(
				SogouPayActivity.this, LEFT_SIDE_9));
		tvPayleftside9.setOnClickListener(this);
		tvPayleftside10 = (TextView) findViewById(getResIdByName(
				 SogouPayActivity.this, LEFT_SIDE_10));
		 tvPayleftside10.setOnClickListener(this);

		mProgressBar = (ProgressBar) findViewById(getResIdByName(SogouPayActivity.this, "sogou_game_sdk_pay_view_loading"));

		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// pyw定制版显示左侧菜单栏
		String made = SogouGamePlatform.getInstance().getGameConfig().customName;
		// The side menu is made visible only when customName is "pyw"; for any other value its
		// visibility is left as the layout sets it.
		if (!TextUtils.isEmpty(made)) {
			if ("pyw".equals(made)) {
				findViewById(getResIdByName(SogouPayActivity.this, "sogou_game_sdk_pay_left_side_fl"))
						.setVisibility(View.VISIBLE);
			}
		}

		setHideChannel();

		classMap.put(tvPayleftside1.getTag().toString(), AlipayFragment.class);
		classMap.put(tvPayleftside2.getTag().toString(), UnionPayFragment.class);
		 classMap.put(tvPayleftside5.getTag().toString(), ScoinFragment.class);
		 classMap.put(tvPayleftside6.getTag().toString(), VoucherFragment.class); //优惠券
		classMap.put(tvPayleftside9.getTag().toString(),WalletFragment.class); // 我的钱包
		classMap.put(tvPayleftside10.getTag().toString(), WXpayFragment.class); //微信

		// The map is only written to the log.
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
		dataMap.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
		Logger.i(TAG, "-----request alipay interface params:-----:" + dataMap);

		// 进入第一个Fragment
		clickevent();
		boolean isShowing = SharePreferenceUtil.getBooleanValue(mContext,
				"tips_is_showing");
		// Shows the tip on entry when the flag was left set; startFragment hides it once the
		// wallet page opens.
		if (isShowing) {
			tipsTv.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * 设置隐藏的支付方式
	 */
	private void setHideChannel() {
		// hideChannel is a comma list of channel numbers: "1,6" hides the first tab and the
		// voucher tab; empty entries such as in "1,,2" are skipped, and a non-numeric entry throws
		// NumberFormatException.
		String hideChannel = SogouGamePlatform.getInstance().getGameConfig()
				.getHideChannel();
		if (TextUtils.isEmpty(hideChannel))
			return;
		String[] channels = hideChannel.split(",");
		if (channelList == null) {
			channelList = new ArrayList<Integer>();
		} else {
			channelList.clear();
		}
		for (String intStrValue : channels) {
			if (TextUtils.isEmpty(intStrValue))
				continue;
			int channel = Integer.parseInt(intStrValue);
			channelList.add(channel);
		}

		if (channelList.contains(1))
			tvPayleftside1.setVisibility(View.GONE);
		if (channelList.contains(2))
			tvPayleftside2.setVisibility(View.GONE);
		if (channelList.contains(5))
			tvPayleftside5.setVisibility(View.GONE);
		if (channelList.contains(6))
			tvPayleftside6.setVisibility(View.GONE);
		// The tab mapped to channel 10 is hidden only when 10, 15 and 16 are all listed.
		if (channelList.contains(10) && channelList.contains(15) && channelList.contains(16))
			tvPayleftside10.setVisibility(View.GONE); // 微信相关通道都隐藏时
	}

	private void clickevent() {
		// The stored value is a view resource name written by setPayChannel and looked up with
		// getResIdByName, so it must name a TextView in the loaded layout; when nothing is stored,
		// the first tab is clicked.
		SharedPreferences pref = getSharedPreferences("pay_info", Context.MODE_PRIVATE);
		String payChanel = pref.getString("pay_chanel", "");
		Logger.d(TAG, "payChanel:"+payChanel);
		if (TextUtils.isEmpty(payChanel)) {
			tvPayleftside1.performClick();
		}else{
			((TextView) findViewById(getResIdByName(SogouPayActivity.this,
					payChanel))).performClick();
		}
	}
	
	/**
	 * 设置支付方式
	 */
	public static boolean setPayChannel(Context context, String value){
		SharedPreferences pref = context.getSharedPreferences("pay_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// commit() writes synchronously and returns whether the value was saved.
		return editor.putString("pay_chanel", value).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Without a login the screen closes before any layout or listener call, so the caller gets
		// no payment result.
		if (!SogouGamePlatform.getInstance().isLogin(this)) {
			finish();
			return;
		}
		if (isLandscape()) {
			setContentViewByName("sogou_game_sdk_pay_land");
		} else {
			setContentViewByName("sogou_game_sdk_pay");
		}
		init();
		new PvTranscation(null, this, "gnx", "gnx_zf_ui").get();
	}

	public static void pay(Context ctx, Map<String, Object> optionData,
			PayCallbackListener payCallbackListener, boolean amountEditable) {
		// Missing string keys are simply not written, so values from an earlier call stay unless
		// cleanBundle() ran; rate and amount are always written, defaulting to 0, and a
		// non-numeric value for either throws NumberFormatException.
		Logger.d(TAG, "pay params:" + optionData.toString());
		mPayCallbackListener = payCallbackListener;
		String productName = optionData.containsKey("product_name") ? optionData
				.get("product_name").toString() : null;
		if (!TextUtils.isEmpty(productName)) {
			mBundle.putString("productName", productName);
		}
		String currency = optionData.containsKey("currency") ? optionData.get(
				"currency").toString() : null;
		if (!TextUtils.isEmpty(currency)) {
			mBundle.putString("currency", currency);
		}
		appData = optionData.containsKey("app_data") ? optionData.get(
				"app_data").toString() : null;
		if (!TextUtils.isEmpty(appData)) {
			mBundle.putString("appData", appData);
		}
		// 兑换比例
		float rate = optionData.containsKey("rate") ? Float
				.parseFloat(optionData.get("rate").toString()) : 0f;
		mBundle.putFloat("rate", rate);
		amount = optionData.containsKey("amount") ? Integer
				.parseInt(optionData.get("amount").toString()) : 0;
		mBundle.putInt("amount", amount);
		String user = optionData.containsKey("user") ? optionData.get("user").toString() : null;
		if (!TextUtils.isEmpty(user)) {
			mBundle.putString("user", user);
		}
		mBundle.putBoolean("amountEditable", amountEditable);

		Intent payIntent = new Intent(ctx, SogouPayActivity.class);
		// Needed because ctx may not be an Activity, and starting an activity from a non-activity
		// context requires a new task.
		payIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(payIntent);
		
		Logger.e("WHTEST", ctx.getPackageName());
	}

	// Clears every piece of static state that pay() set, then closes the screen.
	private void cleanBundle() {
		if (mBundle != null) {
			mBundle.clear();
		}
		appData = null;
		mPayCallbackListener = null;
		finish();
		Logger.d(TAG, "cleanBundle !!!");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called; the result goes only to the page now shown, and only when it is a
		// PayNormalFragment.
		Fragment fragment = (Fragment) getSupportFragmentManager()
				.findFragmentByTag(mLastTag);
		if (null != fragment && fragment instanceof PayNormalFragment) {
			fragmentResult(fragment, requestCode, resultCode, data);
		}
	}

	private void fragmentResult(Fragment fragment, int requestCode,
			int resultCode, Intent data) {
		((PayNormalFragment) fragment).setPayBtnClickable(true);
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy");
	}

	@Override
	public void paySuccess(String orderId, String appData) {
		// With no listener set nothing is forwarded and the screen stays open.
		if (mPayCallbackListener != null) {
			mPayCallbackListener.paySuccess(orderId, appData);
			cleanBundle();
		}
	}

	@Override
	public void payFail(int code, String orderIdorMessage, String appData) {
		if (mPayCallbackListener != null) {
			mPayCallbackListener.payFail(code, orderIdorMessage, appData);
			cleanBundle();
		}
	}

	@Override
	public void onClick(View v) {
		leftNavigationBar(v);
	}
}
