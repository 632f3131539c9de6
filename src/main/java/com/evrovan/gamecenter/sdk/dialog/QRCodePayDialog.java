/*
 * Shows an order summary built from a key/value map and lets the user close it or pick one of two
 * QR payment methods. initView binds the views and loads the format strings that initData then
 * fills from the map, so onCreate must call them in that order. Choosing a method opens a
 * QRCodeAliPayDialog with the same map and listener and dismisses this one. Closing reports a
 * cancelled payment through payFail. Only the three-argument constructor stores the map and
 * listener that these steps read.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;

import java.util.Map;

public class QRCodePayDialog extends BaseAlertDialog implements View.OnClickListener{
	private TextView payAccountTv;
	private TextView payNumTv;
	private TextView buyNumTv;
	private TextView goodsTv;

	private PayCallbackListener listener;
	private View alipayTv;
	private View wechatTv;
	private Map<String,Object> objectMap;
	/**
	 * Failure code handed to payFail when the user closes the dialog without choosing a method.
	 */
	private static final int CANCEL_PAY = 10;
	
	private String userFormat;
	private String payFormat;
	private String buyFormat;
	private String goodsFormat;
	private String appData;

	public QRCodePayDialog(Context context, Map<String,Object> objectMap, PayCallbackListener listener) {
		super(context);
		mContext = context;
		this.objectMap = objectMap;
		this.listener = listener;
	}

	public QRCodePayDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width and height fractions are swapped between orientations; onWindowFocusChanged
		// repeats this so the size follows a rotation.
		if (isLandScape()) {
			setSize(0.5f, 0.9f);
		} else {
			setSize(0.9f, 0.5f);
		}
		initView();
		initData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isLandScape()) {
			setSize(0.5f, 0.9f);
		} else {
			setSize(0.9f, 0.5f);
		}
	}
	
	private void initData() {
		// Each cast fixes the type the caller must store: Strings for user, app_data, currency and
		// product_name, a Float for rate and an Integer for amount; a missing rate or amount fails
		// on unboxing.
		String user = (String) objectMap.get("user");
		float rate = (Float) objectMap.get("rate");
		int amount = (Integer) objectMap.get("amount");
		appData = (String) objectMap.get("app_data");
		// The converted price line is hidden when either factor is zero, e.g. rate 0 with amount
		// 6; with rate 10 and amount 6 it is built from 60 and the currency.
		if((rate*amount)==0){
			buyNumTv.setVisibility(View.GONE);
		}
		String currency = (String) objectMap.get("currency");
		String productName = (String) objectMap.get("product_name");
		payAccountTv.setText(String.format(userFormat,user));
		payNumTv.setText(Html.fromHtml(String.format(payFormat,GameUtil.redFontString(amount))));
		buyNumTv.setText(Html.fromHtml(String.format(buyFormat,GameUtil.redFontString(GameUtil.converFloat(rate*amount)),currency)));
		goodsTv.setText(Html.fromHtml(String.format(goodsFormat,GameUtil.redFontString(productName))));
	}

	private void initView() {
		// Neither the back key nor an outside touch closes the dialog, so the close view is the
		// only path that reports a cancellation.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		super.setContentView(BaseActivity.getLayoutIdByName(mContext, "dialog_qr_code"));
		View view = getWindow().getDecorView();
		payAccountTv = (TextView) view.findViewById(getResIdByName("qr_code_pay_account"));
		payNumTv = (TextView) view.findViewById(getResIdByName("qr_code_pay_num"));
		buyNumTv = (TextView) view.findViewById(getResIdByName("qr_code_pay_buy_num"));
		goodsTv = (TextView) view.findViewById(getResIdByName("qr_code_pay_goods"));
		view.findViewById(getResIdByName("qr_code_pay_close")).setOnClickListener(this);
		alipayTv = view.findViewById(getResIdByName("qr_code_pay_alipay"));
		alipayTv.setOnClickListener(this);
		wechatTv =view.findViewById(getResIdByName("qr_code_pay_wechat"));
		wechatTv.setOnClickListener(this);
		userFormat = mContext.getResources().getString(getStringIdByName("qr_code_pay_account"));
		buyFormat = mContext.getResources().getString(getStringIdByName("qr_code_pay_buy_num"));
		goodsFormat = mContext.getResources().getString(getStringIdByName("qr_code_pay_buy_goods"));
		payFormat = mContext.getResources().getString(getStringIdByName("qr_code_pay_number"));
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by resource name on each click and compared with the clicked view.
		if(v.getId()==getResIdByName("qr_code_pay_close")){
			// The listener gets the cancel code, no message and the app_data value read in
			// initData.
			listener.payFail(CANCEL_PAY, null ,appData);
			dismiss();
			Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
		}else if(v.getId()==getResIdByName("qr_code_pay_alipay")){
			// Disabling the other method's view keeps a second tap from opening a competing
			// payment dialog before this one is gone.
			wechatTv.setClickable(false);
			QRCodeAliPayDialog qrCodeAliPayDialog = new QRCodeAliPayDialog(mContext, QRCodeAliPayDialog.ALI_PAY, objectMap, listener);
			qrCodeAliPayDialog.show();
			dismiss();
		}else if(v.getId()==getResIdByName("qr_code_pay_wechat")){
			alipayTv.setClickable(false);
			QRCodeAliPayDialog qrCodeAliPayDialog = new QRCodeAliPayDialog(mContext, QRCodeAliPayDialog.WECHAT_PAY, objectMap, listener);
			qrCodeAliPayDialog.show();
			dismiss();
		}
		
	}


}
