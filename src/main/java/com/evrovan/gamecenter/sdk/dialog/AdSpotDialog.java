/*
 * Shows a square, non-cancelable interstitial whose image loads from the AdBean's img URL.
 * onCreate sizes the window, then initView wires the image and a close icon to onClick, then
 * initData sets the image URL; sizing is redone on every focus change. Each tap sends a
 * PvTranscation with its own label pair and dismisses the dialog, and an image tap also opens an
 * H5 web view activity on the bean's url.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewForH5Activity;
import com.evrovan.gamecenter.sdk.bean.v2.AdBean;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.wan.common.NetworkImageView;

/**
 * 插页广告
 *
 */
public class AdSpotDialog extends BaseAlertDialog implements View.OnClickListener{

	private AdBean mAdBean;
	
	private NetworkImageView posterIv;
	private ImageView closeIv;
	
	public AdSpotDialog(Context context) {
		super(context);
		mContext = context;
	}

	public AdSpotDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public AdSpotDialog(Context context, AdBean bean) {
		super(context);
		mContext = context;
		mAdBean =  bean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The side is 90% of the screen height in landscape and of the width in portrait; a
		// 1920x1080 landscape screen gives 972 by 972.
		setSquareSize(0.9f, isLandScape());
		initView();
		initData();
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		setSquareSize(0.9f, isLandScape());
	}

    /**
     * 初始化视图
     */
    private void initView() {
    	setCanceledOnTouchOutside(false);
    	setCancelable(false);
		super.setContentView(BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_dialog_ad_spot"));
		
		View view = this.getWindow().getDecorView();  
		
		posterIv = (NetworkImageView) view.findViewById(getResIdByName("sogou_game_sdk_iv_poster"));
		posterIv.setOnClickListener(this);
		
		closeIv = (ImageView) view.findViewById(getResIdByName("sogou_game_sdk_iv_close"));
		closeIv.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Without a bean the poster is given no URL.
		if(mAdBean != null){
			posterIv.setImageUrl(mAdBean.img);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == getResIdByName("sogou_game_sdk_iv_close")){
			new PvTranscation(mContext, "guanggao", "guanggao_guanbi", "click", "").get();
			dismiss();
		}else if(id == getResIdByName("sogou_game_sdk_iv_poster")){
			new PvTranscation(mContext, "guanggao", "guanggao_tupian", "click", "").get();
			dismiss();
			// The activity starts after dismiss; FLAG_ACTIVITY_NEW_TASK is needed when mContext is
			// not an Activity.
			Intent intent = new Intent(mContext, SogouWebViewForH5Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("title", "详情");
			intent.putExtra("url", mAdBean.url);
			mContext.startActivity(intent);
		}
	}
}
