/*
 * Shows the user's vouchers in a list that loads more items on demand. When the view is created,
 * one VoucherTranscation request fetches the coupons, prepares each one for display, and hands
 * only the first Count items to a VouchAdapter; an empty view is shown instead when nothing
 * arrives. Each load-more request waits one second in an AsyncTask, then messages handler, which
 * widens the window by 8 and rebuilds the adapter from the head of the full list. The link text
 * logs a page-view event and opens an ActivityDialog, and the back button pops the fragment back
 * stack.
 */
package com.evrovan.gamecenter.sdk.fragments.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.adapter.VouchAdapter;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.VoucherTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.RefreshListView;
import com.evrovan.gamecenter.sdk.views.ActivityDialog;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoucherFragment extends Fragment implements RefreshListView.OnRefreshListener,
		View.OnClickListener {
	private FragmentActivity mContext;
	private String TAG = VoucherFragment.class.getSimpleName();
	private View view = null;
	private RefreshListView mListview;
	private LinearLayout mLinearLayout;
	/**
	 * Number of vouchers shown from the head of list; it starts at 15 and each load-more adds 8,
	 * so the visible window goes 15, 23, 31 and so on.
	 */
	private int Count = 15;
	private VouchAdapter mAdapter;
	private TextView mTextview;
	/**
	 * Shared flags handed to every adapter this fragment builds; both places that build one set
	 * isHide to true first.
	 */
	private Bundle mBundle = new Bundle();
	/**
	 * Full voucher list from the last successful response; null before a response arrives or when
	 * the response held no couponList.
	 */
	private ArrayList<Voucher> list;
	/**
	 * Window shown after a load-more; onLoadMoring compares its size with list to tell when
	 * everything is already visible.
	 */
	private ArrayList<Voucher> result;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		int id = BaseActivity.getResIdByName(getActivity(), "layout",
				"sogou_game_sdk_pay_voucher_view_land");
		view = inflater.inflate(id, container, false);
		initViewId();
		return view;
	}

	private void initViewId() {
		mListview = (RefreshListView) view.findViewById(BaseActivity
				.getResIdByName(mContext, "sogou_game_sdk_pay_voucher_view_lv"));
		mLinearLayout = (LinearLayout) view.findViewById(BaseActivity
				.getResIdByName(mContext, "sogou_game_sdk_empty_view"));
		mTextview = (TextView) view.findViewById(BaseActivity.getResIdByName(
				mContext, "sogou_game_sdk_switch_account_text"));
		mTextview.setVisibility(View.VISIBLE);
		mTextview.setText("获得代金券>>");
		TextView back = (TextView) view.findViewById(BaseActivity
				.getResIdByName(mContext, "sogou_game_sdk_back_img_button"));
		back.setOnClickListener(this);
		TextView logo = (TextView) view.findViewById(BaseActivity
				.getResIdByName(mContext, "sogou_game_sdk_logo_text"));
		logo.setText("我的代金券");
		initDate();
		mListview.setOnRefreshListener(this);
	}

	private void initDate() {
		// Clearing the list first means a failed request shows the empty view even if an earlier
		// call had data.
		list = null;
		new VoucherTranscation(mContext, new HttpCallback() {

			@Override
			public void onSuccess(int code, String msg, Object data) {
				// 请求成功
				Logger.i(TAG, "onSuccess---->" + "code：" + code + " msg: " + msg
						+ " data：" + data);
				// Expects data to be a map whose couponList entry holds Voucher objects; a missing
				// entry leaves list null, and the code falls through to the empty view.
				list = (ArrayList<Voucher>) ((Map<String, Object>) data).get("couponList");
				for (int i = 0; list != null && i < list.size(); i++) {
					Voucher voucher = list.get(i);
					String time = GameUtil
							.getValidTime(voucher.expire_time);
					// Each voucher is prepared for display: content joins the minimum top-up
					// amount with the formatted expiry, isOver flags an expired voucher, and title
					// copies quan_des.
					voucher.content = "充值满" + voucher.cond_amount
							+ "元使用,有效期至:" + time;
					voucher.isOver = GameUtil
							.isExpireTime(voucher.expire_time);
					voucher.title =voucher.quan_des;
					Logger.i(TAG, "onSuccess---->" + voucher.toString());
				}
				if (list != null && list.size() != 0) {
					mLinearLayout.setVisibility(View.GONE);
					try {
						mBundle.putBoolean("isHide", true);
						// Only the first Count items (15 on the first load) go into the adapter;
						// onLoadMoring reveals the rest.
						mAdapter = new VouchAdapter(mContext, page(1, Count,
								list), mBundle);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mListview.setAdapter(mAdapter);
				} else {
					mLinearLayout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				// Only code 3005 shows a toast with the server message; every failure still sets
				// the empty view from whatever list holds.
				if (code == 3005) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					Logger.i(TAG, "onFailure---->" + "code：错误的优惠券码");
				}
				if (list != null && list.size() != 0) {
					mLinearLayout.setVisibility(View.GONE);
				} else {
					mLinearLayout.setVisibility(View.VISIBLE);
				}

				// 请求失败
				Logger.i(TAG, "onFailure---->" + "code：" + code + " msg: " + msg
						+ " data：" + (List<Voucher>) data);

			}
		}, 1).get();
		listener();

	}

	private void listener() {
		mTextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs a page-view hit before opening an ActivityDialog with its title button
				// enabled.
				new PvTranscation(null, mContext, "q5",
						"get_voucher_click_count").get();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShowTitleButton", true);
				ActivityDialog activityDialog = new ActivityDialog(mContext,
						bundle);
				activityDialog.show();
			}
		});
	}

	@Override
	public void onLoadMoring() {
		// There is nothing more to load when there is no data or the shown window already equals
		// the full list, for example all 20 vouchers shown after one load-more with Count at 23.
		if (list == null || list.isEmpty()
				|| (result != null && result.size() == list.size())) {
			mListview.hideFooterView();
			Toast.makeText(mContext, "没有更多了哦~", Toast.LENGTH_SHORT).show();
		} else {
			// The background task only waits one second and then messages handler, which widens
			// the window; onPostExecute then refreshes the adapter, hides the footer and scrolls
			// to position list.size().
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					SystemClock.sleep(1000);
					handler.sendEmptyMessage(0);
					return null;

				}

				protected void onPostExecute(Void result) {
					mAdapter.notifyDataSetChanged();
					mListview.hideFooterView();
					mListview.setSelection(list.size());
				};
			}.execute();
		}

	}

	/**
	 * Returns page pageNo of size pageSize; a pageNo past the end is clamped to the last page.
	 * With 20 items and a size of 15, totalPageCount is (20+14)/15 = 2, and page 1 covers indices
	 * 0 to 14; with a size of 23 there is one page holding all 20. Returns null, not an empty
	 * list, when the input is null or empty.
	 */
	public static ArrayList<Voucher> page(int pageNo, int pageSize,
			ArrayList<Voucher> list) throws Exception {
		ArrayList<Voucher> result = new ArrayList<Voucher>();
		if (list != null && list.size() > 0) {
			int totalCount = list.size();
			int totalPageCount = (totalCount + pageSize - 1) / pageSize;
			int tempPageNo = (pageNo >= totalPageCount) ? totalPageCount
					: pageNo;
			int startIndex = (tempPageNo - 1) * pageSize;
			int endIndex = (tempPageNo * pageSize >= totalCount) ? totalCount
					: tempPageNo * pageSize;
			for (int i = startIndex; i < endIndex; i++) {
				result.add(list.get(i));
			}
		}
		if (result != null && result.size() > 0) {
			return result;
		}
		return null;
	}

	/**
	 * Overrides dispatchMessage, so every message, whatever its what value, grows Count by 8 and
	 * builds a new adapter from the first Count vouchers rather than adding to the old one.
	 */
	Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {

			Count += 8;
			try {
				mBundle.putBoolean("isHide", true);
				result = VoucherFragment.page(1, Count, list);
				mAdapter = new VouchAdapter(mContext, result, mBundle);
				mListview.setAdapter(mAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onClick(View v) {
		 // The back button returns to the previous fragment on the back stack.
		 getFragmentManager().popBackStack();
		
	}
}
