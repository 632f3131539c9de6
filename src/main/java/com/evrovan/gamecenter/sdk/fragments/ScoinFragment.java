/*
 * Builds the screen for paying with an in-app coin balance and drives it through asynchronous HTTP
 * transactions. On creation it inflates a layout chosen by screen orientation, fills in the amount
 * and product labels, and starts a balance fetch. The fetch result is stored in mScoin and decides
 * which of two forms is visible: one to set a payment password, the other to enter it and pay. The
 * pay and set-password actions both validate input locally, disable their button, and re-enable it
 * on a validation failure or in the request callbacks. The shared fields mScoin, isPassSet and
 * totalAmount carry state between these steps.
 */
package com.evrovan.gamecenter.sdk.fragments;

import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouPayActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewActivity;
import com.evrovan.gamecenter.sdk.activity.SogouWebViewForH5Activity;
import com.evrovan.gamecenter.sdk.bean.Order;
import com.evrovan.gamecenter.sdk.bean.ScoinInfo;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.ScoinInfoTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.ScoinOrderTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.ScoinSetPwdTranscation;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.wan.common.net.HttpCallback;

/**
 * Relies on fields inherited from the base class (mContext, amount, rate, currency, productName,
 * amountEditable, totalAmount, appData, mListener), which must be set before onCreateView runs.
 */
public class ScoinFragment extends PayBaseFragment implements View.OnClickListener {
	
	private static final String TAG = "ScoinFragment";
	
	protected TextView tvBalance;
	protected TextView tvAmount;
	protected TextView tvProductName;
	protected TextView tvGameProductName;
	private TextView tvErrorTips;
	private TextView tvAboutScoin;
	protected EditText etInputAmount;
	protected EditText etPayPass;
	protected EditText etSetPass;
	protected EditText etSetPassConfirm;
	
	protected Button btPay;
	protected Button btRefresh;
	protected Button btSetPass;
	private RelativeLayout rlPayPass;
	private RelativeLayout rlSetPass;
	
	protected String balanceFormat;
	protected String productNameFormat;
	protected String amountFormat;
	protected String gameProductNameFormat;
	// true while the account still has no payment password and the set-password form is shown
	boolean isPassSet;
	/**
	 * Null until the first info request succeeds; pay() refuses to proceed while it is null.
	 */
	private ScoinInfo mScoin;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		
		// Both layouts must contain every view id looked up below, because most lookups are used
		// without a null check.
		if (BaseActivity.isLandscape()) {
                int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_scoin_land");
                view = inflater.inflate(id, container, false);
        } else {
                int id = BaseActivity.getResIdByName(mContext, "layout", "sogou_game_sdk_pay_scoin");
                view = inflater.inflate(id, container, false);
        }
		
		// Each format string is filled with String.format and rendered as HTML, so every one is
		// expected to hold a placeholder for the highlighted value.
		balanceFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_scoin_balance"));
		amountFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_money"));
		productNameFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_goods"));
		gameProductNameFormat = getResources().getString(BaseActivity.getStringIdByName(mContext, "sogou_game_sdk_pay_product"));
		rlPayPass = (RelativeLayout) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_scoin_not_first_rl"));
		rlSetPass = (RelativeLayout) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_scoin_first"));
		btRefresh = (Button)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_refresh"));
		btRefresh.setOnClickListener(this);
		etPayPass = (EditText)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_scoin_not_first_input_pwd"));
		etSetPass = (EditText)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_scoin_input_pwd"));
		etSetPassConfirm = (EditText)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_scoin_input_pwd_confirm"));
		// Pressing the keyboard's Go action on the confirm field submits the set-password form,
		// the same as tapping its button.
		etSetPassConfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(
					TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					passSet();
					return true;
				}else {
					return false;
				}
			}
		});
		
		tvErrorTips = (TextView) view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_input_pay_pwd_error_tips"));
		tvAboutScoin = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_scoin_about"));
		tvAboutScoin.setOnClickListener(this);
                tvBalance = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_scoin_balance"));
                // The balance shows 0 until getScoinInfo succeeds and overwrites this text with
                // mScoin.count.
                tvBalance.setText(Html.fromHtml(String.format(balanceFormat, GameUtil.redFontString(0))));
                tvAmount = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_money"));
                tvAmount.setText(Html.fromHtml(String.format(amountFormat, GameUtil.redFontString(amount))));
                tvProductName = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_goods"));
                // The second line shows the amount converted by rate, for example amount 10 with
                // rate 10 gives 100 in the given currency; if the product is zero the line is
                // hidden instead.
                if (amount * rate == 0) {
                    tvProductName.setVisibility(View.GONE);
                } else {
                    tvProductName.setText(Html.fromHtml(String.format(productNameFormat, GameUtil.redFontString(GameUtil.converFloat(amount * rate)), currency)));
                }
                tvGameProductName = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_product"));
                if (!TextUtils.isEmpty(productName)) {
                    tvGameProductName.setText(Html.fromHtml(String.format(gameProductNameFormat, GameUtil.redFontString(productName))));
                } else {
                    tvGameProductName.setVisibility(View.GONE);
                }
                         
                etInputAmount = (EditText)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_input_other_amount"));
                // When the amount may be edited, every text change recomputes totalAmount and
                // redraws the labels; otherwise the input is hidden and totalAmount stays at
                // amount.
                if (amountEditable) {
                    etInputAmount.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    }
                                    
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }
                                    
                                    @Override
                                    public void afterTextChanged(Editable s) {
                                        String content = s.toString();
                                        // Clearing the field falls back to the preset amount; text
                                        // that does not parse as an int shows a toast and leaves
                                        // totalAmount at its previous value, which is then redrawn
                                        // unchanged.
                                        if (!"".equals(content)) {
                                                try {
                                                        totalAmount = Integer.parseInt(content);
                                                } catch (NumberFormatException e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(mContext, mContext.getString(BaseActivity.getResIdByName(mContext,
                                                                        "string", "sogou_game_sdk_pay_amount_format_err_hint")), Toast.LENGTH_SHORT).show();
                                                }
                                        } else {
                                                totalAmount = amount;
                                        }
                                        setRedAmount(totalAmount);
                                    }
                            });
                } else {
                    etInputAmount.setVisibility(View.GONE);
                }
				// Go on the payment password field starts a payment, matching the pay button.
				if (etPayPass != null) {
					etPayPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						
						@Override
						public boolean onEditorAction(
								TextView v, int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_GO) {
								pay();
								return true;
							}else {
								return false;
							}
						}
					});
				}
                // Sets the starting total here, after the watcher is attached, so a pay without
                // any edit uses the preset amount.
                totalAmount = amount;
                
                btSetPass = (Button)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_ok"));
                btPay = (Button)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_ok"));
                btSetPass.setOnClickListener(this);
                btPay.setOnClickListener(this);
                TextView tvTips = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_tips"));
                // The tip text is shown only when the shared tips map has an entry for this key;
                // links inside it open in the in-app web view and log a page-view event.
                String tip = Constants.tipsMap.get("s");
                if (null != tip) {
                        GameUtil.clickLinks(mContext, tvTips, tip, new GameUtil.ClickLinksListener() {
                                @Override
                                public void onClick(String url) {
                                        Logger.d(TAG , "tips click url:" + url);
                                        if (null != url) {
                                                SogouWebViewActivity.actionActivity(mContext, url);
                            					new PvTranscation(mContext, "czzx", "czzx_ptb_dkhdlj").get();
                                        } else {
                                                Toast.makeText(mContext, "URL地址为空，无法打开", Toast.LENGTH_SHORT).show();
                                        }
                                }
                        });
                        tvTips.setVisibility(View.VISIBLE);
                } else {
                        tvTips.setVisibility(View.GONE);
                }
                
        		// Initial load without a toast; a failure here is silent and leaves mScoin null,
        		// so a later pay asks the user to refresh.
        		getScoinInfo(false);
        		
        		final TextView tvLinks = (TextView)view.findViewById(BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_links_feedback"));
        		// The feedback link opens the help page in a new task, passing the game id, app
        		// id, source id and an origin marker as query parameters.
        		GameUtil.linksFeedbackPage(mContext, tvLinks, getString(BaseActivity.getStringIdByName(mContext,"sogou_game_sdk_pay_feedback")), new GameUtil.FeedbackListener() {
					@Override
					public void onClick(View widget) {
						new PvTranscation(mContext, "zhifu", "zhifu_wentifankui", "click", "").get();
						int gid = SogouGamePlatform.getInstance().getGameConfig().gid;
						String appid = SogouGamePlatform.getInstance().getGameConfig().appId;
						String sdk_version = "v2.34";
						String source = GameUtil.getSourceId(mContext);
						Intent intent = new Intent(mContext, SogouWebViewForH5Activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("title", "客服中心");
						String url = Constants.API_H5_V2 + "service/index.html?gid=" + gid + "&appid=" + appid + "&sdk_version=" + sdk_version + "&source=" + source + "&from=zhifuzhongxin";
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				});
                
                return view;
        }
	
	/**
	 * Null-safe because the error label may be absent from a layout.
	 */
	private void setPwdError(String tips) {
		if (tvErrorTips != null) {
			tvErrorTips.setText(tips);
		}
	}
	
	 /**
	  * Redraws both labels for the user-entered amount; the second line's text is set even when it
	  * was hidden in onCreateView, and its visibility is not changed here.
	  */
	 protected void setRedAmount(int amount) {
             tvAmount.setText(Html.fromHtml(String.format(amountFormat, GameUtil.redFontString(amount))));
             tvProductName.setText(Html.fromHtml(String.format(productNameFormat, GameUtil.redFontString(GameUtil.converFloat(amount * rate)), currency)));
     }

	/**
	 * Ids are resolved by resource name on each click and checked with separate ifs, so any one
	 * view triggers exactly the block whose name matches its id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_refresh") == id) {
			// Refresh stays disabled until the info request calls back, which prevents overlapping
			// refreshes.
			btRefresh.setClickable(false);
			getScoinInfo(true);

			new PvTranscation(mContext, "czzx", "czzx_ptb_sxcs").get();
		}
		if (BaseActivity.getResIdByName(mContext, "sogou_game_sdk_ok") == id) {
			passSet();
		}
		if (BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_ok") == id) {
			pay();
		}
		if (BaseActivity.getResIdByName(mContext, "sogou_game_sdk_pay_scoin_about") == id) {
			SogouWebViewActivity.actionActivity(mContext, "http://g.evrovan.com/static/scoin/about.html");
			new PvTranscation(mContext, "czzx", "czzx_ptb_aboutscoid").get();
		}
	}
	
	/**
	 * Submits the new password only while the set-password form is active; otherwise the info is
	 * not loaded yet or a password already exists, so it refetches and tells the user to wait.
	 */
	public void passSet() {
		if (isPassSet) {
			setScoinPass();
		}else {
			getScoinInfo(false);
			Toast.makeText(mContext, "请稍等，正在获取S豆信息", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Runs checks in a fixed order: positive amount, info loaded, balance covers the amount,
	 * password length. Each failing check re-enables the button before returning, so none leaves
	 * it stuck disabled.
	 */
	public void pay() {
		new PvTranscation(mContext, "zhifu", "zhifu_querenchongzhi", "click", "sdou").get();
		btPay.setClickable(false);
		SogouPayActivity.setPayChannel(mContext, "sogou_game_sdk_pay_left_side_5");
		if (totalAmount <= 0) {
			Toast.makeText(mContext, "请输入1-100000内的金额！", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			return;
		}
		
		if (mScoin == null) {
			Toast.makeText(mContext, "请点击刷新，获取S豆信息", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			return;
		}
		
		// Compares the entered amount with the balance in the same units as the display, before
		// the scaling applied to the request.
		if (totalAmount > mScoin.count) {
			Toast.makeText(mContext, "对不起，金额不足\n请选择其他充值方式", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			return;
		}
		
		String pass = etPayPass.getText().toString();
		if (!checkPass(pass)) {
			Toast.makeText(mContext, "注意：密码6-16个字符，区分大小写", Toast.LENGTH_LONG).show();
			btPay.setClickable(true);
			return;
		}
		// The password goes through MD5.crypt before sending, and the amount is multiplied by 100
		// and sent as a string, so 5 becomes "500".
		new ScoinOrderTranscation(mContext, MD5.crypt(pass), String.valueOf(totalAmount * 100), appData , new HttpCallback() {
			
			@Override
			public void onSuccess(int statusCode, String msg, Object data) {
				// On success the button is left disabled, so the same order cannot be submitted
				// twice, and the listener receives the order id together with the caller's
				// appData.
				Order order = (Order)data;
				new PvTranscation(mContext, "gnx", "gnx_ptbcg").get();
				String orderId = order.getOrderId();
				mListener.paySuccess(orderId, appData);
				Toast.makeText(mContext, "恭喜您，充值成功！", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onFailure(int statusCode, String msg, Object data) {
				// Re-enables the button so the user can retry, logs the code and message, and
				// shows the server's message as a toast.
				btPay.setClickable(true);
				String tag = "ScoinOrderTranscation failure code:" + statusCode + " msg:" + msg;
				Logger.e(TAG, tag);
				new PvTranscation(mContext, "czzx", "gnx_ptbzjse", tag).get();
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				// code 3013 is not reported to the listener as a payment failure
				if (statusCode == 3013) {
					return;
				}else {
					mListener.payFail(statusCode, null, appData);
				}
			}
		}).post();
		// Logged right after the request is posted, before any response arrives.
		new PvTranscation(mContext, "czzx", "gnx_ptbjytg").get();
	}
	
	/**
	 * Clears any earlier error, then validates both fields; only a matching, well-formed pair is
	 * sent to the server.
	 */
	private void setScoinPass() {
		
		new PvTranscation(null, mContext, "czzx", "czzx_ptb_szmm").get();
		btSetPass.setClickable(false);
		setPwdError("");
		String pwd = etSetPass.getText().toString();
		String confirmPwd = etSetPassConfirm.getText().toString();
		// Both entries must pass the length rule before they are compared, so a short password
		// shows the length hint rather than the mismatch message.
		if (!checkPass(pwd) || !checkPass(confirmPwd)) {
			setPwdError("注意：密码6-16个字符，区分大小写");
		}else {
			if (pwd.equals(confirmPwd)) {
				new ScoinSetPwdTranscation(mContext, MD5.crypt(confirmPwd), new HttpCallback() {
					
					@Override
					public void onSuccess(int statusCode, String msg, Object data) {
						new PvTranscation(null, mContext, "gnx", "gnx_ptbszmmcg").get();
						Toast.makeText(mContext, "支付密码设置成功", Toast.LENGTH_LONG).show();
						btSetPass.setClickable(true);
						// After a password is set the forms swap to the pay form, the same as when
						// the server reports that a password exists, and isPassSet is cleared so
						// passSet() no longer submits.
						if (rlSetPass != null && rlSetPass.getVisibility() == View.VISIBLE) {
							rlSetPass.setVisibility(View.GONE);
						}
						if (rlPayPass != null && rlPayPass.getVisibility() == View.GONE) {
							rlPayPass.setVisibility(View.VISIBLE);
						}
						isPassSet = false;
					}
					
					@Override
					public void onFailure(int statusCode, String msg, Object data) {
						new PvTranscation(null, mContext, "gnx", "gnx_ptbszmmsb").get();
						// The server's message is shown in the inline error label rather than as a
						// toast.
						btSetPass.setClickable(true);
						setPwdError(msg);
					}
				}).post();
				
				// Returns here so the button stays disabled until one of the callbacks re-enables
				// it.
				return;
			}else {
				setPwdError(getString(BaseActivity.getStringIdByName(mContext,"sogou_game_sdk_pay_input_pay_pwd_error_tips")));
			}
		}
		// Reached on each validation failure, giving the user back a usable button.
		btSetPass.setClickable(true);
	}
	
	/**
	 * Accepts only non-null strings of 6 to 16 characters, with no check on content; "abc12" (5
	 * chars) fails and "abc123" passes.
	 */
	private boolean checkPass(String pass) {
		if (pass != null && !"".equals(pass) && 6 <= pass.length() && pass.length() <= 16) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * isRefresh marks a user-triggered refresh, which must re-enable the refresh button and show a
	 * toast; the silent initial and passSet() fetches skip both.
	 */
	private void getScoinInfo(final boolean isRefresh) {
		new ScoinInfoTranscation(mContext, new HttpCallback() {
			
			@Override
			public void onSuccess(int statusCode, String msg, Object data) {
				if (isRefresh) {
					btRefresh.setClickable(true);
					Toast.makeText(mContext, "已更新", Toast.LENGTH_LONG).show();
				}
				// Replaces the cached info on every success, so pay() always checks against the
				// latest balance.
				mScoin = (ScoinInfo) data;
				// A true pwd flag shows the pay form and clears isPassSet; false shows the
				// set-password form and sets isPassSet so that passSet() submits.
				if (mScoin.pwd) {
					if (rlSetPass != null && rlSetPass.getVisibility() == View.VISIBLE) {
						rlSetPass.setVisibility(View.GONE);
					}
					if (rlPayPass != null && rlPayPass.getVisibility() == View.GONE) {
						rlPayPass.setVisibility(View.VISIBLE);
					}
					isPassSet = false;
				}else {
					if (rlPayPass != null && rlPayPass.getVisibility() == View.VISIBLE) {
						rlPayPass.setVisibility(View.GONE);
					}
					if (rlSetPass != null && rlSetPass.getVisibility() == View.GONE) {
						rlSetPass.setVisibility(View.VISIBLE);
					}
					isPassSet = true;
				}
				// Redraws the balance with the fetched count, replacing the 0 shown at creation.
				if (tvBalance != null) {
					tvBalance.setText(Html.fromHtml(String.format(balanceFormat, GameUtil.redFontString(mScoin.count))));
				}
			}
			
			@Override
			public void onFailure(int statusCode, String msg, Object data) {
				// A failed silent fetch leaves mScoin and both forms as they were and shows no
				// message.
				if (isRefresh) {
					btRefresh.setClickable(true);
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
			}
		}).get();
	}
	
}
