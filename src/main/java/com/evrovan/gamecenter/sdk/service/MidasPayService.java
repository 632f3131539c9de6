/*
 * Runs payments through the AndroidPay and APPayGameService payment library for the logged-in
 * user. A lazily created singleton keeps all per-payment state in instance fields. pay checks the
 * caller's option map, resets and fills those fields, posts an order request, and on success
 * registers a result delegate and launches the payment view. The helper callbacks then report to
 * the caller's PayCallbackListener using the stored orderId and appData. checkConfig fetches the
 * offer id that init later hands to AndroidPay, and each step records a statistic event through
 * PvTranscation.
 */
package com.evrovan.gamecenter.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.bean.PassportQQ;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.http.transcation.MidasConfigTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.MidasPayTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.CheckCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PayCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PerfectUserListener;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 米大师支付服务
 * 
 */
public class MidasPayService {

	private static final String TAG = MidasPayService.class.getSimpleName();

	// 懒加载单例
	private static class MidasPaServiceHolder {
		/**
		 * The holder class loads on the first getInstance call, and JVM class initialisation
		 * creates the instance exactly once, even across threads.
		 */
		private static MidasPayService init = new MidasPayService();
	}

	private MidasPayService() {
	}

	// 提供获取唯一对象的方法
	public static MidasPayService getInstance() {
		return MidasPaServiceHolder.init;
	}

	/**
	 * Set while the singleton is built, even though it is declared after the constructor.
	 */
	private UserService mUserService = UserService.getInstance();

	// 初始化米大师，在这里初始化AndroidPay
	public MidasPayService init(final Activity act) {
		// 初始化支付插件，并设置参数
		if (act != null) {
			// With a null act nothing is recorded or configured, and the instance is returned
			// unchanged.
			PvTranscation pt = new PvTranscation(null, act, "gnx", "gnx_zf_midas_init");
			pt.get();
			AndroidPay.Initialize(act);
	        // The offer id comes from the last successful checkConfig, from memory or from
	        // preferences; if none was ever stored this passes null.
	        AndroidPay.setOfferId(getOfferId(act.getApplication()));
	        boolean developMode = SogouGamePlatform.getInstance().isDevelopMode();
	        // Develop mode selects the test environment, otherwise release.
	        AndroidPay.setEnv(developMode ? "test" : "release");
	        if (Logger.isLog) {
	            AndroidPay.setLogEnable(true);
	        } else {
	            AndroidPay.setLogEnable(false);
	        }
	        // Screen type 0 is used for landscape games and 1 otherwise.
	        if(SogouGamePlatform.getInstance().isLandscape()){
	        	AndroidPay.setScreenType(0);
	        }else{
	        	AndroidPay.setScreenType(1);
	        }
		}
		return this;
	}

	/**
	 * 释放米大师资源
	 * 
	 * @param context
	 */
	public void destroy(Context context) {
		PvTranscation pt = new PvTranscation(null, context, "gnx", "gnx_zf_midas_init");
		pt.get();
		AndroidPay.Destory();
	}

	/**
	 * In-memory offer id, set only by a checkConfig success that had a non-null listener; when it
	 * is null, getOfferId reads the stored preference.
	 */
	private String offerId;

	/**
	 * 获取offerId
	 */
	public String getOfferId(Context context) {
		String ret = null;
		if (offerId != null) {
			ret = offerId;
		} else {
			ret = SharePreferenceUtil.getStringValue(context, "madis_offerid_key");
		}
		return ret;
	}

	/**
	 * 检索支付的配置
	 * 
	 * @param context
	 * @param listener
	 */
	public void checkConfig(final Context context, final CheckCallbackListener listener) {

		MidasConfigTranscation configTranscation = new MidasConfigTranscation(new HttpCallback() {

			@Override
			public void onSuccess(int statusCode, String responseMsg, Object data) {

				String offerId = (String) data;
				Logger.d(TAG, "Midas config net&offerid:" + offerId);
				
				// The preference is written even when listener is null, but the field below is
				// updated only when a listener exists; without one, getOfferId reads this
				// preference.
				SharePreferenceUtil.setStringValue(context, "madis_offerid_key", offerId);
				if (listener != null) {
					MidasPayService.this.offerId = (String) data;
					listener.checkSuccess();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, Object data) {
				if (listener != null) {
					listener.checkFail(errorCode, errorMsg);
				}
			}
		});
		configTranscation.get();
	}

	/** 米大是请求参数 **/
	private String zoneId = "1";
	/**
	 * These fields are shared by every pay call on the singleton, and callbacks read orderId and
	 * appData when they fire, so only one payment should be in flight at a time.
	 */
	private String orderId;
	private String pf;
	private String pfKey;
	private Integer amount = null;
	private String appData = null;
	private String payItem = null;
	private String goodsMeta = null;
	private String goodsUrl = null;
	private int resId = 0;
	private String openId = null;
	private String openKey = null;
	private int appMode = 1;
	private String unit = null;
	private String uid;
	private String sessionKey;
	private String sessionId;
	private String sessionType;
	private int maxNum;

	/**
	 * 充值参数重置
	 */
	private void resetParams() {
		// Clears every per-payment field before a new payment. The reset values differ from the
		// declarations: appMode becomes 2 and zoneId null. A pay without an appmode option
		// therefore sends appmode 2, and zoneId is filled again only for a logged-in user.
		uid = null;
		sessionKey = null;
		sessionId = null;
		sessionType = null;
		zoneId = null;
		pf = null;
		pfKey = null;
		orderId = null;
		amount = null;
		appData = null;
		payItem = null;
		goodsMeta = null;
		goodsUrl = null;
		resId = 0;
		maxNum = 0;
		appMode = 2;
		openId = null;
		openKey = null;
		unit = null;
	}

	/**
	 * 充值服务
	 * 
	 * @param ctx
	 *            充值时的上下文
	 * @param optionData
	 *            充值时所需要的参数
	 * @param payCallbackListener
	 *            充值回调接口
	 */
	public void pay(final Context ctx, Map<String, Object> optionData, final PayCallbackListener payCallbackListener) {

		// Failure codes from this flow: 10010 no logged-in user, 10011 bad option map, 10013 login
		// or session problem, 10014 order request failed, 10015 payment failed.
		PvTranscation pt = new PvTranscation(null, ctx, "gnx", "gnx_zf_midas");
		pt.get();
		// performance
		if (optionData == null) {
			// resetParams has not run yet, so the orderId and appData passed here still hold the
			// previous call's values, or null on the first call.
			if (payCallbackListener != null) {
				PvTranscation pt1 = new PvTranscation(null, ctx, "gnx",
						"gnx_zf_midas_check_error1");
				pt1.get();
				payCallbackListener.payFail(10011, orderId, appData);
			}
			return;
		}
		// Only the number of entries is checked, not which keys they are; a missing key reads as
		// null from the map.
		if (optionData.size() < 4) {
			// performance
			if (payCallbackListener != null) {
				PvTranscation pt2 = new PvTranscation(null, ctx, "gnx",
						"gnx_zf_midas_check_error2");
				pt2.get();
				payCallbackListener.payFail(10011, orderId, appData);
			}
			return;
		}
		resetParams();
		// amount, resid, appmode and maxnum must be Integer and the others String; any other type
		// throws ClassCastException out of pay.
		amount = (Integer) optionData.get("amount");
		payItem = (String) optionData.get("payitem");
		goodsMeta = (String) optionData.get("goodsmeta");
		goodsUrl = (String) optionData.get("goodsurl");
		if (optionData.get("appdata") != null) {
			appData = (String) optionData.get("appdata");
		}
		if (optionData.get("resid") != null) {
			resId = (Integer) optionData.get("resid");
		}
		if (optionData.get("appmode") != null) {
			appMode = (Integer) optionData.get("appmode");
		}
		// The unit is pushed into AndroidPay at once, before any order request.
		if (optionData.get("unit") != null) {
			unit = (String) optionData.get("unit");
			AndroidPay.setPropUnit(unit);
		}
		if (optionData.get("maxnum") != null) {
			maxNum = (Integer) optionData.get("maxnum");
		}

		// The user comes from the platform's current session, while the express-user check after
		// payment asks UserService instead.
		final UserInfo user = SogouGamePlatform.getInstance().getUserInfo();
		// 判断用户是否登入
		if (user != null) {

			PassportQQ qq = mUserService.getPassportQQ(ctx);
			// 由用户信息拼装参数
			uid = String.valueOf(user.getUserId());
			sessionKey = user.getSessionKey();
			zoneId = String.valueOf(SogouGamePlatform.getInstance().getSid());
			// User type 2 with a stored QQ passport pays with the QQ openid, pay token, pf and
			// pfkey. Every other case uses the platform user id and session key with fixed session
			// and pf values.
			if (user.getUserType() == 2 && qq != null) {
				openId = qq.openid;
				openKey = qq.payToken;
				sessionId = "openid";
				sessionType = "kp_actoken";
				pf = qq.pf;
				pfKey = qq.pfkey;
			} else {
				openId = uid;
				openKey = sessionKey;
				sessionId = "hy_gameid";
				sessionType = "st_sogou";
				pf = "sougo_m-2001-android-xxxx";
				pfKey = "pfKey";
			}

			// Order request body. appdata is the only optional key, and amount and the integer
			// options go as decimal strings, so amount 600 becomes "600".
			Map<String, String> payData = new HashMap<String, String>();
			payData.put("gid",
					String.valueOf(SogouGamePlatform.getInstance().getGameConfig().getGid()));
			payData.put("sid", zoneId);
			payData.put("user_id", uid);
			payData.put("session_key", sessionKey);
			payData.put("amount", String.valueOf(amount));
			if (appData != null) {
				payData.put("appdata", appData);
			}
			payData.put("openid", openId);
			payData.put("openkey", openKey);
			payData.put("pf", pf);
			payData.put("pfkey", pfKey);
			payData.put("payitem", payItem);
			payData.put("goodsmeta", goodsMeta);
			payData.put("goodsurl", goodsUrl);
			payData.put("session_id", sessionId);
			payData.put("session_type", sessionType);
			payData.put("appmode", String.valueOf(appMode));
			payData.put("max_num", String.valueOf(maxNum));
			//performance
			PvTranscation pt2 = new PvTranscation(null, ctx, "gnx", "gnx_zf_check_ok");
			pt2.get();
			
			// 请求支付时所需的订单
			MidasPayTranscation payTranscation = new MidasPayTranscation(payData, new HttpCallback() {

				@Override
				public void onSuccess(int statusCode, String responseMsg, Object data) {
					Order order = (Order) data;
					// 换取定价币所需的url
					String amoutUrl = order.otherParam;
					// Kept in the field so that every later success or failure callback of this
					// payment reports the server's order id.
					orderId = order.getOrderId();
					
					Logger.d(TAG, "Midas pay data:" + order);
					
					//performance
					PvTranscation pt1 = new PvTranscation(null, ctx, "gnx", "gnx_zf_midas_order_cg");
					// The delegate is registered before LaunchSaveGoodsView, so the payment view's
					// outcome reaches this payment's listener. order.otherParam is passed to the
					// launch as the price url.
					pt1.get();
					
					// 支付流程状态回调
					APPayGameService.SetDelegate(new IAPPayGameServiceCallBack() {

						@Override
						public void PayGameNeedLogin() {
							//performance
							PvTranscation pt1 = new PvTranscation(null, ctx, "gnx",
									"gnx_zf_midas_check_error5");
							pt1.get();
							// 处理登入异常
							UserInfo info = SogouGamePlatform.getInstance().getUserInfo();
							// A QQ user gets UserService.reloginQQTag before the 10013 failure is
							// reported.
							if (info != null) {
								// QQ平台下的特殊处理
								if (info.isQQUser()) {
									UserService.getInstance().reloginQQTag(ctx);
								}
							}
							payFailCallback(payCallbackListener, 10013);
						}

						@Override
						public void PayGameServiceCallBack(final APPayResponseInfo info) {

							// performance
							PvTranscation pt1 = new PvTranscation(null, ctx, "gnx",
									"gnx_zf_midas_pay_callback");
							pt1.get();

							if (Logger.isLog) {
								if (info != null) {
									Logger.d(
											TAG,
											new StringBuilder("Midas pay callback response extendInfo:")
													.append(info.extendInfo).append("\npayChannel:")
													.append(info.payChannel).append("\npayReserve1:")
													.append(info.payReserve1).append("\npayReserve2:")
													.append(info.payReserve2).append("\npayReserve3:")
													.append(info.payReserve3).append("\npayState:").append(info.payState)
													.append("\nprovideState:").append(info.provideState)
													.append("\nrealSaveNum:").append(info.realSaveNum)
													.append("\nresultCode:").append(info.resultCode)
													.append("\nresultInerCode:").append(info.resultInerCode)
													.append("\nresultMsg:").append(info.resultMsg).toString());
								}
							}
							// && binds tighter than ||, so failure means no info, a non-zero
							// resultCode, or both payState and provideState non-zero. For example,
							// payState 1, provideState 0, resultCode 0 counts as success. payState
							// 2, provideState 1, resultCode 0 is a failure, recorded as error7.
							if (info == null
									|| (info != null && (info.payState != 0 && info.provideState != 0 || info.resultCode != 0))) {
								if (info != null && info.payState == 2) {
									// 标示支付失败的异常码
									PvTranscation pt2 = new PvTranscation(null, ctx, "gnx",
											"gnx_zf_midas_check_error7");
									pt2.get();
								} else {
									// 标示支付失败的异常码
									PvTranscation pt2 = new PvTranscation(null, ctx, "gnx",
											"gnx_zf_midas_check_error6");
									pt2.get();
								}
								// 发送支付失败通知
								payFailCallback(ctx, payCallbackListener, 10015, info);
							} else {
								// performance
								PvTranscation pt3 = new PvTranscation(null, ctx, "gnx",
										"gnx_zf_midas_pay_cg");
								pt3.get();
								// 检查是否需要完成完整账户
								UserInfo user = UserService.getInstance().getUserInfo(ctx);
								// Express users are asked to complete their account after paying,
								// and success is reported whether that completion succeeds or
								// fails.
								if (user != null && user.isExpressUser()) {
									// performance
									PvTranscation pt4 = new PvTranscation(null, ctx, "gnx",
											"gnx_pay_wszh");
									pt4.get();
									Toast.makeText(ctx, "支付完成，请火速完善帐号。", Toast.LENGTH_LONG).show();
									// 若为速成用户
									UserService.getInstance().perfectUser(ctx,String.valueOf(user.getUserId()), new PerfectUserListener() {

												@Override
												public void success(
														UserInfo user) {

													// performance
													PvTranscation pt5 = new PvTranscation(
															null,
															ctx,
															"gnx",
															"gnx_pay_midas_wszh_cg");
													pt5.get();

													// 发送支付完成通知
													paySuccessCallback(ctx, payCallbackListener, info);
												}

												@Override
												public void failure(
														int errorCode,
														String errorMsg) {
													// 不影响下面的流程

													// 发送支付完成通知
													paySuccessCallback(
															ctx,
															payCallbackListener,
															info);
												}
											});

								} else {
									// 发送支付完成通知
									paySuccessCallback(ctx, payCallbackListener, info);
								}

							}
						}
					});

					// 换取定价币，发起支付。支付情况在支付流程回调中
					APPayGameService.LaunchSaveGoodsView(openId, openKey, sessionId, sessionType, zoneId, pf, pfKey,
							amoutUrl, resId);

					// performance
					PvTranscation pt2 = new PvTranscation(null, ctx, "gnx",
							"gnx_zf_callmidas_ok");
					pt2.get();
				}

				// Order request failures never reach the payment library. Code 2002 is reported as
				// 10013 after the QQ relogin handling and anything else as 10014; both show the
				// server message in a toast.
				@Override
				public void onFailure(int errorCode, String errorMsg, Object data) {
					if (Logger.isLog) {
						Logger.e(TAG, "Get order onfailure code:" + errorCode + " msg:" + errorMsg);
					}
					// 由于订单提交到SDK服务器失败
					if (2002 == errorCode) {
						UserInfo info = SogouGamePlatform.getInstance().getUserInfo();
						if (info != null) {
							// QQ平台下的特殊处理
							if (info.isQQUser()) {
								UserService.getInstance().reloginQQTag(ctx);
							}
						}
						// performance
						PvTranscation pt1 = new PvTranscation(null, ctx, "gnx",
								"gnx_zf_midas_order_sb_sexpire");
						pt1.get();
						payFailCallback(payCallbackListener, 10013);
						Toast.makeText(ctx, errorMsg, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ctx, errorMsg, Toast.LENGTH_LONG).show();
						// performance
						PvTranscation pt1 = new PvTranscation(null, ctx, "gnx",
								"gnx_zf_midas_order_sb");
						pt1.get();
						payFailCallback(payCallbackListener, 10014);
					}
				}
			});
			payTranscation.post();

		} else {
			// performance
			PvTranscation pt1 = new PvTranscation(null, ctx, "gnx", "gnx_zf_midas_check_error4");
			// Without a logged-in user no order is requested.
			pt1.get();
			payFailCallback(payCallbackListener, 10010);
		}
	}

	/**
	 * 充值失败回调
	 * 
	 * @param ctx
	 * @param listener
	 * @param code
	 * @param payInfo
	 */
	private void payFailCallback(Context ctx, PayCallbackListener listener, int code, APPayResponseInfo payInfo) {
		// 记录支付通道与订单信息
		if (payInfo != null) {
			// Puts the payment channel into the event name, sending the realSaveNum value and,
			// when known, the order id; with a null info only the listener is notified.
			Map<String, String> extra = new HashMap<String, String>();
			extra.put("savenum", String.valueOf(payInfo.realSaveNum));
			if (orderId != null) {
				extra.put("orderid", orderId);
			}
			PvTranscation pt = new PvTranscation(null, ctx, "gnx",
					"gnx_zf_midas_pay_cg_paychanne_" + payInfo.payChannel, extra);
			pt.get();
		}
		payFailCallback(listener, code);
	}

	/**
	 * 充值失败回调
	 * 
	 * @param listener
	 * @param code
	 */
	private void payFailCallback(PayCallbackListener listener, int code) {
		// With a null listener the failure goes unreported, apart from statistics already sent.
		if (listener != null) {
			listener.payFail(code, orderId, appData);
		}
	}

	/**
	 * 充值成功回调
	 * 
	 * @param ctx
	 * @param listener
	 * @param payInfo
	 */
	private void paySuccessCallback(Context ctx, PayCallbackListener listener, APPayResponseInfo payInfo) {
		// 记录支付通道与订单信息
		if (payInfo != null) {
			Map<String, String> extra = new HashMap<String, String>();
			extra.put("savenum", String.valueOf(payInfo.realSaveNum));
			if (orderId != null) {
				extra.put("orderid", orderId);
			}
			PvTranscation pt = new PvTranscation(null, ctx, "gnx",
					"gnx_zf_midas_pay_cg_paychanne_" + payInfo.payChannel, extra);
			pt.get();
		}

		// The gnx_zf_midas_pay_cbcg event is sent only when there is a listener to notify.
		if (listener != null) {
			// 发送支付完成通知
			PvTranscation pt4 = new PvTranscation(null, ctx, "gnx", "gnx_zf_midas_pay_cbcg");
			pt4.get();
			listener.paySuccess(orderId, appData);
		}
	}
}
