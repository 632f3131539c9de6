/*
 * Lets a player pay with a prepaid phone card. The user picks a card type from a dropdown, picks
 * an amount from a dialog, enters the card number and password, and submits. The selection state
 * in cardType and cardMmount is shared by the pickers, pay() and the two HttpCallbacks. Submitting
 * runs as a chain: PubKeyTranscation fetches key data, its success callback encrypts the card
 * details and posts PayNewTranscation, and that result goes to the host activity through
 * PayCallbackListener. Toasts and re-enabling the pay button go through mHandler, and
 * PvTranscation events fire at each stage, keyed by card type.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouFeedBackActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.http.transcation.PayNewTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PubKeyTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.Rsa;
import com.evrovan.gamecenter.sdk.views.AbstractSpinerAdapter;
import com.evrovan.gamecenter.sdk.views.SpinerPopWindow;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneCardFragment extends PayBaseFragment {

	/**
	 * Card type parsed from the chosen dropdown entry and compared with Constants.PayMethod
	 * values; it also keys Constants.amountMap and stays 0 until a type is picked.
	 */
	private int cardType;
	private String amountFormat;
	/**
	 * Picked amount with its last (unit) character removed, for example "50". It is set only by
	 * singleOnClickListener and sent as the amount parameter; null means no amount has been picked
	 * yet.
	 */
	private String cardMmount;
	/**
	 * Card number and password are copied from the input fields in pay() and read later by
	 * mPubKeyHttpCallback when it builds the card parameter.
	 */
	private String cardNumber;
	private String voucherFormat;
	private String cardPassward;
	private String userFormat;
	private String productNameFormat;
	private String gameProductNameFormat;
	private String voucherDefault;
	
	private SogouGamePlatform mSogouGamePlatform;
	public static final String TAG = "PhoneCardFragment";
	private TextView tvUser;
	private TextView tvMoney;
	private TextView tvGoods;
	private TextView tvGameProductName;
	private EditText etCardNumber;
	private EditText etCardPassward;
	private Button btPay;
	
	//sogou_game_sdk_pay_phone_dropdown_rl
	private RelativeLayout mSelectCard;
	private TextView mSelectCardText;
	private ImageView mBtnDropDown;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Display names parsed from the card-name array, index-aligned with the local cardTypes array
	 * in initView, so popup position pos maps to cardTypes[pos].
	 */
	private List<String> nameList = new ArrayList<String>();
	
	private PayCallbackListener mListener;//与Activity通信的回调变量
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Every payment outcome is reported through this listener, so a host that does not
			// implement it fails here at attach time rather than in the middle of a payment.
			mListener = (PayCallbackListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement PayCallbackListener");
		}
	}
	public PhoneCardFragment() {
		// Platform singleton that supplies the sid, gid, session key and user id when the recharge
		// parameters are built.
		mSogouGamePlatform = SogouGamePlatform.getInstance();
	}

	/**
	 * Inflated once and reused across onCreateView calls, so entered text and selections survive
	 * view recreation.
	 */
	View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (BaseActivity.isLandscape()) {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned. The orientation check matters only on the first
			// inflation; later calls reuse whichever layout was inflated first.
			if (rootView != null) {
				ViewGroup p = (ViewGroup) rootView.getParent();
				if (p != null) {
					p.removeView(rootView);
				}
			} else {
				int resId = BaseActivity.getResIdByName(getActivity(), "layout", "sogou_game_sdk_pay_card_land");
				rootView = inflater.inflate(resId, container, false);
				initView(rootView);
			}
		} else {
			if (rootView != null) {
				ViewGroup p = (ViewGroup) rootView.getParent();
				if (p != null) {
					p.removeView(rootView);
				}
			} else {
				int resId = BaseActivity.getResIdByName(getActivity(), "layout", "sogou_game_sdk_pay_card");
				rootView = inflater.inflate(resId, container, false);
				initView(rootView);
			}
		}
		return rootView;
	}
	
	private void initView(View root) {
		// Format strings are loaded once here and reused by selectCardChanged each time an amount
		// is picked.
		amountFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_money"));
		voucherFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_use_voucher"));
		voucherDefault = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_use_voucher_default"));
		gameProductNameFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_product"));
		productNameFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_goods"));
		userFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_user"));
		
		tvUser = (TextView) root.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_user"));
		tvUser.setText(String.format(userFormat, user));
		
		tvMoney = (TextView) root.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_pay_money"));
		tvMoney.setText(Html.fromHtml(String.format(amountFormat, GameUtil.redFontString(amount))));
		
		tvGoods = (TextView) root.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_pay_goods"));
		// The goods label shows the inherited amount multiplied by rate, passed through
		// converFloat and shown with currency; selectCardChanged repeats this with the picked
		// money.
		tvGoods.setText(Html.fromHtml(String.format(productNameFormat, GameUtil.redFontString(GameUtil.converFloat(amount * rate)), currency)));
		
		tvGameProductName = (TextView) root.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_product"));
		// The product row is hidden when there is no product name.
		if (!TextUtils.isEmpty(productName)) {
			tvGameProductName.setText(Html.fromHtml(String.format(gameProductNameFormat, GameUtil.redFontString(productName))));
		} else {
			tvGameProductName.setVisibility(View.GONE);
		}
		
		//请您选择卡类型 onclick 
		mSelectCard = (RelativeLayout) root.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_pay_phone_dropdown_rl"));
		mSelectCardText = (TextView) root.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_pay_phone_dropdown"));
		mBtnDropDown = (ImageView) root.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_pay_phone_right_button_dropdown"));
		
		//处理spinner数据
		String[] cardNames = getResources().getStringArray(BaseActivity.getResIdByName(mContext, "array", "sogou_game_sdk_pay_phone_card_name"));
		final String[] cardTypes = new String[cardNames.length];
		// Cleared so a repeated initView does not append duplicates. Each array entry has the form
		// "name:type": an entry "A:2" adds "A" to nameList and "2" to cardTypes. An entry without
		// a colon throws ArrayIndexOutOfBoundsException at cardNums[1].
		nameList.clear();
		for (int i=0;i<cardNames.length;i++) {
			String[] cardNums = cardNames[i].split(":");
			nameList.add(cardNums[0]);
			cardTypes[i] = cardNums[1];
		}
		
		mSpinerPopWindow = new SpinerPopWindow(mContext);
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
			@Override
			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= nameList.size()){
					String value = nameList.get(pos);
					mSelectCardText.setText(value);
					Logger.i(TAG, "mSelectCardText setText");
					
					// cardType changes as soon as a type is picked, before any amount is chosen.
					// cardMmount can therefore still hold an amount from the previous type, and
					// pay() rejects it unless the new type also lists it.
					cardType = Integer.parseInt(cardTypes[pos]);
					
					String[] mounts = Constants.amountMap.get(cardType);
					// With no amounts known for this type, the config is reloaded and the user is
					// told to re-enter. No dialog is shown, so cardMmount keeps its old value.
					if(null==mounts ){
						GameUtil.appConfigParser(mContext);
						Toast.makeText(mContext, "抱歉没有获取到充值卡金额，请重新进入！", Toast.LENGTH_LONG).show();
						return;
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("请选择充值金额");
					
					// 设置一个下拉的列表选择项
					builder.setSingleChoiceItems(mounts, 0,
							singleOnClickListener);
					// Not cancelable and without buttons, so the dialog closes only when an item
					// is clicked. The initial check on item 0 does not by itself set cardMmount.
					builder.setCancelable(false);
					builder.show();
				}
			}
		});
		mSelectCard.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The arrow switches to its "up" drawable while the popup is open;
				// mDropdownListener switches it back on dismiss.
				mBtnDropDown .setBackgroundResource(
						BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_dropup"));
				Logger.e("", "showSpinWindow");
				// The popup width matches the label so the list lines up under it.
				mSpinerPopWindow.setWidth(mSelectCardText.getWidth());
				mSpinerPopWindow.showAsDropDown(mSelectCardText);
				mSpinerPopWindow.setOnDismissListener(mDropdownListener);
			}
		});		
		
		etCardNumber = (EditText) root.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_card_number"));
		
		etCardPassward = (EditText) root.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_card_pwd"));
		etCardPassward.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Go action on the password field submits the same way as the pay
				// button.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					pay();
					return true;
				}
				return false;
			}
		});
		
		btPay = (Button) root.findViewById(BaseActivity.getResIdByName(getActivity(), "sogou_game_sdk_pay_ok"));
		btPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});

		//链接充值说明
		TextView tvTips = (TextView) root.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_tips"));
		String link = Constants.tipsMap.get("recharge_card");
		// The tips row is made visible only when tipsMap has a "recharge_card" link; otherwise it
		// keeps its layout visibility.
		if (link != null) {
			tvTips.setVisibility(View.VISIBLE);
			GameUtil.clickLinks(mContext, tvTips, link, new GameUtil.ClickLinksListener() {
				@Override
				public void onClick(String url) {
					if (url != null) {
						SogouWebViewActivity.actionActivity(mContext, url);
					} else {
						Toast.makeText(mContext, "URL地址为空，无法打开", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		
		//链接意见反馈页面
		TextView tvLinks = (TextView) root.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_links_feedback"));
		String linkText = getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_feedback"));
		GameUtil.linksFeedbackPage(mContext, tvLinks, linkText, new GameUtil.FeedbackListener() {
			@Override
			public void onClick(View widget) {
				Logger.d(TAG, "links feedback page");
				SogouFeedBackActivity.actionActivity(mContext);
			}
		});
	}
	
	//充值金额选择对话框的处理函数
	private android.content.DialogInterface.OnClickListener singleOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			AlertDialog ad = (AlertDialog) dialog;
			if (which >= 0) {
				String value = (String) ad.getListView().getAdapter().getItem(which);	
				Logger.d(TAG,"onItemSelected" + value);
				// The trailing unit character is stripped, so "100元" becomes "100". That value is
				// stored in cardMmount and passed as 100 to selectCardChanged; text that is not an
				// integer would throw NumberFormatException.
				if(null != value) {
					// 去掉末尾的单位字符
					cardMmount = value.substring(0, value.length() -1);
					selectCardChanged(Integer.parseInt(cardMmount));
				}
			}
			// Dismissed even when no item value was read, so the non-cancelable dialog cannot stay
			// open.
			dialog.dismiss();
		}
	};
	
	private PopupWindow.OnDismissListener mDropdownListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if (mBtnDropDown != null){
				mBtnDropDown.setBackgroundResource(
						BaseActivity.getDrawbleIdByName(mContext, "sogou_game_sdk_pay_dropdown"));
			}
		}
		
	};

	@Override
	public View getView() {
		return super.getView();
	}

	
	private void pay() {
		//充值卡按钮事件   
		//充值卡\确认支付(充值)_充值中心
		if (cardType == Constants.PayMethod.CHINAMOBILE_PAY.getValue())
			new PvTranscation(null, mContext, "czzx", "czzx_ydcz_qrcz").get();
		else if (cardType == Constants.PayMethod.CHINATELECOM_PAY.getValue())
			new PvTranscation(null, mContext, "czzx", "czzx_dxcz_qrcz").get();
		if (cardType == Constants.PayMethod.CHINAUINCOM_PAY.getValue())
			new PvTranscation(null, mContext, "czzx", "czzx_ltcz_qrcz").get();
		
		Logger.d(TAG, "Start pay...\n" + "pay type:" + cardType);
		// Disabled before validation to block double submission. Each validation failure sends a
		// handler message that re-enables the button, and the key request path re-enables it from
		// its callbacks.
		btPay.setClickable(false);
		// sogou_game_sdk_pay_left_side_4
		SogouPayActivity.setPayChannel(mContext,
				"sogou_game_sdk_pay_left_side_4");
		this.cardNumber = etCardNumber.getEditableText().toString();
		this.cardPassward = etCardPassward.getEditableText().toString();
		// A null or blank amount is treated like an unlisted one and sends message 0.
		if (this.cardMmount != null && !"".equals(this.cardMmount.trim())) {

			// mounts can be null when amountMap has no entry for cardType, and the amount then
			// counts as not listed; the selection dialog and onResume only reload the config, they do
			// not fill this entry synchronously.
			String[] mounts = Constants.amountMap.get(cardType);

			boolean todo = false;
			String cardMmountStr = this.cardMmount + "元";
			for (int i = 0; mounts != null && i < mounts.length; i++) {
				if (mounts[i].equals(cardMmountStr))
					todo = true;
			}

			if (!todo)
				mHandler.sendEmptyMessage(0);
			else if (cardNumber == null || "".equals(cardNumber.trim()))
				mHandler.sendEmptyMessage(1);
			else if (cardPassward == null || "".equals(cardPassward.trim()))
				mHandler.sendEmptyMessage(2);
			else {
				// The payment continues asynchronously in mPubKeyHttpCallback; the button stays
				// disabled until a callback re-enables it.
				new PubKeyTranscation(mPubKeyHttpCallback).get();
			}
		} else {
			mHandler.sendEmptyMessage(0);
		}
	}
	
	private void setPayClickable(){
		mHandler.sendEmptyMessage(6);
	}
	/**
	 * Refreshes the amount and goods labels for a newly picked amount with the same formats
	 * initView used, so the goods value is money times rate.
	 */
	private void selectCardChanged(int money) {
		tvMoney.setText(Html.fromHtml(String.format(amountFormat,
				GameUtil.redFontString(money))));
		tvGoods.setText(Html.fromHtml(String.format(productNameFormat, GameUtil.redFontString(GameUtil.converFloat(money * rate)), currency)));
	}

	/**
	 * Carries toasts and pay-button re-enabling, with messages handled on the looper of the thread
	 * that created the fragment. Codes: 0 means the amount is missing or not listed, 1 an empty
	 * card number, 2 an empty password, 4 an accepted order, 5 a failed card payment, and 6 only
	 * re-enables the button.
	 */
	private Handler mHandler = new Handler() {
		/**
		 * Handle the message
		 * 
		 * @param msg
		 *            A {@link android.os.Message Message} object
		 */
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "请选择充值卡", Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
			case 1:
				Toast.makeText(mContext, "请输入充值卡卡号", Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
			case 2:
				Toast.makeText(mContext, "请输入充值卡密码", Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
			case 3:
				Toast.makeText(mContext, "请输入1-100000内的金额", Toast.LENGTH_LONG)
						.show();
				btPay.setClickable(true);
				break;
			case 4:	
				Toast.makeText(mContext, "恭喜你，订单已经受理，请耐心等待",
						Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
				
			case 5:
				Toast.makeText(mContext, "支付出错了，请重试",
						Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				break;
			case 6:
				btPay.setClickable(true);
				break;
			}
			// Calling through keeps the default Handler dispatch to message callbacks and
			// handleMessage after the switch.
			super.dispatchMessage(msg);
		}
	};

	private HttpCallback mPubKeyHttpCallback = new HttpCallback() {

		@Override
		public void onFailure(int code, String msg, Object data) {
			Logger.e(TAG, "Get public key error!");
			// The failure is recorded with its text, the button is re-enabled, and payFail gets
			// the request's own code with no order id.
			new PvTranscation(null, mContext, "czzx", "gnx_dhckhqmye", "Get public key error!").get();
			setPayClickable();
			mListener.payFail(code, null, appData);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int code, String msg, Object data) {
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("sid",
					String.valueOf(mSogouGamePlatform.getSid()));
			dataMap.put("gid",
					String.valueOf(mSogouGamePlatform.getGameConfig()
							.getGid()));
			dataMap.put(
					"session_key",
					mSogouGamePlatform.getUserInfo()
							.getSessionKey());
			dataMap.put(
					"user_id",
					String.valueOf(mSogouGamePlatform.getUserInfo().getUserId()));
			
			// Number and password are joined as "number:password" and passed to Rsa.encrypt
			// together with the string form of the key request's data; only the result goes into
			// the request.
			String card = cardNumber + ":" + cardPassward;
			card = Rsa.encrypt(card, String.valueOf(data));
			dataMap.put("card", card);
			dataMap.put("product_name", productName);
			dataMap.put("amount", cardMmount);
			dataMap.put("card_type", String.valueOf(cardType));
			dataMap.put("app_data", appData);
			// Only the key set is logged, so the card and session values stay out of the log.
			Logger.d(TAG, "Recharge request params:" + dataMap.keySet());

			// The result arrives in mCardPayCallback. The events below fire right after posting,
			// whatever the outcome.
			new PayNewTranscation(dataMap, mCardPayCallback).post();
			
			//充值请求-请求中心_充值中心
			if (cardType == Constants.PayMethod.CHINAMOBILE_PAY.getValue())
				new PvTranscation(null, mContext, "czzx", "czzx_ydcz_qrcz_tgjy").get();
			else if (cardType == Constants.PayMethod.CHINATELECOM_PAY.getValue())
				new PvTranscation(null, mContext, "czzx", "czzx_dxcz_qrcz_tgjy").get();
			if (cardType == Constants.PayMethod.CHINAUINCOM_PAY.getValue())
				new PvTranscation(null, mContext, "czzx", "czzx_ltcz_qrcz_tgjy").get();
		}
	};
	
	private HttpCallback mCardPayCallback = new HttpCallback() {

		// Holds the id from the last successful order and is read by onFailure; it is null until
		// an onSuccess has stored one.
		String orderId;

		@Override
		public void onFailure(int code, String msg, Object data) {

			// Reports the fixed code 2 to the listener rather than the HTTP code, and then
			// re-enables the button through message 5.
			mListener.payFail(2, orderId, appData);
			mHandler.sendEmptyMessage(5);
			Logger.e(TAG, "Recharge error!");
			
			//充值失败-请求中心_充值中心
			if (cardType == Constants.PayMethod.CHINAMOBILE_PAY.getValue())
				new PvTranscation(null, mContext, "gnx", "gnx_ydczsb").get();
			else if (cardType == Constants.PayMethod.CHINATELECOM_PAY.getValue())
				new PvTranscation(null, mContext, "gnx", "gnx_dxczsb").get();
			if (cardType == Constants.PayMethod.CHINAUINCOM_PAY.getValue())
				new PvTranscation(null, mContext, "gnx", "gnx_ltczsb").get();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int code, String msg, Object data) {			
			// The success data is expected to be an Order; any other type throws
			// ClassCastException before the listener is told.
			Order order = (Order) data;
			orderId = String.valueOf(order.getOrderId());
			Logger.d(TAG, "Success code:" + code + " orderId:" + orderId);
			// The host is notified before the toast and button re-enable are queued.
			mListener.paySuccess(orderId, appData);
			mHandler.sendEmptyMessage(4);
			
			//sogou相应_请求中心
			if (cardType == Constants.PayMethod.CHINAMOBILE_PAY.getValue())
				new PvTranscation(null, mContext, "gnx", "gnx_ydczcg").get();
			else if (cardType == Constants.PayMethod.CHINATELECOM_PAY.getValue())
				new PvTranscation(null, mContext, "gnx", "gnx_dxczcg").get();
			if (cardType == Constants.PayMethod.CHINAUINCOM_PAY.getValue())
				new PvTranscation(null, mContext, "gnx", "gnx_ltczcg").get();

			return;
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Before any pick, cardType is 0. If amountMap has no list for the current type, the
		// config is reloaded here so a later selection can find its amounts.
		String[] mounts = Constants.amountMap.get(cardType);				
        if(null==mounts ){
        	GameUtil.appConfigParser(mContext);
        }
	}
}
