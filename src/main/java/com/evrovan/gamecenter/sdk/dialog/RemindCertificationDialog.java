/*
 * Prompts the user to complete real-name authentication, with a skip option unless the stored init
 * config sets isAuthForce. When not forced, the OK button hands off to a RealNameDialog sharing
 * the same listener; when forced it only calls onOK and leaves the dialog open. The static
 * remindDialogEdit flag tells onDismiss whether the hand-off happened, so in that case
 * onDialogDismiss is left to RealNameDialog instead of firing twice.
 */
package com.evrovan.gamecenter.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.AuthedDialogListener;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.gamecenter.sdk.views.FloatMenuIcon;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindCertificationDialog  extends BaseAlertDialog implements DialogInterface.OnDismissListener {
	
    private Button okBtn;
    private TextView skipTv;
    private AuthedDialogListener listener;
    /**
     * Static, so it is shared by every instance; each button sets it before calling dismiss
     * because onDismiss reads it.
     */
    private static boolean remindDialogEdit = false;

    public RemindCertificationDialog(Context context,AuthedDialogListener listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSameSize(0.9f, 0.4f, isLandScape());
		setOnDismissListener(this);
		init();
	}
    
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	setSameSize(0.9f, 0.4f, isLandScape());
    }
    
    private void init() {
    	boolean isAuthForce = false;
    	// A missing or empty config, an absent key or malformed JSON all leave isAuthForce false.
    	String config = SharePreferenceUtil.getStringValue(mContext,"APP_INIT_CONFIG_KEY");
        if(!TextUtils.isEmpty(config)){
           try{
        	   JSONObject json = new JSONObject(config);
        	   if(json.has("isAuthForce")){
        		   isAuthForce = json.getBoolean("isAuthForce");
        	   }
           }catch(JSONException e){
        	   e.printStackTrace();
           }     
        }
   
  		// Back and outside touches are disabled, so only the skip and OK paths can dismiss it.
  		setCanceledOnTouchOutside(false);
  	    setCancelable(false);
  		super.setContentView(BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_remind_certification_dialog"));
  		View view = getWindow().getDecorView();
  		skipTv = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_tv_skip"));
  		skipTv.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new PvTranscation(mContext,"shimingxinxi","shimingxinxi_xiacizaitian", "click", "").get();
				remindDialogEdit = false;
				dismiss();
			}
		});
  		skipTv.setVisibility(isAuthForce ? View.GONE : View.VISIBLE);
  		
  		okBtn = (Button)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_btn_ok"));
  		// A final copy is needed for the anonymous listener below to read the flag.
  		final boolean finalIsAuthForce = isAuthForce;
  		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new PvTranscation(mContext,"shimingxinxi","shimingxinxi_lijitianxie", "click", "").get();
				if(!finalIsAuthForce){
					remindDialogEdit = true;
					dismiss();
					new RealNameDialog(mContext,listener).show();
				}
				if(listener != null){
					listener.onOK();
				}
			}
		});
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Each dismissal re-enables the float menu icon's click flag and clears its dialog-shown
		// flag.
		FloatMenuIcon.isOnClick = true;
		FloatMenuIcon.isDialogShow = false;
		
		if(!remindDialogEdit && listener != null){
			listener.onDialogDismiss();
		}
	}
}
