/*
 * A dialog that only passes its context to BaseDialog.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;

/**
 * 类描述：绑定手机号窗口
 */
public class BindPhoneDialog extends BaseDialog {

	public BindPhoneDialog(Context context){
		super(context);
	}
}
