/*
 * Runs account login for the game SDK and keeps the chosen account both in memory and on the
 * device. The main login(ctx, listener) reads an auto-login preference and then asks isNewUser,
 * which checks the local database, a shared file and finally a server query. Depending on the
 * answer it opens a login screen, runs originalLogin (token renewal or re-login with the stored
 * account) or falls back to manual login. The success paths of that entry end in
 * loginSuccessCallback or switchUserSuccess, which set mUserInfo and call refreshLoginState to
 * upsert the database row and write JSON login state to shared preferences. isLogin and
 * getUserInfo read that cache first and then the preference, and the holder singleton means
 * mUserInfo, user, loadTips and the SMS observer are shared by every caller.
 */
package com.evrovan.gamecenter.sdk.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.SogouNormalLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouOneClickLoginActivity;
import com.evrovan.gamecenter.sdk.activity.SogouRegistUserActivity;
import com.evrovan.gamecenter.sdk.activity.SogouThirdLoginActivity;
import com.evrovan.gamecenter.sdk.SogouPerfectUserActivity;
import com.evrovan.gamecenter.sdk.bean.PassportQQ;
import com.evrovan.gamecenter.sdk.bean.SMS;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.dao.UserInfoDao;
import com.evrovan.gamecenter.sdk.dao.impl.UserInfoDaoImpl;
import com.evrovan.gamecenter.sdk.http.transcation.CheckLoginTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.LoginTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.RenewalTranscation;
import com.evrovan.gamecenter.sdk.listener.LoginCallbackListener;
import com.evrovan.gamecenter.sdk.listener.NewUserCallbackListener;
import com.evrovan.gamecenter.sdk.listener.PerfectUserListener;
import com.evrovan.gamecenter.sdk.listener.RegistCallbackListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.observer.SMSObserver;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.IOUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.MD5;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.gamecenter.sdk.util.SqliteUtils;
import com.evrovan.gamecenter.sdk.views.BindinDialog;
import com.evrovan.gamecenter.sdk.views.LoadingToast;
import com.evrovan.passportsdk.QQLoginManager;
import com.evrovan.wan.common.net.HttpCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
	private static final String TAG = UserService.class.getSimpleName();

	/**
	 * Lazy holder: the instance is created when getInstance first touches this class, and the
	 * JVM's class initialisation makes that creation happen once even under concurrent calls.
	 */
	private static class UserServiceHolder {
	    private static UserService init = new UserService();
	}
	
	public static UserService getInstance() {
	    return UserServiceHolder.init;
	}
	private UserService() {
	}
	
	/**
	 * Current user in memory, set by loginSuccessCallback, switchUserSuccess and synchronizeUser
	 * and cleared by logout; null here does not mean logged out, because isLogin and getUserInfo
	 * fall back to the saved preference.
	 */
	private UserInfo mUserInfo;
	/**
	 * 登录。如果关闭了自动登录，则弹出切换用户界面；
	 * 否则查询是否为新用户：新用户进入登录界面，老用户依据原登录逻辑，查询失败则弹出手动登录界面。
	 * 
	 * @param ctx
	 *            放在某个ui上下文当中
	 * @param loginCallbackListener
	 */
	
	public void login(final Context ctx, final LoginCallbackListener loginCallbackListener) {
		// A true value under this key skips every automatic path and opens the manual switch
		// screen (loginUI1), whose result is forwarded straight to the caller.
		boolean isNotAutologin = SharePreferenceUtil.getBooleanValue(ctx, "is_auto_login");
		if(isNotAutologin) {
			switchUser1(ctx, new SwitchUserListener() {
				
				@Override
				public void switchSuccess(int code, UserInfo userInfo) {
					loginCallbackListener.loginSuccess(code, userInfo);
				}
				
				@Override
				public void switchFail(int code, String msg) {
					loginCallbackListener.loginFail(code, msg);
				}
			});
			return;
		}
		// isNewUser answers synchronously when local accounts exist and asynchronously after the
		// server check otherwise, so this switch may run on the HTTP callback.
		isNewUser(ctx, new NewUserCallbackListener() {
			@Override
			public void onResult(int code) {
				switch (code) {
				case NewUserCallbackListener.YES:
					// 新用户无新登录界面登录
					new PvTranscation(null, ctx, "gnx", "gnx_zdl_xyh").get();
					// A null user makes the private login choose between the manual screen and
					// one-click login from the environment; its events are this module string plus
					// "_uicg" or "_uisb".
					login(ctx, null, loginCallbackListener, "module_gnx_zdl_xyh_uicg");
					break;
				case NewUserCallbackListener.NO:
					// 老用户
					Logger.d(TAG, "Old user,original login");
					new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh").get();
					originalLogin(ctx, loginCallbackListener);
					break;
				case NewUserCallbackListener.ERROR:
					// 查询接口错误
					new PvTranscation(null, ctx, "gnx", "gnx_zdl_jcxyhsb").get();
					Logger.w(TAG, "Check new user error");
					// The new-user check itself failed, so the user is asked to log in by hand;
					// the result still goes through loginSuccessCallback or loginFailCallback so
					// state is persisted.
					switchUser3(ctx, new SwitchUserListener() {
						public void switchSuccess(int code, UserInfo user) {
							new PvTranscation(null, ctx, "gnx", "gnx_zdl_jcxyhsb_qhzhcg").get();
							UserService.this.loginSuccessCallback(ctx, user, loginCallbackListener);
						};

						@Override
						public void switchFail(int code, String msg) {
							Logger.w(TAG, "switchFail code:" + code + " msg:" + msg);
							new PvTranscation(null, ctx, "gnx", "gnx_zdl_jcxyhsb_qhzhsb").get();
							UserService.this.loginFailCallback(ctx, loginCallbackListener, code, msg);
						}
					});
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * 登录
	 * @param ctx
	 * @param user
	 * @param loginCallbackListener
	 * @param pbModule 埋点模块
	 */
	private void login(final Context ctx, UserInfo user, final LoginCallbackListener loginCallbackListener, final String pbModule) {
		// Adapts switch results to the caller's login listener, sending pbModule+"_uicg" on
		// success and pbModule+"_uisb" on failure before persisting through loginSuccessCallback
		// or reporting through loginFailCallback.
		SwitchUserListener listener = new SwitchUserListener() {
			@Override
			public void switchSuccess(int code, UserInfo userInfo) {
				new PvTranscation(null, ctx, "gnx", pbModule + "_uicg").get();
				UserService.this.loginSuccessCallback(ctx, userInfo, loginCallbackListener);
			}

			@Override
			public void switchFail(int code, String msg) {
				new PvTranscation(null, ctx, "gnx", pbModule + "_uisb").get();
				UserService.this.loginFailCallback(ctx, loginCallbackListener, code, msg);
			}
		};
		// Order of choice: a stored type-1 account with a name opens loginUI2 prefilled with that
		// name; otherwise the isInHaimaCloud flag or a missing SIM opens manual loginUI3;
		// otherwise one-click login runs. Example: user null, SIM present, flag false gives
		// oneClickLogin.
		if (user != null && !"".equals(user.getUser()) && user.getUserType()==1) {
			switchUser2(ctx, user.getUser(), listener);
		} else if (SogouGamePlatform.getInstance().getGameConfig().isInHaimaCloud || !GameUtil.existSim(ctx)){
			switchUser3(ctx, listener);
		} else {
			oneClickLogin(ctx, listener);
		}
	}
	
	/**
	 * 点击返回,Dialog不消失，必须要登录了才行
	 */
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Consumes only the first back press (repeat count 0) so a dialog using this listener
			// is not dismissed by back; every other key or repeat returns false and gets default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
	
	/**
	 * Text shown in the loading toast; originalLogin resets it and the renewal failure callback
	 * reads it later, so it is shared across async steps.
	 */
	private String loadTips = "搜狗游戏中心";
	/**
	 * Becomes true in originalLogin when any stored account is not an express user, and decides
	 * which BindinDialog branch is taken.
	 */
	private boolean idBinding = false;// 是否存在非快速登录的账号
	private SMSObserver mObserver;
	/**
	 * Account chosen by the scan in originalLogin; its async callbacks read this field.
	 */
	private UserInfo user;
	/**
	 * 原登录逻辑
	 */
	public void originalLogin(final Context ctx, final LoginCallbackListener loginCallbackListener) {
		// The default tip is restored each time so a name from an earlier run does not leak into
		// this toast.
		loadTips = "搜狗游戏中心";
		UserInfoDao mUserInfoDao = new UserInfoDaoImpl(SqliteUtils.getInstance(ctx));
		List<UserInfo> users = mUserInfoDao.getUserInfos();
		if (users!=null && users.size()>0) {
			// Takes the first non-express account and stops; if all are express, user ends as the
			// last one. Example: [express A, normal B, express C] gives B with idBinding true;
			// [express A, express C] gives C with idBinding false.
			for (int i=0;i<users.size();i++) {
				user = null;
				user = users.get(i);
				if (!user.isExpressUser()) {
					idBinding = true;
					break;
				} else {
					continue;
				}
			}
			
			// An account list with only express users always ends in the BindinDialog, and the
			// dialog's own login result is persisted through loginSuccessCallback or reported
			// through loginFailCallback.
			if (!idBinding && user.isExpressUser()) {
				new PvTranscation(null, ctx, "q5", "bindin_count").get();
				BindinDialog dialog = new BindinDialog(ctx, user, new LoginCallbackListener() {
					
					@Override
					public void loginSuccess(int code, UserInfo userInfo) {
						UserService.this.loginSuccessCallback(ctx, userInfo, loginCallbackListener);
					}
					
					@Override
					public void loginFail(int code, String msg) {
						UserService.this.loginFailCallback(ctx, loginCallbackListener, code, msg);
					}
				});
				// Attaching keylistener keeps the bind dialog on screen when back is pressed, so
				// the flow ends only through the dialog's login callbacks.
				dialog.setOnKeyListener(keylistener);
				dialog.show();
				return;
			} else if (user.isExpressUser()) {
				new PvTranscation(null, ctx, "q5", "bindin_count").get();
				BindinDialog dialog = new BindinDialog(ctx, user, new LoginCallbackListener() {
					
					@Override
					public void loginSuccess(int code, UserInfo userInfo) {
						UserService.this.loginSuccessCallback(ctx, userInfo, loginCallbackListener);
					}
					
					@Override
					public void loginFail(int code, String msg) {
						UserService.this.loginFailCallback(ctx, loginCallbackListener, code, msg);
					}
				});
				dialog.setOnKeyListener(keylistener);
				dialog.show();
				return;
			} 
			
			 // Picks the toast text by account type: type 1 shows the name with its account suffix
			 // removed, type 2 a fixed label, any other type its raw name when non-empty.
			 if (1 == user.getUserType()) {
				 loadTips = user.getUser();
				 loadTips = GameUtil.deleteSogouSuffix(loadTips);
			} else if (2 == user.getUserType()) {
				String nick = "QQ帐号";
				if (nick != null) {
					loadTips = nick;
				}
			} else if (!TextUtils.isEmpty(user.getUser())) {
				loadTips = user.getUser();
			}

			// The toast only appears when a stored password exists, meaning a silent re-login is
			// likely to follow.
			if (!TextUtils.isEmpty(user.getPassword())) {
				showLoadingToast(ctx, loadTips);
			}
			long expired = user.getExpired();
			// Renewal needs more than 60 seconds of validity left plus both tokens; expired is
			// compared in epoch milliseconds. Example: expired = now + 30000 fails the test and
			// the relogin branch runs instead.
			if ((System.currentTimeMillis() + 60000L) < expired && (!TextUtils.isEmpty(user.getRefreshToken()))
					&& (!TextUtils.isEmpty(user.getSessionKey()))) {
				Logger.d(TAG, "Match renewal " + user);
				new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh_fhdltxy").get();
				// Posts the stored account and registered device id; on success the server's data
				// is cast to the refreshed UserInfo and persisted.
				new RenewalTranscation(new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, Object data) {
						Logger.d(TAG, "Renewal success");
						UserInfo user = (UserInfo)data;
						new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh_fhdltxy_cg").get();
						UserService.this.loginSuccessCallback(ctx, user, loginCallbackListener);
					}

					@Override
					public void onFailure(int code, String msg, Object data) {
						Logger.d(TAG, "Renewal failed code:" + code + "msg:" + msg);
						new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh_fhdltxy_sb").get();
						UserService.this.showLoadingToast(ctx, loadTips);
						// Renewal failure falls back to relogin with the stored credentials; if
						// that also fails, the private login opens a screen (loginUI2 prefilled
						// when the account is type 1).
						UserService.this.relogin(ctx, user, new LoginCallbackListener() {
							
							@Override
							public void loginSuccess(int code, UserInfo user) {
								new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh_xysb_cxdlcg").get();
								UserService.this.loginSuccessCallback(ctx, user, loginCallbackListener);
							}
							
							@Override
							public void loginFail(int code, String msg) {
								new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh_xysb_cxdlsb").get();
								UserService.this.login(ctx, user, loginCallbackListener, "gnx_zdl_lyh_xysb_cxdlsb");
							}
						});
					}
				}, user, GameUtil.getRegistedDeviceInfo(ctx).getDeviceid()).post();
			} else {
				Logger.d(TAG, "Not match renewal");
				new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh_bfhdltxy").get();
				// Without a usable token the stored account is re-logged directly; on failure it
				// shows a login screen through the private login with pbModule
				// "gnx_zdl_lyh_bfhdltxy_cxdlcg"-style events.
				UserService.this.relogin(ctx, user, new LoginCallbackListener() {
					
					@Override
					public void loginSuccess(int code, UserInfo user) {
						new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh_bfhdltxy_cxdlcg").get();
						UserService.this.loginSuccessCallback(ctx, user, loginCallbackListener);
					}
					
					@Override
					public void loginFail(int code, String msg) {
						new PvTranscation(null, ctx, "gnx", "gnx_zdl_lyh_bfhdltxy_cxdlsb").get();
						UserService.this.login(ctx, user, loginCallbackListener, "gnx_zdl_lyh_bfhdltxy_cxdlsb");
					}
				});
			}
		}
	}
	
	public void sendDefaultSid(Context context){
		/** 设置是否自动发送sid */
		boolean isAutoSendSid = SogouGamePlatform.getInstance().isAutoSid();
		// setSid is called with 1 only when the platform's isAutoSid setting is on; otherwise
		// nothing is sent.
		if (isAutoSendSid) {
			SogouGamePlatform.getInstance().setSid(context, 1);
		}
	}
	private boolean isDialogLogin;
	public boolean isDialogLogin() {
		return isDialogLogin;
	}

	public void quit() {
	}

	public void perfectUser(Context context, String uid, PerfectUserListener listener) {
		SogouPerfectUserActivity.call(context, uid, listener);
	}

	public void addSMSObserver(Context context, SMSObserver.SMSListener smsListener) {
		Logger.i(TAG, "add a SMS observer.");
		// Removing the previous observer first keeps at most one registration from this service.
		deleteSMSObserver(context);
		ContentResolver resolver = context.getContentResolver();
		mObserver = new SMSObserver(resolver, smsListener);
		// The true flag also reports changes under descendant URIs of SMS.CONTENT_URI to the
		// observer.
		resolver.registerContentObserver(SMS.CONTENT_URI, true, mObserver);
	}

	public void deleteSMSObserver(Context context) {
		Logger.i(TAG, "delete a SMS observer.");
		if (mObserver != null) {
			ContentResolver resolver = context.getContentResolver();
			resolver.unregisterContentObserver(mObserver);
		}
	}

	/**
	 * 刷新登录状态到本地
	 * 
	 * @param context
	 */
	public void refreshLoginState(Context context, UserInfo user) {
		UserInfoDao uidao = new UserInfoDaoImpl(SqliteUtils.getInstance(context));
		// Upsert: an existing row is updated, a new one added, so repeated logins of one account
		// keep a single row.
		if (uidao.isUserInfo(user)) {
			uidao.updateUserInfo(user);
		} else {
			uidao.addUserInfo(user);
		}
		// State is saved before the credentials are cleared, so the preference keeps the refresh
		// token while the object later handed to the listener has null password and refresh token.
		saveLoginState(context, user);
		sendDefaultSid(context);
		user.setPassword(null);
		user.setRefreshToken(null);
		// Sends a type-specific PvTranscation for types 1, 2, 3, 4 and -1; other types such as 0
		// or 5 get only the general one sent after.
		int userType = user.getUserType();
		if(userType == 1) {
			new PvTranscation(null, context, "gnx", "gnx_zddl_ptcg").get();
		} else if(userType == 2) {
			new PvTranscation(null, context, "dlzc", "gnx_sfrz_login_cg_qq").get();
		} else if(userType == 3) {
			new PvTranscation(null, context, "dlzc", "gnx_sfrz_login_cg_rr").get();
		} else if(userType == 4) {
			new PvTranscation(null, context, "dlzc", "gnx_sfrz_login_cg_sina").get();
		} else if(userType == -1) {
			new PvTranscation(null, context, "dlzc", "gnx_zddl_unknown_cg").get();
		}
		new PvTranscation(null, context, "dlzc", "gnx_dlcg").get();
	}

	/**
	 * 登出
	 * 
	 * @param context
	 * @return
	 */
	public boolean logout(Context context) {
		// Only memory and the preference are cleared; database rows remain, so originalLogin can
		// still find stored accounts on the next login.
		mUserInfo = null;
		cleanLoginState(context);
		if (mILoginManager != null) {
			mILoginManager = null;
		}
		Logger.d(TAG, "Logout success");
		return true;
	}

	public boolean isLogin(Context context) {
		// 1. 判断静态成员中用户信息是否存在
		if (mUserInfo != null) {
			return true;
		}
		// 2. 判断本地是否存有用户信息(登录过)
		UserInfo mUser = restoreLoginState(context);
		if (mUser != null) {
			return true;
		}
		return false;
	}

	/**
	 * 获取用户对象信息
	 * 
	 * @param context
	 * @return
	 */
	public UserInfo getUserInfo(Context context) {

		if (mUserInfo != null) {
			return mUserInfo;
		}

		// The restored user is not cached in mUserInfo, so each call parses the preference again
		// and returns a new object.
		UserInfo mUser = restoreLoginState(context);
		if (mUser != null) {
			return mUser;
		}
		return null;
	}

	/**
	 * 同步用户信息，用与强制更新游戏中的用户信息数据
	 * 
	 * @param userInfo
	 */
	public void synchronizeUser(Context context, UserInfo userInfo) {
		// Unlike refreshLoginState, this keeps the password and refresh token on the object and
		// sends no sid or PvTranscation events.
		mUserInfo = userInfo;
		UserInfoDao uidao = new UserInfoDaoImpl(
				SqliteUtils.getInstance(context));
		if (uidao.isUserInfo(userInfo)) {
			uidao.updateUserInfo(userInfo);
		} else {
			uidao.addUserInfo(userInfo);
		}
		saveLoginState(context, userInfo);
	}
	
	/**
	 * 用户信息迁移
	 * @param context
	 */
	public void migrateUserInfo(Context context) {
		try {
			UserInfoDao mUserInfoDao = new UserInfoDaoImpl(SqliteUtils.getInstance(context));
			List<UserInfo> mUserInfo = mUserInfoDao.getUserInfos();
			// Migration runs only on an empty database; the "3th" history is tried first and, if
			// it has entries, the "2th" list is not examined.
			if(mUserInfo.size()==0){
				// 3th sdk用户信息转移
				List<GameUtil.GameAccount> thirdAccounts = GameUtil.getUserHistory(context);
				int thirdCount = thirdAccounts.size();
				if (thirdCount > 0) {
					// Walks the history from last to first and stamps each imported account with
					// the current time.
					for (int i = thirdCount - 1; i >= 0; i--) {
						GameUtil.GameAccount account = thirdAccounts.get(i);
						UserInfo user = new UserInfo();
						user.setLoginTime(System.currentTimeMillis());
						String uname = GameUtil.addSuffix(account.name);
						user.setUser(uname);
						user.setPassword(account.pwd);
						int thirdUserType = 1;
						if(account.type==0) {
							thirdUserType = 0;
						} else if(account.type==1) {
							thirdUserType = 1;
						}
						// Only history types 0 and 1 are imported, with the same type value; any
						// other type is dropped and reported by a PvTranscation.
						if(account.type==0  || account.type==1) {
							user.setUserType(thirdUserType);
							mUserInfoDao.addUserInfo(user);
						} else {
							new PvTranscation(null, context, "techpv", "syc_userinfo_sf").get();
						}
						
					}
					// Deleting the history after import means a second call finds nothing left to
					// migrate from this source.
					GameUtil.deleteUserHistory(context);
					Logger.d(TAG, "Sync 3th sdk complete");
					return;
				}

				// 2th sdk用户信息转移
				List<UserInfo> listUsers = GameUtil.getUsers2(context);
				int count = listUsers.size();
				if (count > 0) {
					for (UserInfo user : listUsers) {
						mUserInfoDao.addUserInfo(user);
					}
					GameUtil.deleteUser2Histroy(context);
					Logger.d(TAG, "Sync 2th sdk complete");
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有的用户信息
	 * 过滤快速登录和第三方登录的用户信息
	 * @param ctx
	 * @return
	 */
	public List<UserInfo> getUserInfosWithoutExpress(Context ctx) {
		UserInfoDao mUserInfoDao = new UserInfoDaoImpl(SqliteUtils.getInstance(ctx));
		List<UserInfo> ret = new ArrayList<UserInfo>();
		if (mUserInfoDao != null) {
			List<UserInfo> userInfo = mUserInfoDao.getUserInfos();
			for (UserInfo user : userInfo) {
				String userName = user.getUser();
				if (userName != null) {
					// 去掉用户信息中的后缀
					userName = GameUtil.deleteSogouSuffix(userName);
					user.setUser(userName);
				}
				int uType = user.getUserType();
				// Types 0, 2, 3 and 4 are left out; types such as 1, 5 or -1 are returned.
				// Example: [type 1, type 2, type 5] gives two entries.
				if (uType == 0 ||
				    uType == 2 ||
					uType == 3 ||
					uType == 4) {
					continue;
				}
				ret.add(user);
			}
			return ret;
		} else {
			return ret;
		}
	}

	/**
	 * 清除登录缓存
	 * 
	 * @param context
	 */
	public void cleanLoginState(Context context) {
		// An empty string is what restoreLoginState treats as no saved state.
		SharePreferenceUtil.setStringValue(context, "login_state_key",
				"");
		Logger.i(TAG, "Clean login state success");
	}

	/**
	 * 设置QQ重新登录Key
	 * 
	 * @param context
	 */
	public void reloginQQTag(Context context) {
		SharePreferenceUtil.setBooleanValue(context,
				"qq_relogin_key", true);
		Logger.i(TAG, "QQ relogin tag");
	}

	/**
	 * 清除QQ重新登录Key
	 * 
	 * @param context
	 */
	public void cleanReloginQQTag(Context context) {
		SharePreferenceUtil.setBooleanValue(context,
				"qq_relogin_key", false);
		Logger.i(TAG, "Clean qq relogin tag");
	}

	/**
	 * 获取QQ重新登录Key
	 * 
	 * @param context
	 * @return
	 */
	public boolean getReloginQQTag(Context context) {
		// Read alongside reloginQQTag and cleanReloginQQTag, which set this same key to true or
		// false.
		return SharePreferenceUtil.getBooleanValue(context,
				"qq_relogin_key");
	}

	/**
	 * 以json格式保存用户登录信息
	 * 
	 * @param context
	 * @param user
	 */
	public void saveLoginState(Context context, UserInfo user) {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			// Keys here must match those read in restoreLoginState; the password is not written to
			// the preference.
			jo.put("user_id", user.getUserId());
			jo.put("session_key", user.getSessionKey());
			jo.put("user_type", user.getUserType());
			jo.put("user_name", user.getUser());
			jo.put("expired_time", user.getExpired());
			jo.put("refresh_token", user.getRefreshToken());
			jo.put("login_time", user.getLoginTime());
			jo.put("login_time", user.getLoginTime());
			jo.put("sgid", user.getSgid());
			jo.put("userInfo", user.getUserInfo());
			Logger.i(TAG, "Save login state success");
			// The preference is written only after every put succeeds; a JSONException leaves the
			// earlier saved state untouched.
			SharePreferenceUtil.setStringValue(context,
					"login_state_key", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析json用户登录信息
	 * 
	 * @param context
	 * @return
	 */
	public UserInfo restoreLoginState(Context context) {
		UserInfo user = null;
		String data = SharePreferenceUtil.getStringValue(context,
				"login_state_key");
		// Null or empty data returns null; fields missing or null in the JSON keep UserInfo's
		// defaults, and a parse error also yields null.
		if (data != null && !"".equals(data)) {
			try {
				user = new UserInfo();
				JSONObject jo = new JSONObject(data);
				if (!jo.isNull("user_id")) {
					user.setUserId(jo.getLong("user_id"));
				}
				if (!jo.isNull("session_key")) {
					user.setSessionKey(jo.getString("session_key"));
				}
				if (!jo.isNull("user_type")) {
					user.setUserType(jo.getInt("user_type"));
				}
				if (!jo.isNull("user_name")) {
					user.setUser(jo.getString("user_name"));
				}
				if (!jo.isNull("expired_time")) {
					user.setExpired(jo.getLong("expired_time"));
				}
				if (!jo.isNull("refresh_token")) {
					user.setRefreshToken(jo.getString("refresh_token"));
				}
				if (!jo.isNull("login_time")) {
					user.setLoginTime(jo.getLong("login_time"));
				}
				if (!jo.isNull("sgid")) {
					user.setSgid(jo.getString("sgid"));
				}
				if (!jo.isNull("userInfo")) {
					user.setUserInfo(jo.getString("userInfo"));
				}
				Logger.i(TAG, "Restore login state success " + user);
			} catch (JSONException e) {
				e.printStackTrace();
				user = null;
			}
		}
		return user;
	}

	public void loginSuccessCallback(Context context, UserInfo user,
			LoginCallbackListener listener) {
		Logger.d(TAG, "Login success callback :" + user);
		// mUserInfo is assigned before the null check, so a null user clears the cache and neither
		// persists nor calls the listener.
		mUserInfo = user;
		if (mUserInfo != null) {
			// 本地存储登录信息
			refreshLoginState(context, user);
			// 成功回调
			listener.loginSuccess(LoginCallbackListener.LOGIN_SUCCESS, user);
		}
	}

	public void loginFailCallback(Context context,
			LoginCallbackListener listener,  int code, String msg) {
		// 失败回调
		new PvTranscation(null, context, "dlzc", "gnx_dlsb").get();
		if (listener != null) {
			listener.loginFail(code, msg);
		}
	}

	public void showLoadingToast(final Context context, final String tips) {
		LoadingToast.makeText(tips, 1500).show();
	}
	
	public void isNewUser(final Context ctx, final NewUserCallbackListener listener) {
		UserInfoDao mUserInfoDao = new UserInfoDaoImpl(SqliteUtils.getInstance(ctx));
		List<UserInfo> mUserInfo = mUserInfoDao.getUserInfos();
		// With no local accounts, a shared-file account is adopted and stored only when both name
		// and password are non-empty.
		if(mUserInfo.size()==0){
			UserInfo shareUser = readShareUser();
			if (shareUser != null  && !TextUtils.isEmpty(shareUser.getUser()) && !TextUtils.isEmpty(shareUser.getPassword())) {
				mUserInfo = new ArrayList<UserInfo>();
				mUserInfo.add(shareUser);
				mUserInfoDao.addUserInfo(shareUser);
			}
		}
		if(mUserInfo.size()==0){
			String deviceid = GameUtil.getRegistedDeviceInfo(ctx).getDeviceid();
			String udid = GameUtil.getOldSerialNumber(ctx);
			Logger.d(TAG, "isNewUser query servers deviceid:" + deviceid + " udid:" + udid);
			// Inside the isInHaimaCloud environment no server query runs and the user is treated
			// as new.
			if(!SogouGamePlatform.getInstance().getGameConfig().isInHaimaCloud) {
				new CheckLoginTranscation(ctx, new HttpCallback() {
					@Override
					public void onSuccess(int code, String msg, Object data) {
						List<UserInfo> users = (List<UserInfo>)data;
						// An empty server list means no earlier account for this device id, so the
						// answer is YES.
						if(users.size()==0){
							if (listener != null) {
								listener.onResult(NewUserCallbackListener.YES);
							}
						} else {
							UserInfoDao userDao = new UserInfoDaoImpl(SqliteUtils.getInstance(ctx));
							// Server accounts are stored with name, type and current login time
							// but no password; a later type-1 relogin then fails with 10008 in the
							// password login and opens loginUI2 prefilled with the name.
							for (UserInfo us :users) {
								UserInfo user = new UserInfo();
								user.setLoginTime(System.currentTimeMillis());
								user.setUser(us.getUser());
								user.setUserType(us.getUserType());
								if (userDao.isUserInfo(user)) {
									userDao.updateUserInfo(user);
								} else {
									userDao.addUserInfo(user);
								}
							}
							if (listener != null) {
								listener.onResult(NewUserCallbackListener.NO);
							}
						}
					}

					@Override
					public void onFailure(int code, String msg, Object data) {
						if (listener != null) {
							listener.onResult(NewUserCallbackListener.ERROR);
						}
					}
				}, deviceid).get();
			} else {
				if (listener != null) {
					listener.onResult(NewUserCallbackListener.YES);
				}
			}
		} else {
			if (listener != null) {
				listener.onResult(NewUserCallbackListener.NO);
			}
		}
	}
	private QQLoginManager mILoginManager = null;

	/**
	 * QQ sso登录
	 * 
	 * @param context
	 * @param listener
	 */
	public void qqSSO(final Context context,
			final LoginCallbackListener listener) {

		// Type 2 relogin is routed through h5Login with the "qq" channel after sending this
		// PvTranscation.
		new PvTranscation(null, context, "gnx", "gnx_qq_sso_passport").get();
		Logger.d(TAG, "QQ sso login");
		h5Login(context, 2, listener);
	}
	
	private PassportQQ mPassportQQ;

	private String getMetaData(Context context, String key) {
		ApplicationInfo appi;
		try {
			// Returns the application meta-data value for key as a string, or null when it is
			// absent or the package lookup fails.
			appi = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return appi.metaData.get(key) == null ? null : appi.metaData.get(
					key).toString();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * relogin
	 * 
	 * @param context
	 * @param user
	 * @param listener
	 */
	public void relogin(Context context, UserInfo user,
			LoginCallbackListener listener) {
		Logger.d(TAG, "Relogin user:" + user);
		int type = user.getUserType();
		// Dispatch by account type: 1 uses password login without captcha; 2, 3 and 4 use the
		// third-party screens; 5 uses password login or, with no stored password, loginUI3. For
		// any other type no branch runs and the listener is not called.
		switch (type) {
		case 1:
			login(context, user.getUser(), user.getPassword(), false, "", "", listener);
			break;
		case 2:
			qqSSO(context, listener);
			break;
		case 3:
			h5Login(context, 3, listener);
			break;
		case 4:
			h5Login(context, 4, listener);
			break;
		case 5:
			if(TextUtils.isEmpty(user.getPassword())) { // 免密码登录
				SogouNormalLoginActivity.loginUI3(context, listener);
			} else {
				login(context, user.getUser(), user.getPassword(), false, "", "", listener);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 登录接口
	 * 
	 * @param ctx
	 *            登录界面启动的context
	 * @param user
	 *            用户名
	 * @param password
	 *            密码
	 * @param isNeedCaptcha
	 * 			        是否需要验证码
	 * @param captchaId
	 *            验证码id                 
	 * @param captcha
	 *            验证码
	 * @param loginCallbackListener
	 *            结果监听器
	 */
	public void login(final Context ctx, String user, String password, boolean isNeedCaptcha, String captchaId, String captcha,
			final LoginCallbackListener loginCallbackListener) {
		Logger.d(TAG, "user:" + user + " login...");
		// The early failure with code 10008 happens only when a listener is given; with a null
		// listener the request is still sent.
		if((user == null || "".equals(user) || password == null
				|| "".equals(password)) && loginCallbackListener != null) {
			loginCallbackListener.loginFail(10008,
					"用户名或密码错误");
			return;
		}
		String sourceId = GameUtil.getSourceId(ctx);
		String tempUserName = GameUtil.addSuffix(user);
		String udid = GameUtil.getRegistedDeviceInfo(ctx).getDeviceid();
		// Only a password that GameUtil.isPwdMD5 does not recognise is hashed, so stored hashes
		// are not hashed twice.
		if(!GameUtil.isPwdMD5(password)) {
			password = MD5.crypt(password);
		}
		new LoginTranscation(new HttpCallback() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				Logger.d(TAG, "ordinary login success.");
				UserInfo userInfo = (UserInfo) data;
				// 存储用户信息，用于重新登录
				saveShareUser(userInfo);
				if (loginCallbackListener != null) {
					// This path does not persist the login itself; callers such as originalLogin
					// pass the result to loginSuccessCallback.
					loginCallbackListener.loginSuccess(LoginCallbackListener.LOGIN_SUCCESS, userInfo);
				}
				if(userInfo.getUserType() == 1) {
					new PvTranscation(null, ctx, "gnx", "gnx_ptzh_cg").get();
				} else if(userInfo.getUserType() == 5){
					new PvTranscation(ctx, "dengluzhuche", "denglu_phonepwdlogin", "click", "login_succ").get();
				} 
			}

			@Override
			public void onFailure(int code, String msg, Object data) {
				new PvTranscation(null, ctx, "gnx", "gnx_ptzh_sb").get();
				if (loginCallbackListener != null) {
					loginCallbackListener.loginFail(code, msg);
				}
			}
		}, tempUserName, password, sourceId, udid, isNeedCaptcha, captchaId, captcha).post();
	}
	
	private Message setMessage(UserInfo info) {
		// Wraps the account in a Message bundle under the "userinfo" key for a handler.
		Message obtain = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putSerializable("userinfo", info);
		obtain.setData(bundle);
		return obtain;
	}
	
	/**
	 * 第三方登录接口（人人、新浪、QQ）
	 * @param ctx 登录界面启动的context
	 * @param type 用户类型
	 * @param loginCallbackListener 结果监听器
	 */
	public void h5Login(final Context ctx, int type,
			final LoginCallbackListener loginCallbackListener) {
		// Types 3, 4 and 2 map to the "renren", "sina" and "qq" channels; success is always
		// reported with LOGIN_SUCCESS regardless of the screen's code.
		if (type == 3 || type == 4 || type == 2) {
			LoginCallbackListener thirdLoginCallbackListener = new LoginCallbackListener() {
				
				@Override
				public void loginSuccess(int code, UserInfo userInfo) {
					if (loginCallbackListener != null) {
						loginCallbackListener.loginSuccess(LoginCallbackListener.LOGIN_SUCCESS, userInfo);
					}
				}
				
				@Override
				public void loginFail(int code, String msg) {
					if (loginCallbackListener != null) {
						loginCallbackListener.loginFail(code, msg);
					}
				}
			};
			if (type == 3) {
				SogouThirdLoginActivity.loginBack(ctx, "renren", thirdLoginCallbackListener);
			} else if (type == 4) {
				SogouThirdLoginActivity.loginBack(ctx, "sina", thirdLoginCallbackListener);
			} else if(type == 2){
				SogouThirdLoginActivity.loginBack(ctx, "qq", thirdLoginCallbackListener);
			}
 		
		} else {
			// Unlike the wrapper above, this call has no null check, so a listener is required for
			// unsupported types.
			loginCallbackListener.loginFail(10003, "错误用户类型");
		}
		
	}

	/**
	 * 切换用户
	 * 
	 * @param context 登录界面启动的context
	 * @param listener 结果监听器
	 */
	
	public void switchUser1(final Context context, final SwitchUserListener listener) {
		// This is the only switch path that persists the new account itself through
		// switchUserSuccess; switchUser2, switchUser3 and oneClickLogin leave that to their
		// callers.
		SogouNormalLoginActivity.loginUI1(context, new LoginCallbackListener() {
			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				Logger.d(TAG, "switchUser1 loginSuccess:" + userInfo);
				new PvTranscation(null, context, "gnx", "gnx_sdqhzh_cg").get();
				switchUserSuccess(context, userInfo, listener);
			};

			@Override
			public void loginFail(int code, String msg) {
				new PvTranscation(null, context, "gnx", "gnx_sdqhzh_sb").get();
				if (listener != null) {
					listener.switchFail(code, msg);
				}
			}
		});
	}
	
	private void switchUser2(final Context context, String user, final SwitchUserListener listener) {
		// Opens the login screen prefilled with the given name and forwards the screen's own code
		// to the listener.
		SogouNormalLoginActivity.loginUI2(context, user, new LoginCallbackListener() {
			
			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				Logger.d(TAG, "switchUser2 loginSuccess:" + userInfo);
				new PvTranscation(null, context, "gnx", "gnx_qtcwqhzh_cg").get();
				if (listener != null) {
					listener.switchSuccess(code, userInfo);
				}
			}
			
			
			@Override
			public void loginFail(int code, String msg) {
				new PvTranscation(null, context, "gnx", "gnx_qtcwqhzh_sb").get();
				if (listener != null) {
					listener.switchFail(code, msg);
				}
			}
		});
	}
	
	/**
	 * 手动登录用于切换用户
	 * @param context 登录界面启动的context
	 * @param listener 结果监听器
	 */
	public void switchUser3(final Context context,
			final SwitchUserListener listener) {
		SogouNormalLoginActivity.loginUI3(context, new LoginCallbackListener() {
			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				Logger.d(TAG, "switchUser3 loginSuccess:" + userInfo);
				new PvTranscation(null, context, "gnx", "gnx_qtcwqhzhmyzh_cg").get();
				if (listener != null) {
					listener.switchSuccess(code, userInfo);
				}
			}

			@Override
			public void loginFail(int code, String msg) {
				new PvTranscation(null, context, "gnx", "gnx_qtcwqhzhmyzh_sb").get();
				if (listener != null) {
					listener.switchFail(code, msg);
				}
			}
		});
	}
	
	/**
	 * 一键登录
	 * @param context 登录界面启动的context
	 * @param listener 结果监听器
	 */
	public void oneClickLogin(final Context context,
			final SwitchUserListener listener) {
		// Results are forwarded unchanged, with no PvTranscation events sent here.
		SogouOneClickLoginActivity.oneClickLogin(context, new LoginCallbackListener() {
			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				if (listener != null) {
					listener.switchSuccess(code, userInfo);
				}
			}
			@Override
			public void loginFail(int code, String msg) {
				if (listener != null) {
					listener.switchFail(code, msg);
				}
			}
		});
		
	}
	
	/**
	 * 切换用户成功后的调用
	 * @param context
	 * @param user 切换到新用户对象
	 */
	public void switchUserSuccess(Context context, UserInfo user,
			final SwitchUserListener listener) {

		// A null user clears the cache and the listener is not called; otherwise the account is
		// persisted before SWITCH_SUCCESS is reported.
		mUserInfo = user;
		if (mUserInfo != null) {
			// 本地存储登录信息
			refreshLoginState(context, user);
			// 成功回调

			if (listener != null) {
				listener.switchSuccess(SwitchUserListener.SWITCH_SUCCESS, user);
			}
		}
	}
	

	/**
	 * 注册接口
	 * @param ctx 调用界面启动的context
	 * @param listener 结果返回类
	 */
	
	public void register(Context ctx, RegistCallbackListener listener) {
		SogouRegistUserActivity.call(ctx, listener);
	}

	/*
	 * 获取QQ nickname
	 */
	public String getQQNickName(Context context) {
		// Returns the uniqname field from the saved state, or null when there is no saved state.
		PassportQQ pq = getPassportQQ(context);
		if (pq != null) {
			return pq.uniqname;
		}
		return null;
	}

	/**
	 * 获取Passport QQ信息
	 * 
	 * @param context
	 * @return
	 */
	public PassportQQ getPassportQQ(Context context) {
		JSONObject jq = null;
		String data = SharePreferenceUtil.getStringValue(context,
				"passport_qqsso_state");
		try {
			// With empty data the field is left unchanged, so the object from an earlier parse, or
			// null, is returned; each key missing or null keeps that field as it was.
			if (data != null && !"".equals(data)) {
				mPassportQQ = new PassportQQ();
				jq = new JSONObject(data);
				if (!jq.isNull("access_token"))
					mPassportQQ.accessToken = jq
							.getString("access_token");
				if (!jq.isNull("authority_cost"))
					mPassportQQ.authorityCost = jq
							.getString("authority_cost");
				if (!jq.isNull("expires_in"))
					mPassportQQ.expiresIn = jq
							.getString("expires_in");
				if (!jq.isNull("gender"))
					mPassportQQ.gender = jq.getString("gender");
				if (!jq.isNull("large_avatar"))
					mPassportQQ.large_avatar = jq
							.getString("large_avatar");
				if (!jq.isNull("login_cost"))
					mPassportQQ.loginCost = jq
							.getString("login_cost");
				if (!jq.isNull("mid_avatar"))
					mPassportQQ.midAvatar = jq
							.getString("mid_avatar");
				if (!jq.isNull("openId"))
					mPassportQQ.openid = jq.getString("openId");
				if (!jq.isNull("pay_token"))
					mPassportQQ.payToken = jq.getString("pay_token");
				if (!jq.isNull("pf"))
					mPassportQQ.pf = jq.getString("pf");
				if (!jq.isNull("pfkey"))
					mPassportQQ.pfkey = jq.getString("pfkey");
				if (!jq.isNull("query_authority_cost"))
					mPassportQQ.queryAuthorityCost = jq
							.getString("query_authority_cost");
				if (!jq.isNull("sgid"))
					mPassportQQ.sgid = jq.getString("sgid");
				if (!jq.isNull("tiny_avatar"))
					mPassportQQ.tinyAvatar = jq
							.getString("tiny_avatar");
				if (!jq.isNull("uniqname"))
					mPassportQQ.uniqname = jq.getString("uniqname");
				if (!jq.isNull("userid"))
					mPassportQQ.userid = jq.getString("userid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPassportQQ;
	}

	public String getfeedbackMsg(Context context) {
		// Returns the "text" value of the feedback_msg tip when present; otherwise asks
		// GameUtil.appConfigParser to parse the app config and returns null.
		String feedbackMsg = Constants.tipsMap.get("feedback_msg");
		if (feedbackMsg != null) {
			try {
				JSONObject jf = new JSONObject(feedbackMsg);
				if (!jf.isNull("text")) {
					return jf.getString("text");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		GameUtil.appConfigParser(context);
		return null;
	}
	
	/**
	 * 共享本地用户信息
	 * @param info
	 */
	private void saveShareUser(UserInfo info) {
		// Only accounts with both name and password are shared, since readShareUser's consumer in
		// isNewUser requires both.
		if (info == null || TextUtils.isEmpty(info.getUser()) || TextUtils.isEmpty(info.getPassword())) {
			return;
		}
		File file = new File(Constants.SDCARD_CACHE_ROOT_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("expired", info.getExpired());
			jsonObject.put("loginTime", info.getLoginTime());
			jsonObject.put("password", info.getPassword());
			jsonObject.put("refreshToken", info.getRefreshToken());
			jsonObject.put("sessionKey", info.getSessionKey());
			jsonObject.put("user", info.getUser());
			jsonObject.put("userId", info.getUserId());
			jsonObject.put("userInfo", info.getUserInfo());
			jsonObject.put("userType", info.getUserType());
			jsonObject.put("sgid", info.getSgid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String userJson = jsonObject.toString();
		// The file holds the password and tokens in the same keys that readShareUser reads back.
		IOUtil.replaceFile(Constants.SHARE_USER, userJson);
	}
	
	/**
	 * 实例本地用户信息
	 * @return
	 */
	private UserInfo readShareUser() {
		UserInfo userinfo = null;
		String json = IOUtil.readFile(Constants.SHARE_USER);
		try {
			// A JSONException from the text leaves the result null; missing keys get zero or empty
			// values, except sessionKey, user and userInfo, which default to their own key names.
			JSONObject jsonObject = new JSONObject(json);
			long expired =  jsonObject.optLong("expired");
			long loginTime = jsonObject.optLong("loginTime");
			String password = jsonObject.optString("password");
			String refreshToken = jsonObject.optString("refreshToken");
			String sessionKey = jsonObject.optString("sessionKey", "sessionKey");
			String user = jsonObject.optString("user", "user");
			long userId = jsonObject.optLong("userId");
			String userInfo = jsonObject.optString("userInfo", "userInfo");
			int userType = jsonObject.optInt("userType");
			String sgid = jsonObject.optString("sgid");
			userinfo = new UserInfo();
			userinfo.setExpired(expired);
			userinfo.setLoginTime(loginTime);
			userinfo.setPassword(password);
			userinfo.setRefreshToken(refreshToken);
			userinfo.setSessionKey(sessionKey);
			userinfo.setUser(user);
			userinfo.setUserId(userId);
			userinfo.setUserInfo(userInfo);
			userinfo.setUserType(userType);
			userinfo.setSgid(sgid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userinfo;
	}
}
