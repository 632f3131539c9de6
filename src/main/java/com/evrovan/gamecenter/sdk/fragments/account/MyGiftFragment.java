/*
 * Screen that lists the user's gift history. onCreateView inflates the layout and binds the views
 * before starting the request, because the callbacks touch those views. On success the loading
 * view is hidden and the list gets an adapter, or the empty view is shown when there are no gifts.
 * On failure only the loading view is hidden and the error logged. The back view pops the fragment
 * back stack.
 */
package com.evrovan.gamecenter.sdk.fragments.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouGiftCenterActivity;
import com.evrovan.gamecenter.sdk.adapter.MyGiftAdapter;
import com.evrovan.gamecenter.sdk.bean.GiftInfo;
import com.evrovan.gamecenter.sdk.http.transcation.GiftHistoryTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;

public class MyGiftFragment extends Fragment {
	/**
	 * Logs under the gift center activity's simple name, not this class's.
	 */
	private static String TAG = SogouGiftCenterActivity.class.getSimpleName();
	private MyGiftAdapter mAdapter;
	private ListView mygiftlv;
	private LinearLayout emptyView;
	private View LodingView;
	private View view;
	private ArrayList<GiftInfo> myGiftHistory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(BaseActivity.getLayoutIdByName(
				getActivity(),
				"sogou_game_sdk_mygift_view"), container, false);
		initViewId();
		initData();
		return view;
	}

	private void initData() {
		// A GET request with the user id and session key from the platform singleton. On success,
		// data is cast to a list of GiftInfo.
		new GiftHistoryTranscation(new HttpCallback() {
			
			@Override
			public void onSuccess(int code, String msg, Object data) {
				LodingView.setVisibility(View.GONE);
				myGiftHistory = (ArrayList<GiftInfo>) data;
				// Zero gifts hides the list and shows the empty view; with gifts, the list stays
				// visible with a new adapter.
				if (myGiftHistory.size()>0) {
					mAdapter = new MyGiftAdapter(getActivity(), myGiftHistory);
					mygiftlv.setAdapter(mAdapter);
				}else {
					mygiftlv.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(int code, String msg, Object data) {
				// Neither the list nor the empty view is touched here; only the log records the
				// failure.
				LodingView.setVisibility(View.GONE);
				Logger.i(TAG, "onFailure: code" + code + " msg:" + msg
						+ " data:" + data);
			}
		}, String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()), String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getSessionKey())).get();
	}
	
	private void initViewId() {
		TextView logo = (TextView) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_logo_text"));
		logo.setText("我的礼包");
		
		TextView back = (TextView) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_back_img_button"));
		
		LodingView = view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_mygift_view_loading"));
		
		mygiftlv = (ListView) view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_mygift_view_lv"));
		mygiftlv.setEnabled(false);
		emptyView=(LinearLayout)view.findViewById(BaseActivity.getResIdByName(
				getActivity(), "sogou_game_sdk_mygift_empty_view"));
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
	}
}
