/*
 * Shows an agreement page inside the SDK: onCreate sets the keyboard mode, inflates a layout found
 * by resource name, sets the header title, wires the back button and loads a fixed HTTPS page into
 * the WebView. The static actionActivity launches it with an explicit Intent from the caller's
 * Context.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

public class SogouAgreeActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens and lets the window resize if the
		// keyboard does appear.
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentViewByName("sogou_game_sdk_agree");

		TextView headText = (TextView) findViewById(getResIdByName(this,
				"sogou_game_sdk_logo_text"));
		headText.setText(getStringIdByName(this,
				"sogou_game_sdk_reg_agree_protocol"));
		backButton = findViewById(getResIdByName(this,
				"sogou_game_sdk_back_img_button"));
		backButton.setOnClickListener(backImgOnClickListener);

		webView = (WebView) findViewById(getResIdByName(this, "sogou_game_sdk_agree_webview"));
		webView.loadUrl("https://account.example/static/agreement.html");
	}

	/**
	 * 启动SogouAgreeActivity
	 * 
	 * @param ctx
	 */
    public static void actionActivity(Context ctx) {
		Intent intent = new Intent(ctx, SogouAgreeActivity.class);
		ctx.startActivity(intent);
	}
}
