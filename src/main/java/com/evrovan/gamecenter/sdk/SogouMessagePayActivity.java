/*
 * Shows a message-pay screen built from a static option map and pay listener that actionActivity
 * stores before it starts the activity, so actionActivity must run first in the same process.
 * onCreate inflates the layout and appends the current user, the game name and the currency to the
 * labels' existing text. setRateString then rewrites the rate label from the map's "rate" and
 * "currency" entries.
 */
package com.evrovan.gamecenter.sdk;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;

import java.util.Map;

public class SogouMessagePayActivity extends  BaseActivity {

	private TextView		accountText;
	private TextView		gameText;
	private TextView		goodsText;
	private TextView		rateText;
	private Integer			mRate;
	private String 			rateStr;
	/**
	 * Static so the values handed to actionActivity are still there when the new activity instance
	 * runs onCreate; a later actionActivity call replaces them.
	 */
	private static Map<String, Object>			mOptionData;
	private static PayCallbackListener 			mPayCallbackListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated after its process was killed, the screen has no data from actionActivity.
		if (mOptionData == null) {
			finish();
			return;
		}
		setContentViewByName("sogou_pay_messagepay");
		

		backButton = findViewById(getResIdByName(this,"sogou_back_img_button"));
		backButton.setOnClickListener(backImgOnClickListener);
		
		//头部
		
		TextView	headText = (TextView) findViewById(getResIdByName(this,"sogou_logo_text"));
		headText.setText(getStringIdByName(this,"sogou_title_alipay"));
		
		accountText = (TextView)findViewById(getResIdByName(this,"sogou_pay_account"));
		gameText = (TextView)findViewById(getResIdByName(this,"sogou_pay_game"));
		goodsText = (TextView)findViewById(getResIdByName(this,"sogou_pay_goods"));

		String currency = String.valueOf(mOptionData.get("currency"));
		
		// Each label's layout text acts as a prefix, and the value is appended to it.
		accountText.setText(accountText .getText() .toString() + GameUtil.addSuffix(SogouGamePlatform.getInstance().getCurrentUser(this)));
		gameText.setText(gameText.getText().toString() + SogouGamePlatform.getInstance().getAppInfo().getGameName());
		goodsText.setText(goodsText.getText().toString() + currency);
		
		rateText = (TextView)findViewById(getResIdByName(this,"sogou_pay_rate"));
		// The "rate" entry must be an Integer: another type throws ClassCastException here, and a
		// missing entry fails on unboxing in setRateString.
		mRate = (Integer)mOptionData.get("rate");
		
		setRateString(1);
		
	}

	private void setRateString(Integer amount){
		int temp = mRate * amount;
		
		String currency = String.valueOf(mOptionData.get("currency"));
		rateStr = "（1元="+temp+currency+"）";
		String text = rateText.getText().toString();
		// Splitting on the full-width colon keeps only the label part, so a repeated call replaces
		// the old rate instead of appending to it. With rate 10 and amount 1, temp is 10 and the
		// text after the colon becomes （1元=10, then the currency, then ）.
		String[] t = text.split("：");
		rateText.setText(t[0]+"："+rateStr);
	}
	
	public static void actionActivity(Context ctx, Map<String, Object> optionData, PayCallbackListener cbl) {
		mPayCallbackListener = cbl;
		mOptionData = optionData;
		Intent intent = new Intent(ctx, SogouMessagePayActivity.class);
		ctx.startActivity(intent);
	}
}
