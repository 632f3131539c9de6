/*
 * Base support-library fragment that records the host's orientation, requires the host activity to
 * implement FragmentListener, and drives a shared title bar. initView looks up the back, close,
 * title and edit views by resource name and makes this fragment their click listener.
 * setNavigation then sets the title and the button visibilities. Back and close clicks are
 * forwarded to the host listener. Every resource lookup goes through GameUtil with the context
 * stored in onAttach, so lookups need the fragment to be attached first.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;

public class BaseFragment extends Fragment implements OnClickListener {
	public FragmentListener fragmentListener;
	public Context mContext;
	/**
	 * Static, so all fragments share it: the most recent onAttach decides its value, and it
	 * defaults to landscape.
	 */
	public static int orientationType=Configuration.ORIENTATION_LANDSCAPE;
	private ImageButton backBtn;
	private ImageButton closeBtn;
	private TextView titleTv;
	public View view;
	private TextView editTv;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		
		// Any other orientation value, such as undefined, leaves the previously stored value in
		// place.
		if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			orientationType=Configuration.ORIENTATION_LANDSCAPE;
		}else if(mContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			orientationType=Configuration.ORIENTATION_PORTRAIT;
		}
		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
        	fragmentListener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ " must implement OnArticleSelectedListener");
        }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i("frag_life", "---->onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	protected void initView(View v) {
		// A lookup gives null when the passed view lacks that id, hence the null checks below.
		this.backBtn = (ImageButton) v.findViewById(getResIdByName("sogou_game_sdk_dialog_title_back"));
		this.closeBtn = (ImageButton) v.findViewById(getResIdByName("sogou_game_sdk_dialog_title_close"));
		this.titleTv = (TextView) v.findViewById(getResIdByName("sogou_game_sdk_dialog_title_content"));
		this.editTv = (TextView) v.findViewById(getResIdByName("sogou_game_sdk_tv_right_edit"));
		if(backBtn!=null){
			backBtn.setOnClickListener(this);
		}
		if(closeBtn!=null){
			closeBtn.setOnClickListener(this);
		}
		if(editTv!=null){
			editTv.setOnClickListener(this);
		}
	}
	
	/**
	 * Argument positions 0, 1 and 2 set the visibility of back, close and edit, and later
	 * positions are ignored. For example, ("Title", View.VISIBLE, View.GONE) shows back, hides
	 * close and leaves edit untouched. Unlike the title, these buttons are not null-checked, so
	 * initView must have found them.
	 */
	public void setNavigation(String title,int...args){
		if(titleTv!=null){
			titleTv.setText(title);
		}
		for(int i=0;i<args.length;i++){
			switch (i) {
			case 0:
				backBtn.setVisibility(args[0]);
				break;
			case 1:
				closeBtn.setVisibility(args[1]);
				break;
			case 2:
				editTv.setVisibility(args[2]);
				break;
			default:
				break;
			}
		}
	}
	@Override  
    public void onClick(View v) {
		// Ids are resolved by name on every click. Edit clicks also reach this method but match
		// neither branch, so nothing happens for them here.
		if(v.getId()==getResIdByName("sogou_game_sdk_dialog_title_back")){
			fragmentListener.onBackFragment();
		}else if(v.getId()==getResIdByName("sogou_game_sdk_dialog_title_close")){
			fragmentListener.onFinish();
		}
	}
	
	public void onShow() {
		Logger.i("frag_life", "---->onshow");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.i("frag_life", "---->onResume");
	}
	
	@Override
	public void onPause() {
		Logger.i("frag_life", "---->onPause");
		super.onPause();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Fragment回调接口
	 * 
	 */
	public interface FragmentListener{
		public void onNextFragment(Fragment fragment);
		public void onBackFragment();
		public void onFinish();
		public void setSize(float width, float height);
	}
	
	/**
	 * Relies on mContext, which is only set in onAttach.
	 */
	public int getResIdByName(String resourcesName)
	{
		return GameUtil.getResIdByName(mContext, resourcesName);
	}
	
	public int getDrawbleIdByName(String resourcesName)
	{
		return GameUtil.getDrawbleIdByName(mContext,resourcesName);
	}
	
	public int getStringIdByName(String resourcesName)
	{
		return GameUtil.getStringIdByName(mContext,resourcesName);
	}
	
	public int getColorIdByName(String resourcesName)
	{
		return GameUtil.getColorIdByName(mContext,resourcesName);
	}
	
	public int getResIdByName(String resourcesType, String resourcesName)
	{
		return GameUtil.getResIdByName(mContext,resourcesType,resourcesName);
	} 
	
	public int getLayoutIdByName(String resourcesName)
	{
		return GameUtil.getLayoutIdByName(mContext,resourcesName);
	}
	
	public int getAnimIdByName(String resourcesName)
	{
		return GameUtil.getAnimIdByName(mContext,resourcesName);
	}
	
	public int getStyleIdByName(String resourcesName)
	{
		return GameUtil.getStyleIdByName(mContext,resourcesName);
	}
	
	/**
	 * Reads the shared value recorded at the last attach, not the live configuration.
	 */
	public static boolean isLandscape(){
		if(orientationType==Configuration.ORIENTATION_LANDSCAPE){
			return true;
		}else{
			return false;
		}
		
	}
}
