/*
 * Shows the current user's bonus records page by page in a pull-to-load list. It shows an empty
 * view when the first page has no records. On view creation it inflates a landscape or portrait
 * layout, logs a page view, wires the back link and requests page 1; that reply builds the adapter
 * over the accumulated `lists`. When the list asks for more, onLoadMoring compares the latest page
 * with the first one, sleeps a second on a worker thread, then posts to `handler`. The handler
 * bumps `count`, requests that page and appends its records to `lists`.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.adapter.BonusRecordAdapter;
import com.evrovan.gamecenter.sdk.bean.Bonus;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.WalletHistoryTranscation;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.RefreshListView;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BonusRecordFragment extends PayBaseFragment implements RefreshListView.OnRefreshListener{
	private BonusRecordAdapter mAdapter;
	private RefreshListView mListview;
	private TextView mBacktv;
	public final String TAG = BonusRecordFragment.class.getSimpleName();
	private LinearLayout emptyView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// The layout is picked by orientation; both variants must contain every view id looked up
		// in initViewId.
		if (BaseActivity.isLandscape()) {
            int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_bonus_record_view_land");
            view = inflater.inflate(id, container, false);
        } else {
            int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_bonus_record_view");
            view = inflater.inflate(id, container, false);
        }
		
		new PvTranscation(null,mContext,"czzx", "czzx_pyw_hbjl").get();
		
		initViewId(view);
		return view;
	}

	private void initViewId(View view) {
		mListview = (RefreshListView)view.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_bonus_record_view_lv"));
		mBacktv = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_bonus_record_back_tv"));
		emptyView = (LinearLayout)view.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_empty_view"));
		
        TextView tiptitles = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, 
        "sogou_game_sdk_pay_links_feedback"));
        tiptitles.setText("红包记录只显示最近三个月的，有问题可以咨询搜狗官方客服QQ：12345678" );
		// setFlags replaces the paint's whole flag set rather than adding the underline to the
		// existing flags.
		mBacktv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mBacktv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		// The first request goes out before the refresh listener is set, using `count`, which is
		// still 1 here.
		initDate();
		mListview.setOnRefreshListener(this);
	}
	
	private void initDate(){
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
		dataMap.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
		dataMap.put("page", String.valueOf(count));
		dataMap.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		Logger.i(TAG, "-----request alipay interface params:-----:" + dataMap);
		new WalletHistoryTranscation(dataMap, mHistotyHttpCallback).post();
	}
	
	HttpCallback mHistotyHttpCallback = new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object data) {
			// `list` holds the page just received, `list1` keeps the first page for the size check
			// in onLoadMoring, and `lists` accumulates every record shown.
			list  = (ArrayList<Bonus>) data;
			list1  = list;
			lists.addAll(list);
			try {
				// The adapter is rebuilt on each call. If its constructor throws, the error is
				// only printed and setAdapter gets whatever `mAdapter` held before, null on the
				// first load.
				mAdapter = new BonusRecordAdapter(mContext,lists);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mListview.setAdapter(mAdapter);
			// The empty view replaces the list only when no records have arrived at all.
			if (lists.size() < 1) {
				emptyView.setVisibility(View.VISIBLE);
				mListview.setVisibility(View.GONE);
			}
		}
		@Override
		public void onFailure(int code, String msg, Object data) {
			Logger.i(TAG, "code:"+code+ "msg:"+msg + "data:"+data );
			Toast.makeText(mContext, "服务器繁忙", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * `count` is the number of the last page requested; it starts at 1 to match the first request.
	 */
	private int count = 1;
	private ArrayList<Bonus> list;
	ArrayList<Bonus> list1;
    private ArrayList<Bonus> lists = new ArrayList<Bonus>();

    @Override
    public void onLoadMoring() {
    	// Before the first page arrives there is nothing to compare, so the footer is just hidden.
    	if (list1 == null || list == null) {
    		mListview.hideFooterView();
    		return;
    	}
    	// Loading continues only while the latest page is as long as the first one. For example, a
    	// first page of 10 followed by a page of 10 continues, but a page of 4 stops with a toast.
    	if (list1.size() != list.size()) {
    		mListview.hideFooterView();
    		Toast.makeText(mContext, "没有更多囖!", Toast.LENGTH_SHORT).show();
			return;
		}
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The sleep runs off the main thread. The message is handled on the thread that
                // created the fragment, which is where the request is built.
                SystemClock.sleep(1000);
                handler.sendEmptyMessage(0);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                // This runs once the message is sent, not when its page arrives, so the page's own
                // callback notifies the adapter again.
                mAdapter.notifyDataSetChanged();
                mListview.hideFooterView();
            }

        }.execute();
    }
    
    private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// `count` advances before the request is sent, so after page 1 the first load-more
			// asks for page 2.
			count++;
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
			dataMap.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
			dataMap.put("page", String.valueOf(count));
			dataMap.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
			Logger.i(TAG, "-----request alipay interface params:-----:" + dataMap);
			new WalletHistoryTranscation(dataMap, new HttpCallback() {
				@Override
				public void onSuccess(int code, String msg, Object data) {
					list = null;
					// Replacing `list` with the new page makes the next onLoadMoring compare that
					// page's size with the first page.
					list  = (ArrayList<Bonus>) data;
					lists.addAll(list);
					mAdapter.addItem(lists);
					mAdapter.notifyDataSetChanged();
				}
				@Override
				public void onFailure(int code, String msg, Object data) {
					Logger.i(TAG, "code:"+code+ "msg:"+msg + "data:"+data );
					Toast.makeText(mContext, "服务器繁忙", Toast.LENGTH_SHORT).show();
				}
			}).post();
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
}
