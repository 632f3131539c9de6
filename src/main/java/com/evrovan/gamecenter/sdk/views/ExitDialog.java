/*
 * Shows an exit confirmation dialog with an optional advertising image built from an ad stored as
 * JSON. Subclasses supply exit, which runs only when the quit button is tapped, after the dialog
 * is dismissed. Back presses and cancels each log a page-view event and just dismiss. The window
 * is sized to the same screen fractions on creation and on every focus change.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewForH5Activity;
import com.evrovan.gamecenter.sdk.bean.v2.AdBean;
import com.evrovan.gamecenter.sdk.dialog.BaseAlertDialog;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.service.AdService;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.NetworkImageView;

import java.lang.reflect.Type;

/**
 * 显示退出游戏dialog
 * 
 */
public abstract class ExitDialog extends BaseAlertDialog {
    private NetworkImageView adIv;
    private Button quitBtn;
    @SuppressWarnings("unused")
	private AdService ads  = AdService.getInstance();
        
    /**
     * Called by the quit button after dismiss; back presses, cancels and outside taps never call
     * it.
     */
    public abstract void exit();
    
    
    @Override
    public void onBackPressed() {
    	new PvTranscation(null, getContext(), "ads", "ads_back_return").get();
    	dismiss();
    }

	public ExitDialog(Context context) {
		super(context, BaseActivity.getStyleIdByName(context, "sogou_game_sdk_exit_dialog"));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sizes the window by these screen fractions through the base class; onWindowFocusChanged
		// reapplies the same call so the size holds when focus returns.
		setSameSize(0.9f, 0.4f, isLandScape());
		init();
	}
	
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	    	super.onWindowFocusChanged(hasFocus);
	    	setSameSize(0.9f, 0.4f, isLandScape());
	    }
	
	private void init() {
		setCanceledOnTouchOutside(true);
		// Outside taps cancel the dialog, so they are logged as a cancel rather than as a back
		// press.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				new PvTranscation(null, getContext(), "ads", "ads_cancel_return").get();
				dismiss();
			}
		});

		super.setContentView(BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_exit_dialog"));
		View view = getWindow().getDecorView();
		adIv = (NetworkImageView) view
				.findViewById(BaseActivity.getResIdByName(mContext,
						"sogou_game_sdk_iv_image"));
		Gson gson = new Gson();
		Type type = new TypeToken<AdBean>() {
		}.getType();
		// The ad is parsed with Gson from the ExitAd preference; when it is absent or empty the
		// image view keeps its layout default and gets no click action.
		final String adBeanString = SharePreferenceUtil.getStringValue(mContext,
				"ExitAd");
		if (!TextUtils.isEmpty(adBeanString)) {
			final AdBean adBean = gson.fromJson(adBeanString, type);
			if (adBean != null) {
				adIv.setImageUrl(adBean.img);
				adIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Logs the click, then opens the ad's url in the H5 web activity with a
						// fixed title.
						new PvTranscation(mContext, "tuitan", "tuitan_tupian", "click", "").get();
						Intent intent = new Intent(mContext, SogouWebViewForH5Activity.class);
						intent.putExtra("title", "详情");
						intent.putExtra("url", adBean.url);
						mContext.startActivity(intent);
					}
				});
			}

		}

		quitBtn = (Button) view.findViewById(BaseActivity.getResIdByName(
				mContext, "sogou_game_sdk_btn_quit"));
		quitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logs first, then dismisses before calling exit so the dialog is already closed
				// when the subclass's exit runs.
				new PvTranscation(mContext, "tuitan", "tuitan_tuichu", "click", "").get();
				dismiss();
				exit();
			}
		});
	}

}
