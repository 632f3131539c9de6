/*
 * A payment screen for prepaid phone recharge cards, which subclasses specialise by supplying the
 * card type, icon, channel tag and log tag. onCreate reads the product, amount, rate, currency and
 * user from the fragment arguments. onCreateView fills a spinner with the amounts configured for
 * the card type. pay() checks the chosen amount, card number and password, then fetches a public
 * key. mPubKeyHttpCallback encrypts the card data with that key and posts the order, and
 * mCardPayCallback reports the result to the host activity. Every path that ends an attempt
 * re-enables the pay button through mHandler.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouFeedBackActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.PayNewTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PubKeyTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.Rsa;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCardFragment extends Fragment {
	/**
	 * This runs during field initialisation, before any subclass constructor body, so logTag()
	 * implementations must not depend on subclass instance fields.
	 */
	protected String TAG = logTag();

	private String productName;
	private String currency;
	private String appData;
	private float rate;
	private int amount;
	private boolean amountEditable;
	private String user;

	private int cardType;
	/**
	 * Filled in onCreate from Fragment.getTag(), the tag the fragment was added under, and passed
	 * to SogouPayActivity.setPayChannel on every pay attempt.
	 */
	private String tag;

	/** Spinner选择框 */
	private Spinner mSelectCard;
	private EditText etCardNumber;
	private EditText etCardPassward;
	private Button btPay;

	private TextView tvUser;
	private TextView tvMoney;

	private TextView tvGoods;

	private ImageView ivCardIcon;

	private String userFormat;

	private String amountFormat;

	private String productNameFormat;

	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// 检测activity是否实现了回调接口
		try {
			// The host activity must implement PayCallbackListener, because every success and
			// failure path calls mListener. Otherwise attaching fails with a ClassCastException
			// that names the activity.
			mListener = (PayCallbackListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement PayCallbackListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the selected amount, the entered card data and the HTTP
		// callbacks alive when the activity is recreated, for example on rotation.
		setRetainInstance(true);
		Bundle args = getArguments();
		// With no arguments the fields keep their defaults: null strings, rate 0 and amount 0.
		if (args != null) {
			productName = args.getString("product_name");
			currency = args.getString("currency");
			appData = args.getString("app_data");
			user = args.getString("user");
			rate = args.getFloat("rate");
			amount = args.getInt("amount");
			amountEditable = args.getBoolean("amountEditable");
			Logger.d(TAG, "Receive parameters:productName:" + productName
					+ "currency:" + currency + "appData:" + appData + "rate:"
					+ rate + "amount:" + amount + " amountEditable:"
					+ amountEditable);
		}
		mContext = getActivity();
		// Read once here. It selects the amount list in onCreateView and the page-view events sent
		// after a request.
		cardType = getCardType();
		tag = getTag();
	}

	protected abstract int getCardType();

	protected abstract int getCardIconResource();

	protected abstract String tag();

	protected abstract String logTag();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// Both layouts must define every view id looked up below, because the results are used
		// without checks.
		if (BaseActivity.isLandscape()) {
			int id = BaseActivity.getResIdByName(getActivity(), "layout",
					"sogou_game_sdk_pay_card_land");
			view = inflater.inflate(id, container, false);
		} else {
			int id = BaseActivity.getResIdByName(getActivity(), "layout",
					"sogou_game_sdk_pay_card");
			view = inflater.inflate(id, container, false);
		}

		ivCardIcon = (ImageView) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_card_icon"));
		ivCardIcon.setBackgroundResource(getCardIconResource());

		userFormat = getResources().getString(
				BaseActivity.getStringIdByName(mContext,
						"sogou_game_sdk_pay_user"));
		amountFormat = getResources().getString(
				BaseActivity.getStringIdByName(mContext,
						"sogou_game_sdk_pay_alipay_money"));
		productNameFormat = getResources().getString(
				BaseActivity.getStringIdByName(mContext,
						"sogou_game_sdk_pay_alipay_goods"));

		tvUser = (TextView) view.findViewById(BaseActivity.getResIdByName(
				mContext, "sogou_game_sdk_pay_user"));
		tvUser.setText(String.format(userFormat, user));

		tvMoney = (TextView) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_pay_card_money"));
		tvMoney.setText(String.format(amountFormat, amount));

		tvGoods = (TextView) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_pay_card_goods"));
		// The goods line shows amount times rate. For example, amount 10 and rate 10.0 pass 100.0
		// through GameUtil.converFloat, formatted together with the currency.
		tvGoods.setText(String.format(productNameFormat,
				GameUtil.converFloat(amount * rate), currency));

		mSelectCard = (Spinner) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_pay_spinner_field_item_content"));

		mSelectCard.setPrompt("请选择充值金额");

		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				BaseActivity.getResIdByName(getActivity(), "layout",
						"sogou_game_sdk_pay_simple_spinner_item"));
		// If no amounts are configured for this card type, the app config is parsed again so that
		// a later visit may find them. The spinner stays empty and cardMmount stays null, so pay()
		// stops at the amount check.
		mounts = Constants.amountMap.get(cardType);
		if (mounts == null) {
			GameUtil.appConfigParser(mContext);
			Toast.makeText(mContext, "抱歉没有获取到充值卡金额，请重新进入！",
					Toast.LENGTH_LONG).show();
		}
		if (mounts != null) {
			for (int i = 0; i < mounts.length; i++) {
				// The spinner shows each entry with a yuan suffix, but the raw string kept in
				// mounts is parsed on selection, so entries must be integer strings.
				adapter.add(mounts[i] + "元");
			}
		}

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		mSelectCard.setAdapter(adapter);

		// 添加事件Spinner事件监听
		mSelectCard
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Logger.d(TAG, "onItemSelected");
						// The adapter was filled in the same order as mounts, so position indexes
						// mounts directly. An amount above Constants.MAX_MONEY shows a toast and
						// leaves cardMmount unchanged.
						Integer money = Integer.parseInt(mounts[position]);
						if (money > Constants.MAX_MONEY) {
							Toast.makeText(mContext, "请输入1-100000内的金额！",
									Toast.LENGTH_LONG).show();
							btPay.setClickable(true);
							return;
						}
						// This is the only place cardMmount is set, and pay() refuses to proceed
						// while it is null or blank.
						cardMmount = String.valueOf(money);

						selectCardChanged(money);

					}

					public void onNothingSelected(AdapterView<?> parent) {
						Logger.d(TAG, "onNothingSelected");
					}
				});
		/** 获取编辑框中的卡号和密码 */
		etCardNumber = (EditText) view.findViewById(BaseActivity
				.getResIdByName(getActivity(), "sogou_game_sdk_card_number"));
		etCardPassward = (EditText) view.findViewById(BaseActivity
				.getResIdByName(getActivity(), "sogou_game_sdk_card_pwd"));
		etCardPassward
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// The IME "Go" action on the password field submits exactly like the pay
						// button.
						if (id == EditorInfo.IME_ACTION_GO) {
							pay();
							return true;
						}
						return false;

					}
				});

		/** 获取充值按钮 */
		btPay = (Button) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_card_pay_ok"));
		btPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		/** 链接到意见反馈界面 */
		TextView tvLinks = (TextView) view.findViewById(BaseActivity
				.getResIdByName(mContext, "sogou_game_sdk_pay_links_feedback"));
		GameUtil.linksFeedbackPage(
				mContext,
				tvLinks,
				getString(BaseActivity.getStringIdByName(mContext,
						"sogou_game_sdk_pay_feedback")), new GameUtil.FeedbackListener() {

					@Override
					public void onClick(View widget) {
						Logger.d(TAG, "links feedback page");
						SogouFeedBackActivity.actionActivity(mContext);					}
				});
		return view;
	}

	@Override
	public View getView() {
		return super.getView();
	}

	/**
	 * The button is disabled first. Each early return sends a handler message that re-enables it.
	 * The checks run in the order amount, card number, password, and each one trims its value, so
	 * input of only spaces counts as empty. When all checks pass, the flow continues in
	 * mPubKeyHttpCallback.
	 */
	private void pay() {
		Logger.d(TAG, "Start pay..." + "\n" + "tag:" + tag);
		btPay.setClickable(false);
		SogouPayActivity.setPayChannel(mContext, tag);
		cardNumber = etCardNumber.getEditableText().toString();
		cardPassward = etCardPassward.getEditableText().toString();

		if (cardMmount == null || "".equals(cardMmount.trim())) {
			mHandler.sendEmptyMessage(0);
			return;
		}
		if (cardNumber == null || "".equals(cardNumber.trim())) {
			mHandler.sendEmptyMessage(1);
			return;
		}
		if (cardPassward == null || "".equals(cardPassward.trim())) {
			mHandler.sendEmptyMessage(2);
			return;
		}
		new PubKeyTranscation(mPubKeyHttpCallback).get();
	}

	/**
	 * Going through mHandler makes the button change run on the thread that created the handler,
	 * whichever thread delivered the HTTP failure.
	 */
	private void setPayClickable() {
		mHandler.sendEmptyMessage(6);
	}

	private String[] mounts;

	private PayCallbackListener mListener;

	private String cardMmount;

	private String cardNumber;

	private String cardPassward;

	/**
	 * Example: money 50 and rate 10.0 give 500.0 through converFloat. Both values are wrapped by
	 * redFontString and rendered as HTML.
	 */
	private void selectCardChanged(int money) {
		tvMoney.setText(Html.fromHtml(String.format(amountFormat,
				GameUtil.redFontString(money))));
		tvGoods.setText(Html.fromHtml(String.format(productNameFormat,
				GameUtil.redFontString(GameUtil.converFloat(money * rate)),
				currency)));
	}

	/**
	 * Message codes: 0 to 2 are the validation failures in pay(), 3 is the amount range message, 4
	 * is an accepted order, 5 is a payment error and 6 only re-enables the button. Every handled
	 * code re-enables the button before the default dispatch runs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "请选择充值卡金额！", Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
			case 1:
				Toast.makeText(mContext, "请输入充值卡卡号！", Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
			case 2:
				Toast.makeText(mContext, "请输入充值卡密码！", Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
			case 3:
				Toast.makeText(mContext, "请输入1-100000内的金额！", Toast.LENGTH_LONG)
						.show();
				btPay.setClickable(true);
				break;
			case 4:
				Toast.makeText(mContext, "恭喜你，订单已经受理，请耐心等待！", Toast.LENGTH_LONG)
						.show();
				btPay.setClickable(true);
				break;
			case 5:
				Toast.makeText(mContext, "支付出错了，请重试！", Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
			case 6:
				btPay.setClickable(true);
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	/**
	 * The response data is taken as the public key. The card number and password are joined with a
	 * colon, so "123" and "456" become "123:456", and that string is RSA-encrypted before the
	 * order is posted. A page-view event follows only for the three known card types.
	 */
	private HttpCallback mPubKeyHttpCallback = new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object data) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("sid", SogouGamePlatform.getInstance()
					.getSid() + "");// 搜狗用户标识
			dataMap.put("gid",
					SogouGamePlatform.getInstance().getAppInfo().getGid() + "");// 游戏ID
			dataMap.put("session_key", SogouGamePlatform
					.getInstance().getUserInfo().getSessionKey());
			dataMap.put("user_id", SogouGamePlatform
					.getInstance().getUserInfo().getUserId()
					+ "");// 搜狗用户id
			// 进行公钥加密
			String en = Rsa.encrypt(cardNumber + ":" + cardPassward,
					String.valueOf(data));

			dataMap.put("card", en);// 加密后的卡号和密码
			dataMap.put("product_name", productName);// 商品名称
			dataMap.put("amount", cardMmount);
			// This is the same value as cardType, because getCardType() is called again.
			dataMap.put("card_type",
					String.valueOf(getCardType()));
			dataMap.put("app_data", appData);// app自定义数据

			Logger.d(TAG, "Recharge request params:" + dataMap.keySet());
			new PayNewTranscation(dataMap, mCardPayCallback).post();
			// 移动充值发起充值
			if (cardType == Constants.PayMethod.CHINAMOBILE_PAY.getValue()) {
				new PvTranscation(null, mContext, "czzx", "czzx_ydcz_qrcz")
						.get();
			} else

			// 电信充值发起充值
			if (cardType == Constants.PayMethod.CHINATELECOM_PAY.getValue()) {
				new PvTranscation(null, mContext, "czzx", "czzx_dxcz_qrcz")
						.get();
			} else

			// 联通充值发起充值
			if (cardType == Constants.PayMethod.CHINAUINCOM_PAY.getValue()) {
				new PvTranscation(null, mContext, "czzx", "czzx_ltcz_qrcz")
						.get();
			}
		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			Logger.e(TAG, "Get public key error!");
			setPayClickable();
			mListener.payFail(code, null, appData);

		}
	};
	private HttpCallback mCardPayCallback = new HttpCallback() {
		// This callback object is reused across attempts, so orderId holds the id from the latest
		// successful response on it. Before any success it is null.
		String orderId;

		@Override
		public void onSuccess(int code, String msg, Object data) {
			// The response data must be an Order, or the cast throws.
			Order order = (Order) data;
			orderId = String.valueOf(order.getOrderId());
			Logger.d(TAG, "Success code:" + code + " orderId:" + orderId);
			mListener.paySuccess(orderId, appData);
			mHandler.sendEmptyMessage(4);
			if (cardType == Constants.PayMethod.CHINAMOBILE_PAY.getValue()) {
				new PvTranscation(null, mContext, "gnx", "gnx_ydczcg").get();
			} else

			if (cardType == Constants.PayMethod.CHINATELECOM_PAY.getValue()) {
				new PvTranscation(null, mContext, "gnx", "gnx_dxczcg").get();
			} else

			if (cardType == Constants.PayMethod.CHINAUINCOM_PAY.getValue()) {
				new PvTranscation(null, mContext, "gnx", "gnx_ltczcg").get();
			}

		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			// The failure is always reported with code 2, whatever HTTP code arrived.
			mListener.payFail(2, orderId, appData);
			mHandler.sendEmptyMessage(5);
			Logger.e(TAG, "Recharge error!");

		}
	};

}
