/*
 * Shows a dialog listing the vouchers the server returns for a payment amount, and reports the
 * user's choice to a VoucherListener. The constructor picks a style and an orientation-specific
 * layout, looks up the views, starts the voucher request and then attaches click handlers. The
 * request callback later fills the list or shows the empty view. Picking a voucher dismisses the
 * dialog and passes that voucher on, while the no-voucher text passes null and clears the
 * adapter's check.
 */
package com.evrovan.gamecenter.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.adapter.VouchAdapter;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.http.transcation.VoucherAmountTranscation;
import com.evrovan.gamecenter.sdk.listener.VoucherListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class VoucherDialog extends Dialog {
	private String TAG = VoucherDialog.class.getSimpleName();
	private Button closeBt;// 关闭按钮
	private ListView mListview;// 优惠券列表
	private ArrayList<Voucher> list;
	private TextView mTextView;// 不使用优惠券
	private VoucherListener voucherListener;
	private LinearLayout mLinearLayout;
	private VouchAdapter mAdapter;

	private Bundle mBundle = new Bundle();
	private TextView emptyInfo;
	private int amount;
	private Context mContext;

	  /**
	   * Back simply dismisses, the same as the close button.
	   */
	  public void onBackPressed(){
	  dismiss();
	  }

	public VoucherDialog(Context context, VoucherListener voucherListener,
			int amount) {
		super(context, BaseActivity.getStyleIdByName(context,
				"sogou_game_sdk_voucher_dialog"));
		mContext = context;
		this.voucherListener = voucherListener;
		this.amount = amount;
		setCanceledOnTouchOutside(false);
		if (BaseActivity.isLandscape()) {
			super.setContentView(BaseActivity.getLayoutIdByName(context,
					"sogou_game_sdk_pay_voucher_view_dialog_land"));
		} else {
			super.setContentView(BaseActivity.getLayoutIdByName(context,
					"sogou_game_sdk_pay_voucher_view_dialog"));
		}
		View view = getWindow().getDecorView();
		// Views must be found before the request starts, because both callbacks write to them.
		initViewId(view);
		initdate();
		listener();
	}

	private void listener() {
		// 关闭按钮
		closeBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 选择优惠券
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Voucher voucher = (Voucher) parent.getItemAtPosition(position);
				// The dialog is dismissed before the listener is told, so the listener runs with
				// the dialog already closed.
				dismiss();
				voucherListener.changView(voucher);
			}
		});
		// 不使用优惠券
		mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null tells the listener that no voucher is used, and the dialog stays open. This
				// text is made visible only in the success branch that also creates mAdapter.
				voucherListener.changView(null);
				mAdapter.unCheck();

			}
		});
	}

	/**
	 * 请求并显示可用的代金券列表
	 */
	private void initdate() {
		// Reset so the failure callback sees no list and shows the empty view.
		list = null;

		// The amount is sent as its decimal string, so 30 becomes "30".
		final String money = String.valueOf(this.amount);
		new VoucherAmountTranscation(mContext, new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				Logger.i(TAG, "onSuccess---->code：" + code + " msg: " + msg
						+ " data：" + (ArrayList<Voucher>) data);
				list = (ArrayList<Voucher>) data;
				// Skipped for a null data object, which the check below shows as the empty view.
				if (list != null)
				for (Voucher voucher : list) {
					String time = GameUtil.getValidTime(voucher.expire_time);
					// Builds the display line: top-ups of at least cond_amount yuan, valid until
					// the formatted expiry time.
					voucher.content = "充值满" + voucher.cond_amount
							+ "元使用,有效期至:" + time;
					voucher.isOver = GameUtil.isExpireTime(voucher.expire_time);
					voucher.title = voucher.quan_des;
					Logger.i(TAG, "onSuccess---->" + voucher.toString());
				}
				if (list == null || list.size() == 0) {
					mLinearLayout.setVisibility(View.VISIBLE);
					// The message says there are no usable vouchers yet.
					emptyInfo.setText("您暂时没有可用的代金券哦");
				} else {
					mLinearLayout.setVisibility(View.GONE);
					mTextView.setVisibility(View.VISIBLE);
					emptyInfo.setText("您可用的代金卷");

					// The id of the voucher held in Constants.Keys.VOUCHER, if any, goes to the
					// adapter with the bundle.
					mBundle.putBoolean("isHide", false);
					if (Constants.Keys.VOUCHER != null)
						mBundle.putString("quan_id",
								Constants.Keys.VOUCHER.quan_id);
					mAdapter = new VouchAdapter((Activity) mContext, list,
							mBundle);
					mListview.setAdapter(mAdapter);
				}

			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				// Only code 3005 shows the server's message to the user.
				if (code == 3005) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					Logger.i(TAG, "onFailure---->code：错误的优惠券码");
				}

				// Since list is reset at the start of initdate, it is still null here unless a
				// success callback has already run, so the empty view shows.
				if (list == null || list.size() == 0) {
					mLinearLayout.setVisibility(View.VISIBLE);
				} else {
					mLinearLayout.setVisibility(View.GONE);
				}
				Logger.i(TAG, "onFailure---->code：" + code + " msg: " + msg
						+ " data：" + (List<Voucher>) data);
			}
		}, money).get();

	}// end initData

	private void initViewId(View view) {
		closeBt = (Button) view.findViewById(BaseActivity.getResIdByName(
				mContext, "sogou_game_sdk_pay_voucher_view_bt"));
		mTextView = (TextView) view.findViewById(BaseActivity.getResIdByName(
				mContext, "sogou_game_sdk_pay_voucher_view_untv"));// 不使用优惠券
		// 设置文字 下划线
		mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mListview = (ListView) view.findViewById(BaseActivity.getResIdByName(
				mContext, "sogou_game_sdk_pay_voucher_view_lv"));
		mLinearLayout = (LinearLayout) view.findViewById(BaseActivity
				.getResIdByName(mContext, "sogou_game_sdk_empty_view"));
		emptyInfo = (TextView) view.findViewById(BaseActivity.getResIdByName(
				mContext, "sogou_game_sdk_pay_voucher_view_tv"));
	}

}
