/*
 * Collects a name, document type, document number and phone number, checks them locally and posts
 * them with UserAuthTranscation. On success it sets authed to true in the cached user info JSON,
 * synchronizes that user through UserService, calls onAuthSuccess and dismisses. On failure it
 * shows the returned message, calls onAuthFail and stays open for another try. Every dismissal,
 * successful or not, reaches onDismiss, which calls onDialogDismiss. The listener is optional: the
 * one-argument constructor leaves it null and each use is null-checked.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.v2.UserAuthTranscation;
import com.evrovan.gamecenter.sdk.listener.AuthedDialogListener;
import com.evrovan.gamecenter.sdk.service.UserService;
import com.evrovan.gamecenter.sdk.util.StringUtil;
import com.evrovan.wan.common.net.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证ui
 * 
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener,DialogInterface.OnDismissListener {

	private Spinner mSpinner;
	private TextView errorTv;
	private EditText unameEt;
	private EditText docNumEt;
	private EditText phoNumEt;
	private Button submitBtn;
	private Context mContext;
	private AuthedDialogListener listener;

	public RealNameDialog(Context context,AuthedDialogListener listener) {
		super(context);
		mContext = context;
		this.listener = listener;
	}

	public RealNameDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike the alert dialogs, an outside touch may close this one, and that still reaches
		// onDismiss and onDialogDismiss.
		setCanceledOnTouchOutside(true);
		super.setContentView(getLayoutIdByName("sogou_game_sdk_real_name_dialog"));
		super.onCreate(savedInstanceState);
		setNavigation("实名信息", View.GONE, View.VISIBLE, View.GONE);
		setSize(0.9f, 0.9f);
		initView();
	}

	private void initView() {
		mSpinner = (Spinner) findViewById(getResIdByName("sogou_game_sdk_document_type_sp"));
		errorTv = (TextView) findViewById(getResIdByName("sogou_game_sdk_real_name_error_info_tv"));
		unameEt = (EditText) findViewById(getResIdByName("sogou_game_sdk_real_name_et"));
		docNumEt = (EditText) findViewById(getResIdByName("sogou_game_sdk_document_number_et"));
		phoNumEt = (EditText) findViewById(getResIdByName("sogou_game_sdk_phone_number_et"));
		submitBtn = (Button) findViewById(getResIdByName("sogou_game_sdk_real_name_submit_btn"));
		submitBtn.setOnClickListener(this);
		setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		// The click goes to BaseDialog first; only the submit button is handled here.
		super.onClick(v);
		if (v.getId() == getResIdByName("sogou_game_sdk_real_name_submit_btn")) {
		    // The click is tracked before validation, so rejected submissions are counted too.
		    new PvTranscation(mContext,"shimingxinxi","shimingxinxi_tijiao", "click", "").get();
			// Checks run in order: name, document number, phone present, then phone format; the
			// first failure shows its message and stops the submit.
			if (unameEt.getText().toString().trim().length() == 0) {
				errorTv.setVisibility(View.VISIBLE);
				errorTv.setText("请输入您的名字!");
				return;
			} else if (docNumEt.getText().toString().trim().length() == 0) {
				errorTv.setVisibility(View.VISIBLE);
				errorTv.setText("请输入您的证件号码!");
				return;
			} else if (phoNumEt.getText().toString().trim().length() == 0) {
				errorTv.setVisibility(View.VISIBLE);
				errorTv.setText("请输入您的手机号!");
				return;
			} else if (!StringUtil.isMobile(phoNumEt.getText().toString().trim())) {
				errorTv.setVisibility(View.VISIBLE);
				errorTv.setText("手机号格式非法!");
				return;
			}
			errorTv.setVisibility(View.INVISIBLE);
			// Spinner positions are zero-based, so the document type sent is one-based: the first
			// entry is sent as 1.
			int i = mSpinner.getSelectedItemPosition() + 1;
			UserAuthTranscation userAuthTranscation = new UserAuthTranscation(mContext, new HttpCallback() {
				@Override
				public void onSuccess(int code, String msg, Object data) {
					Toast.makeText(mContext, "实名制成功!", Toast.LENGTH_SHORT).show();
					UserInfo userInfo = SogouGamePlatform.getInstance().getUserInfo();
					JSONObject jsonObject = null;
					// If the cached info is not valid JSON, the authed flag is neither stored nor
					// synchronized, yet the listener call and dismissal below still run.
					try {
						jsonObject = new JSONObject(userInfo.getUserInfo());
						jsonObject.put("authed", true);
						userInfo.setUserInfo(jsonObject.toString());
						UserService.getInstance().synchronizeUser(mContext, userInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(listener != null){
						listener.onAuthSuccess();
					}
					// Dismissing here also triggers onDismiss, so the listener receives
					// onAuthSuccess followed by onDialogDismiss.
					dismiss();
				}

				@Override
				public void onFailure(int code, String msg, Object data) {
					// The server message replaces the local error text, and the form keeps its
					// input for resubmission.
					errorTv.setVisibility(View.VISIBLE);
					errorTv.setText(msg);
					if(listener != null){
						listener.onAuthFail();
					}
				}
			}, unameEt.getText().toString().trim(), i, docNumEt.getText().toString().trim(), phoNumEt.getText().toString().trim());
			userAuthTranscation.post();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(listener != null){
			listener.onDialogDismiss();
		}
	}
}
