/*
 * Shows a notice dialog whose title and body text come from an AdBean and which closes only
 * through its OK button. onCreate sizes the window for the current orientation, then initView
 * inflates the layout and looks up the views, then initData fills them, so initData must run after
 * initView. The same sizing is reapplied whenever window focus changes.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.bean.v2.AdBean;

/**
 * 公告对话框
 *
 */
public class AdNoticeDialog extends BaseAlertDialog implements View.OnClickListener{

	/**
	 * Set only by the three-argument constructor; otherwise it stays null and the layout's own
	 * text is left in place.
	 */
	private AdBean mAdBean;
	
	private TextView titleTv;
	private TextView contentTv;
	private Button okBtn;
	
	public AdNoticeDialog(Context context) {
		super(context);
		mContext = context;
	}

	public AdNoticeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public AdNoticeDialog(Context context, AdBean bean) {
		super(context);
		mContext = context;
		mAdBean = bean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape takes half the screen width and 90% of its height, portrait the reverse; a
		// 1080x1920 portrait screen gives 972 by 960.
		if(isLandScape()){
			setSize(0.5f, 0.9f);
		}else{
			setSize(0.9f, 0.5f);
		}
		
		initView();
		initData();
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(isLandScape()){
			setSize(0.5f, 0.9f);
		}else{
			setSize(0.9f, 0.5f);
		}
	}

    /**
     * 初始化视图
     */
    private void initView() {
    	// Back key and outside taps are both disabled, so the OK button is this class's only way
    	// to close the dialog.
    	setCanceledOnTouchOutside(false);
    	setCancelable(false);
		super.setContentView(BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_dialog_ad_notice"));
		
		View view = this.getWindow().getDecorView();  
		
		titleTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_title"));
		contentTv = (TextView) view.findViewById(getResIdByName("sogou_game_sdk_tv_content"));
		okBtn = (Button) view.findViewById(getResIdByName("sogou_game_sdk_dialog_btn_ok"));
		okBtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		if(mAdBean != null){
			titleTv.setText(mAdBean.title);
			contentTv.setText(mAdBean.content);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		int okId = getResIdByName("sogou_game_sdk_dialog_btn_ok");
		if(id == okId){
			dismiss();
		}
	}

}
