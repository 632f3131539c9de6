/*
 * Template for payment screens. Subclasses supply the layout, title, tips and pay action, and
 * onCreateView binds the shared rows: user, amount, voucher, product price, amount input, feedback
 * link and wallet. The pay button or the keyboard GO action shows a loading dialog and calls
 * pay(); subclasses close it with dismissDialog. Editing the amount calls setRedAmount, which
 * redraws the amount and price and asks the server for a voucher for that amount. Through
 * `voucherListener`, the reply stores or clears the static `Constants.Keys.VOUCHER` and updates
 * the voucher text.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewForH5Activity;
import com.evrovan.gamecenter.sdk.bean.Voucher;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.VoucherAmountTranscation;
import com.evrovan.gamecenter.sdk.listener.VoucherListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.views.VoucherDialog;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class PayNormalFragment extends PayBaseFragment implements 
							View.OnClickListener{
	private String TAG = PayNormalFragment.class.getSimpleName();
	protected TextView tvUser, tvAmount, tvVoucher, tvProductName, tvGameProductName, tvPayTitle;
	protected TextView walletBalance,walletCount;
	protected EditText etInputAmount;
	protected Button btPay;
	protected String gameInfos;
	protected String appName,userFormat, amountFormat, voucherFormat, voucherDefault, productNameFormat
					,gameProductNameFormat,walletBalanceTv,walletCountTv;
	/**
	 * `oldTime` is the time of the last GO press and drives the 500 ms guard against repeated
	 * presses.
	 */
	protected long oldTime = 0;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		StringBuilder sb = new StringBuilder();
		
		View view = getLayoutView(inflater, container, savedInstanceState);
		
		// A subclass may return null, and then none of the shared rows are bound.
		if (view == null)
			return null;
		
		appName = GameUtil.getAppName(mContext);
		// These resource strings are used as String.format patterns below.
		walletBalanceTv = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_game_info"));
		walletCountTv = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_wallet_count"));
		userFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_user"));
		amountFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_money"));
		voucherFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_use_voucher"));
		voucherDefault = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_use_voucher_default"));
		productNameFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_goods"));
		gameProductNameFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_product"));
		//title
		tvPayTitle = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_unionpay_title"));
		final String title = getTitle();
		if (tvPayTitle != null && title != null) {
			tvPayTitle.setText(title);
		}
		// `gameInfos` joins the app name and the wallet text with a space, and later serves as the
		// format pattern for the balance row.
		gameInfos = sb.append(appName).append(" ").append(walletBalanceTv).toString();
		//用户唯一标识
		tvUser = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_user"));
		tvUser.setText(String.format(userFormat, user));
		//支付金额
		tvAmount = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_money"));
		// The amount goes through GameUtil.redFontString and the result is rendered as HTML, the
		// same way as the other highlighted values.
		tvAmount.setText(Html.fromHtml(String.format(amountFormat, GameUtil.redFontString(amount))));
		//选择优惠卷
		tvVoucher = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_get_voucher_tv"));
		// INVISIBLE hides the voucher link but keeps its space in the layout.
		if (isHideUseVoucher) {
			tvVoucher.setVisibility(View.INVISIBLE);
		}
		// `VOUCHER` is static, so a voucher chosen on an earlier payment screen is shown here too.
		if (Constants.Keys.VOUCHER == null) {
			tvVoucher.setText(voucherDefault);
		} else {
			tvVoucher.setText(Html.fromHtml(String.format(voucherFormat, GameUtil.redFontString(Constants.Keys.VOUCHER.amount))));
		}
		tvVoucher.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvVoucher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new PvTranscation(mContext,"zhifu", "zhifu_daijinquan", "click", "").get();
				// 统计优惠卷
				VoucherDialog dialog = new VoucherDialog(mContext,voucherListener, amount);
				dialog.show();
			}
		});
		
		//默认数额
		tvProductName = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_goods"));
		// The price row is hidden when amount × rate is 0, for example when either is 0.
		// Otherwise, amount 10 at rate 10 shows the converted value of 100 with the currency.
		if (amount * rate == 0) { //如果游戏总价为零 默认隐藏
			tvProductName.setVisibility(View.GONE);
		}else {
			tvProductName.setText(Html.fromHtml(String.format(productNameFormat, GameUtil.redFontString(GameUtil.converFloat(amount * rate)), currency)));
		}
		tvGameProductName = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_product"));
		if (!TextUtils.isEmpty(productName)) {
			tvGameProductName.setText(Html.fromHtml(String.format(gameProductNameFormat, GameUtil.redFontString(productName))));
		} else {
			tvGameProductName.setVisibility(View.GONE);
		}
		//输入充值金额
		etInputAmount = (EditText) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_input_other_amount"));
		if (etInputAmount != null) {
			etInputAmount.setEnabled(amountEditable);
			etInputAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_GO) {
						// A press within 500 ms of the previous one is ignored, and every press
						// resets `oldTime`. For example, presses at 0, 300 and 900 ms pay at 0 and
						// 900 only.
						if(System.currentTimeMillis() - oldTime > 500){
							setLoadingDialog();//小键盘开始充值
							pay();
						}
						oldTime = System.currentTimeMillis();
						// Returning true consumes the GO action; other actions fall through to
						// default handling.
						return true;
					}
					return false;
				}
			});
			
			if (amountEditable) {
				etInputAmount.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					public void afterTextChanged(Editable s) {
						// This fires after every edit, so each keystroke sends a voucher request.
						String content = s.toString();
						if (!TextUtils.isEmpty(content)) {
							// Input that is not an int, such as a value past the int range, counts
							// as 0.
							try {
								totalAmount = Integer.parseInt(content);
							} catch (NumberFormatException e) {
								totalAmount = 0;
							}
							setRedAmount(totalAmount, voucherListener);
						}
						else {
							// Clearing the field restores the amount from the arguments.
							totalAmount = originalAmount;
							setRedAmount(totalAmount, voucherListener);
						}
					}
				});
			}
			else {
				etInputAmount.setVisibility(View.INVISIBLE);
			}
		}
		
		// The starting total is the argument amount; the text watcher overwrites it only after an
		// edit.
		totalAmount = amount;
		btPay = (Button) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_ok"));
		// The fragment itself handles the click, in onClick below.
		btPay.setOnClickListener(this);
		//关于充值
		TextView tvTips = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_tips"));
		final String tips = getTips();
		// With null tips the tips view keeps the visibility set in its layout.
		if (tips != null) {
			tvTips.setVisibility(View.VISIBLE);
			GameUtil.clickLinks(mContext, tvTips, tips, new GameUtil.ClickLinksListener() {
				@Override
				public void onClick(String url) {
					if(url != null){
						SogouWebViewActivity.actionActivity(mContext, url);
					}else {
						Toast.makeText(mContext,"URL地址为空，无法打开", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		TextView tvLinks = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_links_feedback"));
		GameUtil.linksFeedbackPage(mContext, tvLinks, getString(BaseActivity.getStringIdByName(mContext,"sogou_game_sdk_pay_feedback")),
				new GameUtil.FeedbackListener() {
					@Override
					public void onClick(View widget) {
						new PvTranscation(mContext, "zhifu", "zhifu_wentifankui", "click", "").get();
						// The customer-service page is opened in a new task. Its URL carries gid,
						// appid, SDK version and source id as query parameters.
						int gid = SogouGamePlatform.getInstance().getGameConfig().gid;
						String appid = SogouGamePlatform.getInstance().getGameConfig().appId;
						String sdk_version = "v2.34";
						String source = GameUtil.getSourceId(mContext);
						Intent intent = new Intent(mContext,SogouWebViewForH5Activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("title", "客服中心");
						String url = Constants.API_H5_V2+"service/index.html?gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source +"&from=zhifuzhongxin";
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				});
		walletBalance = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_wallet_available_balance"));
		walletCount = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_wallet_count"));
		// Both wallet rows are optional and start at 0 here.
		if(walletBalance != null && walletCount != null){
			walletBalance.setText(Html.fromHtml(String.format(gameInfos, GameUtil.redFontString(0))));
			walletCount.setText(Html.fromHtml(String.format(walletCountTv, GameUtil.redFontString(0))));
		}
		return view;
	}
	/**
	 * 需要布局或者为null
	 */
	public  abstract View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	/**
	 * 相关支付
	 */
	public abstract void pay();
	/**
	 * title 参数,不一定需要
	 */
	public abstract String getTitle(); 
	/**
	 * amount tip参数,不一定需要
	 */
	public abstract String getTips();

	/**
	 * A voucher with an amount is stored and shown. A null voucher, or one with an empty amount,
	 * clears the stored one and shows the default text.
	 */
	VoucherListener voucherListener = new VoucherListener() {
		@Override
		public void changView(Voucher vo) {
			if (vo != null) {
				if (TextUtils.isEmpty(vo.amount)) {
					Constants.Keys.VOUCHER = null;
					tvVoucher.setText(voucherDefault);
				} else {
					// An empty amount shows the default text and clears the previously stored
					// voucher. A null voucher clears it too.
					Constants.Keys.VOUCHER = vo;
					tvVoucher.setText(Html.fromHtml(String.format(voucherFormat, GameUtil.redFontString(vo.amount))));
				}
			} else {
				Constants.Keys.VOUCHER = null;
				tvVoucher.setText(voucherDefault);
			}
		}
	};
	/**
	 * 设置loadingDialog
	 */
	private Dialog loadingDialog;
	/**
	 * Each call creates a new dialog and overwrites `loadingDialog`, so dismissDialog reaches only
	 * the latest one.
	 */
	private void setLoadingDialog() {
		loadingDialog = GameUtil.createLoadingDiaLog(mContext, "加载中...");
		loadingDialog.show();
	}
	/**
	 * 关闭内部dialog
	 */
	protected void dismissDialog() {
		// This does nothing when no dialog was created or it is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * These hold the most recent request's values. The callback reads these fields, so any reply
	 * is checked against the newest amount.
	 */
	private int mAmount;
	private VoucherListener mVoucherListener;
	//请求优惠卷
	protected void setRedAmount(final int amount,VoucherListener voucherListener){
		mVoucherListener = voucherListener;
		mAmount = amount;
		// The amount and price text below are set right after the request is issued, not in its
		// callback.
		new VoucherAmountTranscation(mContext, new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, Object data) {
						Logger.i(TAG, "onSuccess---->code："+code+" msg: "+msg);
						ArrayList<Voucher> list = (ArrayList<Voucher>) data;
						if (list != null && list.size() > 0) {
								Voucher v = list.get(0);
								// Only the first voucher is considered. It is applied only when
								// the amount reaches its cond_amount. Example: an amount of 50
								// with cond_amount "30" applies it, while 20 clears the current
								// voucher.
								if (mAmount >= Integer.parseInt(v.cond_amount)) {
									Constants.Keys.VOUCHER = v;
									mVoucherListener.changView(v);
								} else {
									mVoucherListener.changView(null);
								}
						} else {
							mVoucherListener.changView(null);
						}
						// On success the entered amount becomes `amount`, which the voucher dialog
						// opened afterwards receives.
						PayNormalFragment.this.amount = mAmount;
					}
					@Override
					public void onFailure(int code, String msg, Object data) {
						// Code 3005 gets an extra log line. Any failure leaves the voucher and
						// `amount` unchanged.
						if(code == 3005){
							Logger.i(TAG, "onFailure---->code：错误的优惠券码");
						}
						Logger.i(TAG, "onFailure---->code："+code+" msg: "+msg+" data："+(List<Voucher>)data);
					}
				}, String.valueOf(mAmount)).get();
		tvAmount.setText(Html.fromHtml(String.format(amountFormat, GameUtil.redFontString(amount))));
		// The price is recomputed as amount × rate; for example, 20 at rate 10 shows the converted
		// value of 200.
		tvProductName.setText(Html.fromHtml(String.format(productNameFormat, GameUtil.redFontString(GameUtil.converFloat(amount * rate)), currency)));
	}
	
	@Override
	public void onClick(View v) {
		setLoadingDialog();
		pay();
	}
	
	public void setPayBtnClickable(boolean clickable) {
		// This affects only the button; the keyboard GO path still calls pay().
		btPay.setClickable(clickable);
	}
	
	@Override
	public void onDestroy() {
		// The loading dialog is closed here so it does not outlive the fragment.
		dismissDialog();
		super.onDestroy();
	}
}
