/*
 * Shows the feedback form. Submitting, by the button or by releasing Enter in the description
 * field, posts the contact and description with a FeedBackTranscation and shows a loading dialog
 * until regHttpCallback answers. On success the activity toasts and finishes; on failure it only
 * closes the dialog and stays open. The header's right-hand button opens the feedback record page.
 * Page-view events go out through PvTranscation when the page is opened, on submit and when the
 * record list is opened.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.http.transcation.FeedBackTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.wan.common.net.HttpCallback;

public class SogouFeedBackActivity extends BaseActivity {
	private EditText contactInputText;
	private EditText issuesInputText;
	private Button submitBtn;
	private TextView tvHead;
	private TextView tvFeedback;
	private Button recordBtn;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByName("sogou_game_sdk_feed_back");
		tvHead = (TextView) findViewById(getResIdByName(SogouFeedBackActivity.this, "sogou_game_sdk_logo_text"));
		tvHead.setText(BaseActivity.getStringIdByName(SogouFeedBackActivity.this, "sogou_game_sdk_feed_back_head_title"));
		contactInputText = (EditText) findViewById(getResIdByName(SogouFeedBackActivity.this, "sogou_game_sdk_feed_back_contact_input"));
		issuesInputText = (EditText) findViewById(getResIdByName(SogouFeedBackActivity.this, "sogou_game_sdk_feed_back_issues_input"));
		submitBtn = (Button) findViewById(getResIdByName(SogouFeedBackActivity.this, "sogou_game_sdk_feed_back_submitBtn"));
		backButton = findViewById(getResIdByName(SogouFeedBackActivity.this, "sogou_game_sdk_back_img_button"));
		backButton.setOnClickListener(backImgOnClickListener);
		
		recordBtn = (Button) findViewById(getResIdByName(SogouFeedBackActivity.this, "sogou_game_sdk_head_button_container"));
		// The shared header's right-hand button is made visible here to serve as the record
		// button.
		recordBtn.setVisibility(View.VISIBLE);
		
		// A non-null stored message from UserService is shown in its own view; otherwise that view
		// is left as the layout defines it.
		String  feedbackMsg =UserService.getInstance().getfeedbackMsg(this);
		if(feedbackMsg!=null){
			tvFeedback =  (TextView) findViewById(getResIdByName(SogouFeedBackActivity.this, "sogou_game_sdk_feed_back_msg"));
			tvFeedback.setVisibility(View.VISIBLE);
			tvFeedback.setText(feedbackMsg);
		}

		initListeners();
	}

	private void initListeners() {
		contactInputText.addTextChangedListener(contactInputTextWatcher);
		issuesInputText.addTextChangedListener(issuesInputTextWatcher);
		recordBtn.setOnClickListener(recordClickListener);
		issuesInputText.setOnKeyListener(onKeyListener);
		submitBtn.setOnClickListener(submitClickListener);
	}

	/**
	 * Both text watchers are registered in initListeners but have empty bodies, so typing triggers
	 * nothing.
	 */
	private TextWatcher issuesInputTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher contactInputTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendFeedBack();

		}
	};

	private void sendFeedBack() {
		// An empty or whitespace-only description is rejected with a toast and no request is sent;
		// the contact field may be empty.
		if (this.issuesInputText.length() == 0 || "".equals(this.issuesInputText.getText().toString().trim())) {
			Toast.makeText(SogouFeedBackActivity.this, "请填写问题描述", Toast.LENGTH_LONG).show();
		} else {
			// Contact and description are sent as typed, untrimmed, along with the fixed argument
			// 1.
			new FeedBackTranscation(SogouFeedBackActivity.this, regHttpCallback, 1, this.contactInputText.getText().toString(), this.issuesInputText.getText().toString()).post();
			// A new dialog replaces loadingDialog on each submit, so the callbacks dismiss only
			// the most recent one.
			loadingDialog = GameUtil.createLoadingDiaLog(this, "提交中...");
			loadingDialog.show();
			new PvTranscation(null, SogouFeedBackActivity.this, "feedback_page", "feedback_submit").get();
		}
	}

	private View.OnClickListener recordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			SogouFeedBackRecordActivity.actionActivity(SogouFeedBackActivity.this);
			new PvTranscation(null, SogouFeedBackActivity.this, "feedback_page", "feedback_list").get();
		}
	};

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Only the ACTION_UP of Enter submits and consumes the key. The matching ACTION_DOWN
			// and all other keys return false and reach the EditText as usual.
			if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
				sendFeedBack();
				return true;
			}
			return false;
		}
	};

	private HttpCallback regHttpCallback = new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object data) {
			// finish does not return early, so the loading dialog is still dismissed after it.
			Toast.makeText(SogouFeedBackActivity.this, "反馈提交成功", Toast.LENGTH_LONG).show();
			finish();
			if (loadingDialog != null) {
				dismissDialog(loadingDialog);
			}
		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			// On failure the form stays open with its text intact, and no message is shown.
			submitBtn.setClickable(true);
			if (loadingDialog != null) {
				dismissDialog(loadingDialog);
			}
		}
	};

	public static void actionActivity(Context ctx) {
		// The page-view event is sent with the caller's context before the activity is started.
		new PvTranscation(null, ctx, "czzx", "czzx_wtfk").get();
		Intent intent = new Intent(ctx, SogouFeedBackActivity.class);
		ctx.startActivity(intent);
	}

}
