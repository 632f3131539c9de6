/*
 * Runs a WeChat payment for the pay screen through one of three routes picked from the game
 * config's hidden-channel list: a plugin H5 pay fed a token from a server order, WechatPayPlugin
 * fed an orderInfo string from a server order, or a server-issued H5 URL opened in a web view.
 * Each route first validates the amount with checkTotalAmount. Plugin outcomes come back through
 * onActivityResult or onIpaynowTransResult and are reported to mListener with the stored orderId.
 * For the URL route, closing the web view starts a query loop driven by the post handler, which
 * shares payStatus, isShowing, resultBean and urlBean with the status dialog that reports the
 * outcome.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.dialog.PayStatusDialog;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.WFTPayTransaction;
import com.evrovan.gamecenter.sdk.http.transcation.WXPayTranscation;
import com.evrovan.gamecenter.sdk.listener.WxH5PayCallbackListener;
import com.evrovan.gamecenter.sdk.pay.PayModels;
import com.evrovan.gamecenter.sdk.pay.PayWrapper;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.wan.common.net.HttpCallback;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信支付
 * 
 */
public class WXpayFragment extends PayNormalFragment implements ReceivePayResult{

	private static final String TAG = "WXpayFragment";
	/**
	 * Order id from the last server order, used in every success or failure report after a plugin
	 * returns; it stays null until a server order arrives.
	 */
	private String orderId;
	private String orderInfo;
	private String payInfo;
	/**
	 * Token parsed from the order's extra JSON in wftPay and handed to the H5 plugin as its token
	 * id.
	 */
	private String token_id;
	/**
	 * Message codes for the post handler; the query loop sends them, and the handler turns them
	 * into toasts, listener calls and payStatus changes.
	 */
	private static final int PAY_SUCC = 0;
	private static final int PAY_FAIL = 1;
	private static final int NO_ORDER = 2;
	private static final int SHOW_DIALOG = 3;
	private static final String WX_H5_APY = "微信支付";
    private WechatPayPlugin weChatPlugin;
    /**
     * Set only when the H5 URL bean has both a URL and an order id, so closing the web view can
     * start polling only after a usable URL was opened.
     */
    private PayModels.WxH5PayUrlBean mWxH5PayUrlBean = null;
    /**
     * Reused list of channel numbers parsed from the hidden-channel config; it is cleared on each
     * pay() call, so it holds only the latest config.
     */
    private ArrayList<Integer> list;
    private PayStatusDialog payStatusDialog;
    /**
     * Becomes true only on PAY_SUCC; it decides whether dismissing the status dialog reports
     * success or failure, and it makes the query loop stop at its next check.
     */
    private boolean payStatus;
    /**
     * HTTP failure code from the last failed status query, passed on to payFail when no order is
     * found or the dialog is dismissed without success.
     */
    private int payFailCode;
    /**
     * Start of the current polling window; the loop measures its 2, 5 and 30 second thresholds
     * from here.
     */
    private long pollingStartStamp;
    /**
     * True once the status dialog has been shown; from then on the dialog's dismiss listener
     * reports the result instead of the handler.
     */
    private boolean isShowing;
    private PayModels.QrPayResultBean resultBean;
    /**
     * Holds the last bean from the URL request even when it is null or incomplete, so failure
     * reports can still use its order id.
     */
    private PayModels.WxH5PayUrlBean urlBean;
    /**
     * Once set after 5 seconds of polling, failed queries retry every 3 seconds instead of every 1
     * second; nothing in this class clears it.
     */
    private boolean checkHz;

    /**
     * Request code for the payment web view; onActivityResult uses it to tell the view's closing
     * apart from plugin results.
     */
    public static final int START_ACTIVITY_RLT_WECHAT_PAY_WEBVIEW_CLOSED_CODE = 110;

    public WXpayFragment() {
        Logger.i(TAG, "WXpayFragment()");
    }

	private void wftPay()
	{
		// Blocks double taps while the order is requested; checkTotalAmount and the failure
		// callback re-enable the button.
		btPay.setClickable(false);
		SogouPayActivity.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_10");
		
		if (checkTotalAmount())
		{
			Map<String, String> pairs = new HashMap<String, String>();
			// 平台id
			pairs.put("sid", String.valueOf(SogouGamePlatform.getInstance().getSid()));
			// 用户id
			pairs.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
			// sessionKey
			pairs.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
			// 商品名称
			pairs.put("productName", productName);
			//优惠券
			if (Constants.Keys.VOUCHER != null) {
				pairs.put("coupon", Constants.Keys.VOUCHER.quan_id);
			}
			// 支付金额
			pairs.put("amount", String.valueOf(totalAmount * 100));
			// 透传参数
			pairs.put("appData", appData);
			// 返回值类型
			pairs.put("sdkVersion", "5");
			// 游戏id
			pairs.put("gid", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));

            pairs.put("gameName", String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGameName()));

			pairs.put("packageName", mContext.getPackageName());

			pairs.put("sgid",SogouGamePlatform.getInstance().getUserInfo().getSgid());
			Logger.e("WHTEST","-----getPackageName:-----:"+mContext.getPackageName());
			// The server answers with an Order whose extra param is JSON carrying token_id; that
			// token, with the wap trade type, is handed to the H5 plugin only when the context is
			// the pay activity.
			new WFTPayTransaction(pairs, new HttpCallback() {
				@Override
				public void onSuccess(int code, String msg, Object data) {
					dismissDialog();
					try{

						// 解析支付参数，调起微信
						Order order = (Order) data;
						orderId = order.getOrderId();
						payInfo = order.getOtherParam();
						try {
							JSONObject jsonObject = new JSONObject(payInfo);
							token_id = jsonObject.getString("token_id");
							Logger.i(TAG,"token_id:"+token_id);
							
							RequestMsg msg1= new RequestMsg();
							msg1.setTokenId(token_id);
							msg1.setTradeType(MainApplication.PAY_WX_WAP);
						
							if(mContext instanceof SogouPayActivity){
								SogouPayActivity	activity = (SogouPayActivity) mContext;
								PayPlugin.unifiedH5Pay(activity, msg1);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

                    }catch(Exception e){
                        e.printStackTrace();
                        btPay.setClickable(true);
                        mListener.payFail(2, orderId, appData);
                    }
				}

				@Override
				public void onFailure(int code, String msg, Object data) {
					dismissDialog();
                    btPay.setClickable(true);
                    mListener.payFail(code, orderId, appData);
                    Toast.makeText(mContext, "获取支付信息异常",
                            Toast.LENGTH_SHORT).show();
                }
			}).post();
			
			// This stat request fires as soon as the order request is posted, whatever that
			// request later returns.
			new PvTranscation(null, mContext, "czzx", "gnx_wxjytg").get();
		}
		else
		{
			dismissDialog();
		}
		
	}

	/**
	 *  根据隐藏渠道列表选择微信支付方式
	 */
	@Override
	public void pay() {
        // Channel numbers are listed as hidden, comma separated; empty pieces are skipped and
        // every other piece must parse as an integer.
        String hideChannel = SogouGamePlatform.getInstance().getGameConfig().getHideChannel();
        if(!TextUtils.isEmpty(hideChannel)){
            String[] hideChannelArray = hideChannel.split(",");
            if(list == null){
                list = new ArrayList<Integer>();
            }else{
                list.clear();
            }
            for(String str : hideChannelArray){
                if(!TextUtils.isEmpty(str)){
                    int ar = Integer.parseInt(str);
                    list.add(ar);
                }
            }

            // The first channel not hidden wins, checked as 16, then 10, then 15; for example
            // "16,10" leaves 15 open and picks wxH5Pay, while an empty config goes straight to
            // wftPay.
            if(!list.contains(16)){ // 微信支付从代付走
                Logger.e(TAG,"WeChat pay use WFT");
                wftPay();
            }else if(!list.contains(10)){//微信走我们自己的api
                Logger.e(TAG,"WeChat pay use API");
                apiPay();
            }else if(!list.contains(15)){
                Logger.e(TAG,"WeChat pay use H5");
                wxH5Pay();
            }
        }else{
            Logger.e(TAG,"WeChat pay use WFT");
            wftPay();
        }
	}

	private void apiPay() {
        // The plugin is set up once and reused, since mPayHttpCallback calls it when the order
        // arrives.
        if(weChatPlugin == null){
            weChatPlugin = WechatPayPlugin.getInstance().init(mContext);
        }
		new PvTranscation(mContext,"zhifu","zhifu_querenchongzhi","click","weixin").get(); // 用户点击了微信支付
		btPay.setClickable(false);
		
		SogouPayActivity.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_10");
		
		if (checkTotalAmount())
		{
			Map<String, String> pairs = new HashMap<String, String>();
			// 平台id
			pairs.put("sid", String.valueOf(SogouGamePlatform.getInstance().getSid()));
			// 用户id
			pairs.put("userId", String.valueOf(SogouGamePlatform.getInstance().getUserInfo().getUserId()));
			// sessionKey
			pairs.put("sessionKey", SogouGamePlatform.getInstance().getUserInfo().getSessionKey());
			// 商品名称
			pairs.put("productName", productName);
			//优惠券
			if (Constants.Keys.VOUCHER != null) {
				pairs.put("coupon", Constants.Keys.VOUCHER.quan_id);
			}
			// 支付金额
			pairs.put("amount", String.valueOf(totalAmount * 100));
			// 透传参数
			pairs.put("appData", appData);

			pairs.put("sgid",SogouGamePlatform.getInstance().getUserInfo().getSgid());
			
			// 日志中不输出会话凭据
			Map<String, String> logPairs = new HashMap<String, String>(pairs);
			logPairs.remove("sessionKey");
			logPairs.remove("sgid");
			Logger.i(TAG,"-----request alipay interface params:-----:"+logPairs);
			
			// The reply goes to mPayHttpCallback, which parses orderInfo and launches the plugin.
			new WXPayTranscation(pairs, mPayHttpCallback).post();
			
			new PvTranscation(null, mContext, "czzx", "gnx_wxjytg").get();
		}
		else
		{
			dismissDialog();
		}
	
	}

    private void wxH5Pay() {
        if (checkTotalAmount()) {
            // Unlike the other routes this one leaves the pay button clickable; a failed URL
            // request dismisses the dialog, toasts and reports payFail with an empty order id.
            PayWrapper.doGetH5PayCodeFromServer(3, totalAmount, appData, new WxH5PayCallbackListener() {
                @Override
                public void getUrlSuccListener(int code, PayModels.WxH5PayUrlBean bean) {

                    urlBean = bean;
                    if (bean != null && !TextUtils.isEmpty(bean.getUrl()) && !TextUtils.isEmpty(bean.getOrderId())) {
                        mWxH5PayUrlBean = bean;
                        new PvTranscation(mContext, "zhifu", "weixin_h5pay_url", "click", "succ_get_url").get();
                        // 打开支付页面并等待其关闭后的返回
                        startWxH5PayActivityWithRlt(bean.getUrl());
                    } else {
                        dismissDialog();
                        new PvTranscation(mContext, "zhifu", "weixin_h5pay_url", "click", "get_url_net_error").get();
                        Toast.makeText(mContext, "服务器异常",
                                Toast.LENGTH_SHORT).show();
                        mListener.payFail(code, "", appData);
                    }
                }

                @Override
                public void getUrlFailListener(int code) {
                    dismissDialog();
                    new PvTranscation(mContext, "zhifu", "weixin_h5pay_url", "click", "fail_get_url").get();
                    Toast.makeText(mContext, "获取支付信息异常",
                            Toast.LENGTH_SHORT).show();
                    mListener.payFail(code, "", appData);
                }
            });
        } else {
            dismissDialog();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("wxpay","requestcode: "+ requestCode + "; resultcode:" + resultCode + ";data = " + (data == null ? "null" : data.toString()));
        // Closing the payment web view starts polling only if a complete URL bean was stored; any
        // other request code is read as a plugin result.
        if(requestCode == START_ACTIVITY_RLT_WECHAT_PAY_WEBVIEW_CLOSED_CODE)
        {
            // H5 支付页面关闭后开始轮询支付结果
            if (mWxH5PayUrlBean != null) {
                polling(mWxH5PayUrlBean);
            }
        }
        else
        {
            if(data == null || data.getExtras() == null)
            {
                return;
            }
            // A "success" result code in any letter case counts as paid; any other or missing
            // value is reported as a cancel with code 1.
            String str = data.getExtras().getString("resultCode");
            if(!TextUtils.isEmpty(str) && str.equalsIgnoreCase("success")){

                Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                mListener.paySuccess(orderId,appData);
            }else{
                Toast.makeText(mContext, "您取消了支付", Toast.LENGTH_LONG).show();
                mListener.payFail(1, orderId, appData);
            }
        }
    }

    private void startWxH5PayActivityWithRlt(String url) {
        Intent mIntent = new Intent(mContext, SogouWebViewActivity.class);
        mIntent.putExtra("surl", url);
        mIntent.putExtra("title", "微信支付");
        mIntent.putExtra("fixedTitle", true);
        mIntent.setFlags(0);
        mIntent.putExtra("wechat_pay_h5", true);

        // Launched through the host activity with the web view request code, so its closing can be
        // matched in onActivityResult.
        getActivity().startActivityForResult(mIntent, START_ACTIVITY_RLT_WECHAT_PAY_WEBVIEW_CLOSED_CODE);
    }

    /**
     * 开始轮询支付结果
     * @param bean
     */

    private void polling(PayModels.WxH5PayUrlBean bean) {
        // Resetting the stamp opens a fresh 30-second window for this order before the first
        // query.
        pollingStartStamp = System.currentTimeMillis();
        getQrCodePayResult(bean);

    }

    /**
     * One status query per call: it first checks the window and dialog thresholds, and a failed
     * HTTP query schedules the next call through pollDelay.
     */
    private void getQrCodePayResult(final PayModels.WxH5PayUrlBean bean) {

        // Stops after 30 seconds or once paid; dismissing the dialog moves the stamp back 30
        // seconds, so the next pass ends here.
        if((System.currentTimeMillis() - pollingStartStamp  ) > 30 * 1000 || payStatus) {
            post.sendEmptyMessage(PAY_FAIL);
            dismissDialog();
            return;
        }
        // After 2 seconds without an answer the status dialog is shown, so later results are
        // reported by its dismiss listener.
        if((System.currentTimeMillis() - pollingStartStamp  ) >= 2 * 1000 && !isShowing) {
            post.sendEmptyMessage(SHOW_DIALOG);
        }

        if((System.currentTimeMillis() - pollingStartStamp  ) >= 5 * 1000 && !checkHz) {
            checkHz = true;
        }

        PayWrapper.getScanedQrPayResult(bean.getOrderId(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                resultBean = (PayModels.QrPayResultBean)data;
                // Any answer ends the loop: code 0 means paid and posts PAY_SUCC, any other code
                // posts NO_ORDER, and neither reschedules.
                if(code == 0){
                    post.sendEmptyMessage(PAY_SUCC);
                    dismissDialog();
                    new PvTranscation(mContext, "zhifu", "weixin_h5pay_result", "check_weixin_h5pay_status", "weixin_h5pay_succ").get();
                    return;
                }else{
                    post.sendEmptyMessage(NO_ORDER);
                    dismissDialog();
                    new PvTranscation(mContext, "zhifu", "weixin_h5pay_result", "check_weixin_h5pay_status", "weixin_h5pay_fail").get();
                   return;
                }
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                payFailCode = code;
                // 5 秒后放慢轮询间隔
                if (checkHz) {
                    pollDelay(bean, 3);
                } else {
                    pollDelay(bean, 1);
                }
            }
        });
    }

    private void pollDelay(final PayModels.WxH5PayUrlBean bean, int inter) {
        // Delays run on the post handler's thread, so each retry starts from there after inter
        // seconds.
        post.postDelayed(new Runnable() {
            @Override
            public void run() {
                getQrCodePayResult(bean); // 轮询重新获取

            }
        }, inter * 1000);
    }


    private boolean checkTotalAmount(){
		// Accepts amounts above 0 and up to 3000; a failed check toasts and re-enables the pay
		// button, but only a non-positive amount also sends a stat event.
		if (totalAmount <= 0)
		{
			Toast.makeText(mContext, "请输入1-3000内的金额!",
	    				Toast.LENGTH_LONG).show();
	    		btPay.setClickable(true);
		    	new PvTranscation(null, mContext, "czzx", "czzx_wx_jexye").get();
		    	return false;
	    }
	    else if (totalAmount > 3000)
	    {
	    	Toast.makeText(mContext, "微信限制,支付金额最大不能超过3000!",
    				Toast.LENGTH_SHORT).show();
	    	btPay.setClickable(true);
	    	return false;
	    }	
	    
	    return true;
	}
	
	/**
	 * Handles the order reply for apiPay: it stores orderId and payInfo, then passes orderInfo
	 * from the payInfo JSON to WechatPayPlugin with this fragment as the result receiver.
	 */
	private HttpCallback mPayHttpCallback = new HttpCallback() {
		@Override
		public void onSuccess(int code, String msg, Object data) {
			try{
				// 解析支付参数，调起微信
				Order order = (Order) data;
				Logger.i(TAG,"PayHttpCallback success code:" + code + " msg:"
						+ msg + " order:" + order);
				orderId = order.getOrderId();
				payInfo = order.getOtherParam();
				dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(payInfo);
					orderInfo = jsonObject.getString("orderInfo");
					Logger.i(TAG,"orderInfo:"+orderInfo);

                    // The plugin reports back through onIpaynowTransResult, which reads the
                    // orderId stored just above.
                    weChatPlugin.setCustomDialog(null).setCallResultReceiver(WXpayFragment.this).pay(orderInfo);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}catch(Exception e){
				e.printStackTrace();
				new PvTranscation(null, mContext, "czzx", "gnx_wxcjwge", e.getMessage()).get();
				btPay.setClickable(true);
				mListener.payFail(2,orderId,appData);
			}
		}

		@Override
		public void onFailure(int code, String msg, Object data) {
			String str = "PayHttpCallback failure code:" + code + " msg:" + msg;
			Logger.i(TAG,str);
			dismissDialog();
			new PvTranscation(null, mContext, "czzx", "gnx_wxzjse", str).get();
			btPay.setClickable(true);
			mListener.payFail(code, orderId,appData);
			// Code 3005 gets the server message or a voucher-used toast; any other code gets a
			// generic retry toast.
			if(code == 3005)
			{
				Logger.i(TAG,"onFailure---->code："+"错误的优惠券码");
				if(TextUtils.isEmpty(msg))
				{
					Toast.makeText(mContext, "代金券已使用", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
				
			}
			else
			{
				Toast.makeText(mContext, "支付出错了，请重试!", 
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;

		// The layout is looked up by resource name, picking the landscape variant when the host
		// activity is in landscape.
		if(BaseActivity.isLandscape())
		{
			int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_wxpay_land");
			view =  inflater.inflate(id, container, false);
		}
		else
		{
			int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_wxpay");
			view =  inflater.inflate( id, container, false);
		}

		return view;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getTips() {
		// Tips text comes from the shared tips map under the "weixin_xd" key and is null when that
		// key is absent.
		return Constants.tipsMap.get("weixin_xd");
	}

    @Override
    public void onIpaynowTransResult(ResponseParams resp) {
        if(resp == null){
            return;
        }

        // respCode "00" reports success, "01" failure 400, "02" cancel 1, "03" unknown -1; any
        // other code only shows its text and calls no listener.
        String respCode = resp.respCode, errorCode = resp.errorCode, respMsg = resp.respMsg;
        StringBuilder temp = new StringBuilder();
        switch (respCode) {
            case "00":
                temp.append("支付成功");
                this.mListener.paySuccess(orderId,appData);
                break;
            case "01":
                temp.append("支付失败。").append("\n").append("错误码:").append(errorCode).append("原因:").append(respMsg);
                this.mListener.payFail(400, orderId,appData);
                break;
            case "02":
                temp.append("您取消了支付");
                this.mListener.payFail(1, orderId,appData);
                break;
            case "03":
                temp.append("交易状态:未知").append("\n").append("原因:").append(respMsg);
                this.mListener.payFail(-1, orderId, appData);
                break;
            default:
                temp.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
                break;
        }
        Toast.makeText(mContext, temp.toString(), Toast.LENGTH_LONG).show();
    }


    @SuppressLint("HandlerLeak")
	private Handler post = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case PAY_SUCC:
                    Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    payStatus = true;
                    // Without the dialog the success goes straight to the listener; with it, the
                    // dialog shows success and its dismiss listener reports later.
                    if (!isShowing) {
                        if (resultBean != null) {
                            mListener.paySuccess(resultBean.getOrderId(), appData);
                        }

                    } else {
                        if(payStatusDialog != null) {
                            payStatusDialog.paySucc();
                        }
                    }
                    break;
                case PAY_FAIL:
                    payStatus = false;
                    break;
                case NO_ORDER:
                    Toast.makeText(mContext, "没有这个订单", Toast.LENGTH_SHORT).show();
                    payStatus = false;
                    // With the dialog showing, the failure report waits for the dismiss listener
                    // instead.
                    if (!isShowing && urlBean != null) {
                        mListener.payFail(payFailCode, urlBean.getOrderId(), appData);
                    }
                    break;
                case SHOW_DIALOG:
                    // Shown when the loop passes the 2-second mark; isShowing makes later passes
                    // skip sending this message again.
                    payStatusDialog = new PayStatusDialog(mContext);
                    payStatusDialog.show();
                    isShowing = true;
                    payStatusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (payStatus) {
                                if (resultBean != null) {
                                    mListener.paySuccess(resultBean.getOrderId(), appData);
                                }
                            } else {

                                if (urlBean != null) {
                                    mListener.payFail(payFailCode, urlBean.getOrderId(), appData);
                                }
                            }

                            // 试图切断 runnable 的查询
                            pollingStartStamp -= 30 * 1000;
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

	
}
