/*
 * Shows a card payment form where the user picks debit or credit and may edit the amount, then
 * posts an order request. onCreate reads the arguments into fields, and onCreateView renders them
 * into labels. totalAmount starts as the argument amount and is replaced by whatever the editable
 * field parses to. pay() runs from the button or the keyboard's Go action: it disables the button
 * and sends the request. mPayHttpCallback then hands the returned order to the aliwap activity or
 * reports failure through mListener, re-enabling the button either way.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouAliwapActivity;
import com.evrovan.gamecenter.sdk.activity.SogouFeedBackActivity;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.AliBankPayTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AliwapFragment extends Fragment implements View.OnClickListener{

	private final static String TAG = AliwapFragment.class.getSimpleName();
	
	private Context mContext;
	private PayCallbackListener mListener;
	
	private Button btPay;
	
	private TextView tvUser;
	private TextView tvAmount;
	private TextView tvProductName;
	private RadioGroup rgSelectCard;
	private EditText etInputAmount;
	/**
	 * Starts true, so a group the user never touches sends type 1 in pay().
	 */
	private boolean isDebitCard = true;
	
	/**
	 * This is the amount actually sent. It equals amount unless the editable field holds other
	 * text, and it becomes 0 for unparsable input, which pay() then rejects.
	 */
	private int totalAmount;
	
	private String user;
	private String productName;
	private String currency;
	private int amount;
	private float rate;
	private String appData;
	private boolean amountEditable;
	
	/**
	 * These format strings are loaded in onCreateView, so setRedAmount must not run before the
	 * view exists.
	 */
	private String userFormat;
	private String amountFormat;
	private String productNameFormat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it the parsed arguments and the entered amount, across
		// activity re-creation such as rotation.
		setRetainInstance(true);
		Bundle bundle = getArguments();
		// Without arguments every field keeps its default: null strings, zero amount and rate, and
		// a fixed, non-editable amount.
		if ( bundle != null ) {
			productName = bundle.getString("product_name");
			currency = bundle.getString("currency");
			appData = bundle.getString("app_data");
			user = bundle.getString("user");
			rate = bundle.getFloat("rate");
			amount = bundle.getInt("amount");
			amountEditable = bundle.getBoolean("amountEditable");
			Logger.d(TAG, "Receive parameters:\n"
					+ "productName:" + productName
					+ "currency:" + currency
					+ "appData:" + appData
					+ "rate:" + rate
					+ "amount:" + amount + " amountEditable:" +amountEditable);
		}
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement PayCallbackListener, because both payment callbacks
			// report failures through it.
			mListener = (PayCallbackListener) activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement PayCallbackListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int resId;
		
		mContext = getActivity();
		// Views are looked up by resource name, so the landscape and portrait layouts must define
		// the same ids.
		if ( BaseActivity.isLandscape() ) {
			resId = BaseActivity.getResIdByName(getActivity(), "layout", "sogou_game_sdk_pay_aliwap_land");
		} else {
			resId = BaseActivity.getResIdByName(getActivity(), "layout", "sogou_game_sdk_pay_aliwap");
		}
		View view = inflater.inflate(resId, container, false);
		
		userFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_user"));
		amountFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_alipay_money"));
		productNameFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_alipay_goods"));
		
		tvUser = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_aliwap_user"));
		tvUser.setText(String.format(userFormat, user));
		
		tvAmount = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_aliwap_money"));
		tvAmount.setText(Html.fromHtml(String.format(amountFormat, GameUtil.redFontString(amount))));
		
		tvProductName = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_aliwap_goods"));
		// The product line shows amount times rate with the currency; for example, amount 10 and
		// rate 10 pass 100 through converFloat before it is coloured.
		tvProductName.setText(Html.fromHtml(String.format(productNameFormat, GameUtil.redFontString(GameUtil.converFloat(amount * rate)), currency)));
		
		rgSelectCard = (RadioGroup) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_aliwap_rg"));
		rgSelectCard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the debit option's id sets true; any other checked id, including -1 for a
				// cleared group, means credit.
				if ( checkedId == BaseActivity.getResIdByName(mContext, "sogou_game_sdk_aliwap_rg_debit_card")) {
					isDebitCard = true;
				} else {
					isDebitCard = false;
				}
				Logger.d(TAG, "onCheckedChanged isDebitCard:" + isDebitCard);
			}
		});
		
		etInputAmount = (EditText) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_aliwap_input"));
		etInputAmount.setEnabled(amountEditable);
		etInputAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// The Go action submits exactly like the pay button; other actions return false
				// and keep default handling.
				if ( arg1 == EditorInfo.IME_ACTION_GO ) {
					pay();
					return true;
				}
				return false;
			}
		});
		
		// Seeds the sent amount before any text change, so a fixed-amount form pays the argument
		// amount.
		totalAmount = amount;
		
		if ( amountEditable ) {
			etInputAmount.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String text = s.toString();
					// An emptied box falls back to the argument amount instead of 0. Text that is
					// not a whole number, or is too large for an int, counts as 0.
					if ( !"".equals(text) ) {
						Logger.d(TAG, "Total amount: text changed:" + text);
						try {
							totalAmount = Integer.parseInt(text);
						} catch (NumberFormatException e) {
							totalAmount = 0;
						}
						setRedAmount(totalAmount);
					} else {
						totalAmount = amount;
						setRedAmount(totalAmount);
						Logger.d(TAG, "Total amount: text changed:" + amount);
					}
				}
			});
		} else {
			etInputAmount.setVisibility(View.GONE);
		}
		
		btPay = (Button) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_aliwap_pay_ok"));
		btPay.setOnClickListener(this);
		
		TextView tvLinks = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_links_feedback"));
		GameUtil.linksFeedbackPage(mContext, tvLinks, getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_feedback")), new GameUtil.FeedbackListener() {
			
			@Override
			public void onClick(View widget) {
				Logger.d(TAG, "links feedback page");
				SogouFeedBackActivity.actionActivity(mContext);
			}
		});
		
		return view;
	}
	
	/**
	 * Rewrites both labels for a new amount. Unlike onCreateView, the product line gets the raw
	 * float product, so amount 5 with rate 10 passes 50.0.
	 */
	private void setRedAmount(int amount){
		tvAmount.setText(Html.fromHtml(String.format(amountFormat, GameUtil.redFontString(amount))));
		tvProductName.setText(Html.fromHtml(String.format(productNameFormat, GameUtil.redFontString(Float.valueOf(amount * rate)), currency)));
	}

	private void pay() {
		// The button stays unclickable while a request is out; the early return and both callback
		// paths turn it back on.
		btPay.setClickable(false);

		// The channel is recorded before validation, so a rejected amount still sets it.
		SogouPayActivity.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_2");
		// Zero or negative totals, including unparsable text mapped to 0, stop here with a toast.
		if ( totalAmount <= 0 ) {
			Toast.makeText(mContext, "请输入1-100000内的金额！", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			return;
		}
		
		Map<String, String> dataMap = new HashMap<String, String>();
		// Numeric values become strings by concatenation with an empty string.
		dataMap.put("sid", SogouGamePlatform.getInstance().getSid() + "");
		dataMap.put("gid", SogouGamePlatform.getInstance().getAppInfo().getGid() + "");
		dataMap.put("user_id", SogouGamePlatform.getInstance().getUserInfo().getUserId() + "");
		dataMap.put("session_key", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		dataMap.put("product_name", productName);
		dataMap.put("amount", String.valueOf(totalAmount));
		// Type 1 means debit and 2 means credit; the two card fragments each send one of these
		// codes as a fixed value.
		if ( isDebitCard ) { // 储蓄卡
			dataMap.put("type", "1");
		} else {
			dataMap.put("type", "2");
		}
		dataMap.put("app_data", appData);
		
		// The post is asynchronous and its result arrives in mPayHttpCallback; the page-view hit
		// below is sent without waiting for it.
		AliBankPayTranscation mPayTranscation = new AliBankPayTranscation(dataMap, mPayHttpCallback);
		mPayTranscation.post();
		
		//PV统计 --------
		new PvTranscation(null, mContext, "czzx", "czzx_wycz_qrcz").get();
	}
	
	private HttpCallback mPayHttpCallback = new HttpCallback() {
		
		// This field is shared by both callbacks and never reset. It stays null until a success
		// arrives, and later failures report the most recent successful order's id.
		String orderId;
		
		@Override
		public void onSuccess(int code, String msg, Object data) {
			try {
				// Data that is not an Order, or is null, throws here and lands in the catch, which
				// reports failure code 2.
				Order order = (Order)data;
				orderId = order.getOrderId();
				Logger.d(TAG, "PayHttpCallback success code:" + code + " msg:" + msg + " order:" + order);
				// orderId is set before this call, so if the hand-off throws, the failure report
				// carries the new id.
				SogouAliwapActivity.pay(mContext, appData, order, mListener);
				btPay.setClickable(true);
			} catch (Exception e) {
				e.printStackTrace();
				btPay.setClickable(true);
				mListener.payFail(2, orderId, appData);
			}
		}
		
		@Override
		public void onFailure(int code, String msg, Object data) {
			Logger.e(TAG, "PayHttpCallback failure code:" + code + " msg:" + msg);
			// Passes the server's code straight to the host, unlike the fixed code 2 used when
			// handling a success fails.
			mListener.payFail(code, orderId, appData);
			btPay.setClickable(true);
			Toast.makeText(mContext, "支付出错了，请重试！", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onClick(View v) {
		pay();
	}

}
