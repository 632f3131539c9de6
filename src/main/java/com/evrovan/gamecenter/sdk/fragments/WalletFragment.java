/*
 * Shows the wallet (red-packet) payment screen inside the pay flow and pays from the wallet
 * balance. getLayoutView inflates the layout for the current orientation and reads the
 * wallet_count and wallet_money arguments. It then wires the history link and starts a balance
 * query; the query's callback writes balance and count into the inherited views through SoHandler.
 * pay() checks the loaded balance against amount, validates totalAmount, then posts a wallet pay
 * request whose result goes to mPayHttpCallback. The wallet field is shared between these paths:
 * it stays null until the balance query succeeds, so the balance check in pay() only works after
 * that query has returned.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.bean.Wallet;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.WalletBalanceSelectTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.WalletPayTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SoHandler;
import com.evrovan.gamecenter.sdk.views.BonusToast;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public class WalletFragment extends PayNormalFragment {
	
	private static final String TAG = WalletFragment.class.getSimpleName();
	private View view = null;
	public TextView walletHistory; //搜狗钱包历史
	private Wallet wallet;
	private Bundle bundle;
	/**
	 * Instance field, so the new-bonus toast is shown at most once per fragment instance, even if
	 * the view is created again.
	 */
	private boolean  walletFlag = true;
	private String wallet_count;
	private String wallet_money;
	private BonusToast  bonusToast;
	
	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This only warns; inflation and the balance request still go ahead when the network is
		// down.
		if (!GameUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "网络异常，请检查你的网络", Toast.LENGTH_SHORT)
					.show();
		}
		if (BaseActivity.isLandscape()) {
			int	id = BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_pay_wallet_land");
			view = inflater.inflate(id, container, false);
		} else {
			int id = BaseActivity.getLayoutIdByName(mContext, "sogou_game_sdk_pay_wallet");
			view = inflater.inflate(id, container, false);
		}

		appName = GameUtil.getAppName(mContext);
		
		// The fragment must be created with arguments, because bundle is used below without a null
		// check.
		bundle = getArguments();
		 wallet_count = bundle.getString("wallet_count");
		 wallet_money = bundle.getString("wallet_money");
		 
		 
		// Must run before initDate, which sets the underline on walletHistory, the view that
		// initViewId looks up.
		initViewId(view);
		initDate(view);
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
		dataMap.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
		dataMap.put("sessionKey",SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
		Logger.i(TAG, "-----request alipay interface params:-----:" + dataMap.keySet());

		return view;
	}


	private void initViewId(View view) {
		walletHistory = (TextView) view.findViewById(BaseActivity
				.getResIdByName(mContext, "sogou_game_sdk_pay_wallet_history"));
	
		// The click swaps the pay frame container to BonusRecordFragment and adds it to the back
		// stack, so Back returns to this screen.
		walletHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//添加交易记录查询
				Fragment fragment = new BonusRecordFragment();
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ft.replace(
						BaseActivity.getResIdByName(mContext,"sogou_game_sdk_pay_myframe"),
                        fragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
	}

	private void initDate(View view) {
		// Shows only when wallet_count is non-empty and the flag is still set; for example, "3"
		// and "5" yield a message of 3 packets totalling 5 yuan.
		if(!TextUtils.isEmpty(wallet_count)&&walletFlag) {
			StringBuilder sb=new StringBuilder();
			String info=sb.append("您新收到").append(wallet_count).append("个红包   共").append(wallet_money).append("元").toString();
			bonusToast= BonusToast.makeText(mContext,info, BonusToast.LENGTH_LONG);
			bonusToast.show();
			walletFlag=false;
		}
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("gid", String
				.valueOf(SogouGamePlatform.getInstance().getGameConfig()
						.getGid()));  // gid
		dataMap.put("userId", String.valueOf(SogouGamePlatform
				.getInstance().getUserInfo().getUserId())); // 搜狗ID
		dataMap.put("sessionKey", SogouGamePlatform.getInstance()
				.getUserInfo().getSessionKey());
		Logger.i(TAG, "-----request alipay interface params:-----:" + dataMap.keySet());

		try {

			// The request runs asynchronously; both outcomes post their view updates through
			// SoHandler rather than setting text directly in the callback.
			new WalletBalanceSelectTranscation(dataMap, new HttpCallback() {
				@Override
				public void onSuccess(int status, String msg, Object object) {
					Logger.i(TAG, "onSuccess code:" + status + "msg:" + msg
							+ "data:" + object);

					// This assignment is what enables the balance check in pay(); until here,
					// wallet is null.
					wallet = (Wallet) object;
					// The views are updated when either field is present, with each value wrapped
					// by redFontString and rendered as HTML.
					if((wallet.money != null) || (wallet.count != null)){
						SoHandler.getInstance().post(new Runnable() {
							@Override
							public void run() {
								//让余额显示不同的颜色
								walletBalance.setText(Html.fromHtml(String.format(gameInfos,GameUtil.redFontString(wallet.money))));
								walletCount.setText(Html.fromHtml(String.format(walletCountTv,GameUtil.redFontString(wallet.count))));
							}
						});
					}
				}

				@Override
				public void onFailure(int errorCode, String msg,
						Object extraData) {
					Logger.i(TAG, "onFailure code:" + errorCode + "msg:" + msg
							+ "data:" + extraData);

					SoHandler.getInstance().post(new Runnable() {
						
						@Override
						public void run() {
							// On failure both views show 0, and wallet is left unset, so pay()
							// skips its balance check.
							walletBalance.setText(Html.fromHtml(String.format(gameInfos,GameUtil.redFontString(0))));
							walletCount.setText(Html.fromHtml(String.format(walletCountTv,GameUtil.redFontString(0))));
						}
					});
					

				}
			}).post();

		} catch (Exception e) {
			// If building or posting the request throws, the error is only printed, and the views
			// keep their layout text.
			e.printStackTrace();
		}
		// Runs whatever the request outcome, because the request only queues work and returns.
		walletHistory.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	@Override
    public void onStart() {
    	super.onStart();
		// Runs on every start: the voucher row is hidden and the pay button is relabelled for
		// red-packet payment.
		tvVoucher.setVisibility(View.GONE);
		btPay.setText("确认用红包付款");
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// bonusToast exists only if the toast was shown, so the null check covers every other
		// visit; hiding it keeps it from staying up after the screen pauses.
		if(bonusToast!=null) {
			bonusToast.hide();
		}
	}

	@Override
	public String getTitle() {
		return null;
	}

	/**
	 * 支付提示信息
	 */
	@Override
	public String getTips() {
		return Constants.tipsMap.get("wallet");
	}
	
	
	  /**
	   * The balance check runs only after the balance has loaded; before that, wallet is null and
	   * the payment goes through unchecked, as it does when money is missing or not a number.
	   */
	  @Override
		public void pay() {
		  // Example: money "8.5" and amount 10 give 8.5 < 10, so the insufficient-balance toast
		  // appears and the method returns before the button is disabled.
		  if(wallet!=null&&isBalanceBelow(wallet.money, amount)) {
			  Toast.makeText(mContext, "余额不足~",Toast.LENGTH_LONG).show();
			  dismissDialog();
			  return;
		  }
		  new PvTranscation(null, mContext, "czzx",
					"czzx_pyw_qrcz").get();	
			// The button is disabled before validation, so every early return after this point
			// must re-enable it; the totalAmount check below does so.
			btPay.setClickable(false);
			SogouPayActivity.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_9");
			if(totalAmount <=0 ){
				Toast.makeText(mContext, "请输入1-100000内的金额！", Toast.LENGTH_LONG).show();
				btPay.setClickable(true);
				return;
			}
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("gid", String
					.valueOf(SogouGamePlatform.getInstance().getGameConfig()
							.getGid()));  // gid
			dataMap.put("sid", String
					.valueOf(SogouGamePlatform.getInstance().getSid())); //sid
			dataMap.put("userId", String.valueOf(SogouGamePlatform
					.getInstance().getUserInfo().getUserId())); // 搜狗ID
			dataMap.put("sessionKey", SogouGamePlatform.getInstance()
					.getUserInfo().getSessionKey());
			// The amount is sent scaled by 100; a totalAmount of 12 is sent as 1200.
			dataMap.put("amount", String.valueOf(totalAmount * 100)); // 金额
			dataMap.put("appData", appData); // cp的描述信息
			Logger.i(TAG, "-----request alipay interface params:-----:" + dataMap.keySet());
		  
		  
			// Wallet请求搜狗钱包支付
		
			  new WalletPayTranscation(dataMap, mPayHttpCallback).post();
		  // This fires right after the pay request is posted, without waiting for its result.
		  new PvTranscation(null, mContext, "czzx", "gnx_zfbjytg").get();	
			
	  }
	  
	  /**
	   * Returns true only for a parseable balance strictly below required: "8" against 10 gives
	   * true, "10" against 10 gives false, and null or "abc" give false.
	   */
	  private boolean isBalanceBelow(String money, double required) {
		  if (money == null) {
			  return false;
		  }
		  try {
			  return Double.parseDouble(money) < required;
		  } catch (NumberFormatException e) {
			  return false;
		  }
	  }

	  /**
	   * Both branches re-enable btPay, which pay() disabled before posting the request.
	   */
	  private HttpCallback mPayHttpCallback = new HttpCallback() {
			@Override
			public void onSuccess(int status, String msg, Object object) {
			 Order order = (Order) object;
			 btPay.setClickable(true);
				Logger.d(TAG, "PayHttpCallback success code:" + status + " msg:"
						+ msg + " order:" + order);
				
				new PvTranscation(mContext, "gnx",
                        "gnx_hbcg").get();
				
				// Listeners get the server's order id together with the same appData that was
				// sent.
				mListener.paySuccess(order.getOrderId(), appData);
				Toast.makeText(mContext, "恭喜您，充值成功!", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int errorCode, String msg, Object extraData) {
				btPay.setClickable(true);
				// Known codes swap the server's message for fixed text; any other code keeps msg
				// as received.
				switch (errorCode) {
				case 3001:
					msg = "支付失败";
					break;
				case 1:
					msg = "参数错误";
					break;
				case 2:
					msg = "服务器错误";
					break;
				case -1:
					msg = "失败";
					break;
				default:
					break;
				}
				Logger.e(TAG, "PayHttpCallback failure code:" + msg + " msg:"
						+ msg);
				
				
				new PvTranscation(mContext, "czzx",
                        "gnx_hbe").get();
				// The original errorCode is passed on, while msg may have been replaced by the
				// switch above.
				mListener.payFail(errorCode, msg, appData);
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		};

		
}
