/*
 * Runs the game's floating icon as a view the host adds to the WindowManager. Touches drag the
 * icon, then snap it to the nearer side edge, and the snapped position is saved to the
 * "float_menu" preferences. A one-shot Timer fades the icon partly off screen after 5000 ms,
 * routed through handler. A tap is reported to FloatMenuIconListener. Handler messages open or
 * close a PopupWindow menu bar whose items start SogouFloatActivity. The host must supply mParams
 * through setParams before a touch arrives or the fade timer fires, since both read and write it.
 */
package com.evrovan.gamecenter.sdk.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evrovan.gamecenter.sdk.Constants;
import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.activity.SogouFloatActivity;
import com.evrovan.gamecenter.sdk.bean.Survey;
import com.evrovan.gamecenter.sdk.bean.UserInfo;
import com.evrovan.gamecenter.sdk.fragments.my.PersonalCenterFragment;
import com.evrovan.gamecenter.sdk.http.transcation.AccountMainTranscation;
import com.evrovan.gamecenter.sdk.http.transcation.PvTranscation;
import com.evrovan.gamecenter.sdk.listener.AuthedDialogListener;
import com.evrovan.gamecenter.sdk.listener.FloatMenuIconListener;
import com.evrovan.gamecenter.sdk.listener.SwitchUserListener;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.Logger;
import com.evrovan.gamecenter.sdk.util.SharePreferenceUtil;
import com.evrovan.wan.common.net.HttpCallback;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FloatMenuIcon extends LinearLayout{

	/**
	 * Read once per instance; it picks between the normal and the dev icon drawable everywhere the
	 * icon is reset.
	 */
	private final boolean devMode = SogouGamePlatform.getInstance().getGameConfig().devMode;
	private static final String TAG = "FloatMenuView";

	/**
	 * Values for Message.what in handler; inside this class only MyTimerTask sends one
	 * (MENU_FADE), so the others must come from callers of the public handler.
	 */
	public static final int MENU_LEFT=1;
	public static final int MENU_RIGHT=2;
	public static final int MENU_DEFAUlT=3;
	public static final int MENU_NO_MOVE=4;
	public static final int MENU_FADE=5;
	/**
	 * 滑动识别当前视图位置宽
	 */
	private float xInScreen;

	/**
	 * 滑动识别当前视图位置高
	 */
	private float yInScreen;

	/**
	 * 按下时在屏幕中的坐标
	 */
	private float xDownInScreen;
	/**
	 * The ACTION_DOWN position, compared with the latest xInScreen/yInScreen to tell a tap from a
	 * drag.
	 */
	private float yDownInScreen;

	/**
	 * 滑动识别点击视图焦点宽
	 */
	private float xInView;

	/**
	 * 滑动识别点击视图焦点高
	 */
	private float yInView;

	/**
	 * 状态栏高度
	 */
	private int statusBarHeight;

	/**
	 * 左右停靠参照物
	 */
	private int screenWidth;

	/**
	 * Screen size is read once in the constructor and used for edge snapping, fading and the
	 * bottom clamp.
	 */
	private int screenHeight;

	private View mRootView;

	/**
	 * 视图宽高
	 */
	private int viewWidth;
	/**
	 * Both come from layout params set to WRAP_CONTENT, so they hold that constant rather than a
	 * measured pixel size; positioning code uses mRootView.getWidth()/getHeight() instead.
	 */
	private int viewHeight;

	/**
	 * WindowManager，Activity之上的一层（相当于第三层Z轴）
	 */
	private WindowManager windowManager;

	/**
	 * 视图布局
	 */
	private WindowManager.LayoutParams mParams;

	/**
	 * 是否允许拖动浮标
	 */
	private boolean isMove;

	/**
	 * 气泡是否在左侧
	 */
	private boolean IsMenuAtleft;

	/**
	 * Filled by updateUnreadView's callback; it drives the badge in the menu bar and is passed to
	 * SogouFloatActivity.
	 */
	private int unReadCount;

	/**
	 * Static, so it is shared by every instance and overwritten by each constructor.
	 */
	private static Context mContext;
	private FloatMenuIconListener mFloatMenuIconListener;
	/**
	 * One pending fade at a time: startFadeMenuIcon replaces both, and cancelFadeMenuIcon cancels
	 * and clears both.
	 */
	private Timer alphaTimer;
	private TimerTask alphaTimerTask;
	private String version;
	/**
	 * Holds the snapped icon position under "position_x" and "position_y".
	 */
	private SharedPreferences mSharedPreferences;

	private View iconView;

	public int getViewWidth(){
		return viewWidth;
	}

	public int getViewHeight(){
		return viewHeight;
	}

	/**
	 * 浮标点击一次就设为false,菜单动画结束时恢复为true;防止多次触发打开关闭
	 */
	public static boolean isOnClick=true;
	private ImageView unreadIv;

	/**
	 * Static flag shared across instances.
	 */
	public static boolean isDialogShow=false;

	private int gid=SogouGamePlatform.getInstance().getGameConfig().gid;
	private String appid=SogouGamePlatform.getInstance().getGameConfig().appId;
	private String sdk_version="v2.34";
	private String source=GameUtil.getSourceId(mContext);


	/**
	 * Each H5 link is built once per instance from gid, appid, sdk_version and source, all tagged
	 * from=xuanfuchuang; jumpToH5 pairs each one with its title constant.
	 */
	private String welfareUrl=Constants.API_H5_V2+"welfare/index.html?gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=xuanfuchuang";
	private static final String WELFARE_TITLE="福利大厅";
	private String serviceUrl=Constants.API_H5_V2+"service/index.html?gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=xuanfuchuang";
	private static final String SERVICE_TITLE="客服中心";
	private String actionUrl=Constants.API_H5_V2+"act/list.html?gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=xuanfuchuang" ;
	private static final String ACTION_TITLE="活动大厅";
	private String newsUrl=Constants.API_H5_V2+"news/list.html?gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=xuanfuchuang";
	private static final String NEWS_TITLE="情报站";
	private String newGameUrl=Constants.API_H5_V2+"game/new.html?gid="+gid+"&appid="+appid+"&sdk_version="+sdk_version+"&source="+source+"&from=xuanfuchuang";
	private static final String NEW_GAME_TITLE="新游力荐";

	//是否全屏
	private boolean isFullscreen;


	/**
	 * Compared against a square-root distance, so it works as an 8-pixel radius: a move of (5,6)
	 * gives about 7.8 and counts as a tap, (6,6) gives about 8.49 and counts as a drag.
	 */
	private final float MOVE_DELTA_SQUARE=8;

	/**
	 * Timer callbacks run off the UI thread, so view changes are funnelled through this handler.
	 * MENU_LEFT and MENU_RIGHT open the menu on the side opposite the icon. MENU_DEFAUlT closes
	 * the menu and enables dragging. MENU_NO_MOVE disables dragging. MENU_FADE is the fade.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MENU_LEFT:
				iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon_right"));
				IconAtLeft(true);
				// Records where the bar sits, so a later MENU_DEFAUlT makes hideMuneBar play the
				// matching exit animation.
				IsMenuAtleft=false;
				break;
			case MENU_RIGHT:
				iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon_left"));
				IconAtLeft(false);
				IsMenuAtleft=true;
				break;
			case MENU_DEFAUlT:
				hideMuneBar(IsMenuAtleft);
				// Dragging is only possible once this message has arrived; isMove starts false.
				isMove=true;
				updateUnreadView();
				break;
			case MENU_NO_MOVE:
				isMove=false;
				updateUnreadView();
				break;
				case MENU_FADE:
					// x == 0 means the icon is snapped left. For a 60 px icon it moves to -40,
					// leaving a third visible. Any other x is treated as the right side: with a
					// 1080 px screen it goes to 1060. Integer division applies, so a 50 px width
					// gives 16*2 = 32.
					if(mParams.x == 0){
						mParams.x = - mRootView.getWidth()/3*2;
					}else{
						mParams.x = screenWidth - mRootView.getWidth()/3;
					}
					windowManager.updateViewLayout(FloatMenuIcon.this, mParams);
					break;
			}
		}
	};


	boolean isLongClickModule=false;
	/**
	 * 菜单气泡消失动画
	 * @param isleft2 菜单是否在左侧
	 *
	 */
	private void hideMuneBar(boolean isleft2) {
		// Nothing happens when no popup is showing, so in that case isOnClick is not reset by this
		// path.
		if (isleft2) {
			if (popUpWindow != null && popUpWindow.isShowing())
			{
				// The popup is not dismissed here; MyAnimationListener dismisses it when this exit
				// animation ends, so the bar stays visible while it slides out.
				trans = AnimationUtils.loadAnimation(mContext,GameUtil.getAnimIdByName(mContext,"sogou_game_sdk_floatmenu_left_out"));
				trans.setAnimationListener(new MyAnimationListener());
				menuBarContent.startAnimation(trans);
			}
		}else if(!isleft2){
			if (popUpWindow != null && popUpWindow.isShowing())
			{
				trans = AnimationUtils.loadAnimation(mContext,GameUtil.getAnimIdByName(mContext,"sogou_game_sdk_floatmenu_right_out"));
				trans.setAnimationListener(new MyAnimationListener());
				menuBarContent.startAnimation(trans);
			}
		}
	}

	/**
	 * isFullscreen decides whether status-bar height is subtracted from touch Y and whether drags
	 * are clamped below the status bar.
	 */
	public FloatMenuIcon(final Context context,boolean isFullscreen) {
		super(context);
		mContext = context;
		this.isFullscreen=isFullscreen;

		mSharedPreferences = context.getSharedPreferences("float_menu", Context.MODE_PRIVATE);
		version = android.os.Build.VERSION.RELEASE;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a non-null root the inflated layout is attached to this view and inflate returns
		// that root, so mRootView is this FloatMenuIcon; updateViewLayout(mRootView, ...) and
		// updateViewLayout(this, ...) target the same window.
		mRootView = inflater.inflate(BaseActivity.getLayoutIdByName(context,"sogou_game_sdk_float_menu_icon"), this);
		iconView = mRootView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_icon"));
		if (!devMode) {
			iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon"));
		} else {
			iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon_dev"));
		}

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mRootView.setLayoutParams(lp);
		// Returning false leaves the long press unconsumed; it is only logged.
		mRootView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View paramView) {
				Logger.i(TAG, "onLongClick");
				return false;
			}
		});

		viewWidth = mRootView.getLayoutParams().width;
		viewHeight = mRootView.getLayoutParams().height;
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();


		unreadIv=(ImageView)mRootView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_news_iv"));
		// startFadeMenuIcon just below also calls updateUnreadView, so construction issues two
		// unread requests.
		updateUnreadView();

		startFadeMenuIcon();

	}

	/**
	 * The request is asynchronous. On code 0, msgCount is parsed with Integer.valueOf, and a
	 * non-numeric value throws inside the callback. Failures leave the badge unchanged. It runs at
	 * construction, on each fade start, and on MENU_DEFAUlT and MENU_NO_MOVE.
	 */
	private void updateUnreadView(){
		new AccountMainTranscation(mContext, new HttpCallback() {

			@Override
			public void onSuccess(int code, String msg, Object arg) {
				if(code==0){
					Survey bean=(Survey)arg;
					unReadCount=Integer.valueOf(bean.msgCount);
					if(unReadCount>0){
						unreadIv.setVisibility(View.VISIBLE);
					}else{
						unreadIv.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int code, String msg, Object arg) {

			}
		}).get();
	}

	private Animation trans; 

	/**
	 * Opens the personal center: it logs a PV event, resets the icon and dismisses the bar, clears
	 * IS_BARSHOW, and registers a static switch-user listener on PersonalCenterFragment that
	 * forwards results to mSwitchUserListener. It then starts SogouFloatActivity without a "type"
	 * extra, which sets it apart from jumpToH5.
	 */
	private OnClickListener myOnClickListener=new OnClickListener() {

		@Override
		public void onClick(View paramView) {
			//个人中心埋点
			new PvTranscation(mContext, "fubiao", "fubiao_wode", "click", "").get();
			deficon();
			Constants.Keys.IS_BARSHOW=false;
			PersonalCenterFragment.setListener(new SwitchUserListener() {

				@Override
				public void switchSuccess(final int code, final UserInfo userInfo) {
					AuthedDialogListener authedDialogListener=new AuthedDialogListener() {

						@Override
						public void onOK() {}

						@Override
						public void onAuthSuccess() {

						}

						@Override
						public void onAuthFail() {}

						@Override
						public void onDialogDismiss() {
							if(mSwitchUserListener!=null){
								mSwitchUserListener.switchSuccess(code, userInfo);
							}
						}
					};
					// When needAuth returns true, forwarding switchSuccess is left to
					// onDialogDismiss of the listener passed in; otherwise it is forwarded
					// immediately.
					if(!AuthedUtil.needAuth(mContext, userInfo, authedDialogListener)){
						if(mSwitchUserListener!=null){
							mSwitchUserListener.switchSuccess(code, userInfo);
						}
					}
				}

				@Override
				public void switchFail(int code, String msg) {
					if(mSwitchUserListener!=null){
						mSwitchUserListener.switchFail(code, msg);
					}
				}
			});
			Intent intent=new Intent(mContext, SogouFloatActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a non-Activity
			// context, and mContext may be any Context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("unReadCount", unReadCount);
			mContext.startActivity(intent);

		}
	};

	/**
	 * 跳转到H5
	 */
	private void jumpToH5(String title,String url){
		// The bar is dismissed and the icon reset before the page opens. type=1 with title and url
		// tells SogouFloatActivity to show a web page.
		deficon();
		Constants.Keys.IS_BARSHOW=false;
		Intent intent = new Intent();
		intent.setClass(mContext, SogouFloatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", 1);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
	}

	/**
	 * Only the welfare and new-game items log a PV event before jumping; service, activity and
	 * news jump directly.
	 */
	private OnClickListener welfareOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View paramView) {
			//福利大厅埋点
			new PvTranscation(mContext, "fubiao", "fubiao_fuli", "click", "").get();
			jumpToH5(WELFARE_TITLE, welfareUrl);
		} 
	};

	private OnClickListener qaOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View paramView) {
			jumpToH5(SERVICE_TITLE, serviceUrl);
		}
	};

	private OnClickListener activityOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View paramView) {
			jumpToH5(ACTION_TITLE, actionUrl);
		} 
	};

	private OnClickListener newsOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View paramView) {
			jumpToH5(NEWS_TITLE, newsUrl);
		}
	};

	private OnClickListener newGameOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View paramView) {
			//新游力荐埋点
			new PvTranscation(mContext, "fubiao", "fubiao_xinyou", "click", "").get();
			jumpToH5(NEW_GAME_TITLE, newGameUrl);
		}
	};

	/**
	 * Dismisses the bar (deferred, see dismisPopupWindow) and restores the default icon, but
	 * leaves the fade timer alone. deficon1 instead restores the icon and cancels the fade, which
	 * also snaps the icon back on screen, without touching the bar.
	 */
	public void deficon() {
		dismisPopupWindow();
		if (!devMode) {
			iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon"));
		} else {
			iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon_dev"));
		}

	}

	public void deficon1() {
		if (!devMode) {
			iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon"));
		} else {
			iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon_dev"));
		}
		cancelFadeMenuIcon();

	}


	public void setListener(FloatMenuIconListener mFloatMenuIconListener){
		this.mFloatMenuIconListener=mFloatMenuIconListener;
	}

	private SwitchUserListener mSwitchUserListener;
	public void setSwitchUserListener(SwitchUserListener switchUserListener){
		this.mSwitchUserListener=switchUserListener;
	}

	/**
	 * Returning true for every action keeps this view receiving MOVE and UP after DOWN. DOWN also
	 * cancels the fade, so a faded icon snaps fully on screen as soon as it is touched.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		Logger.d(TAG, "onTouchEvent");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//获取相对View的坐标，即以此View左上角为原点
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen=event.getRawX();
			// getStatusBarHeight returns 0 in full screen, so there the raw Y is used unchanged.
			yDownInScreen=event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();

			isLongClickModule=true;

			cancelFadeMenuIcon();

			break;
		case MotionEvent.ACTION_MOVE:
			// xInScreen is only updated here, so while isMove is false the UP distance stays 0 and
			// every release counts as a tap.
			if (isMove) {
				//获取相对屏幕的坐标，即以屏幕左上角为原点 
				xInScreen = event.getRawX();
				yInScreen = event.getRawY() - getStatusBarHeight();

				double deltaMove=Math.sqrt((xDownInScreen-xInScreen)*(xDownInScreen-xInScreen)+(yDownInScreen-yInScreen)*(yDownInScreen-yInScreen));

				if (deltaMove>MOVE_DELTA_SQUARE) {
					//更新浮动窗口位置参数
					updateViewPosition();
					if(mFloatMenuIconListener!=null){
						mFloatMenuIconListener.onMove();
					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			isLongClickModule=false;

			// The distance uses the last MOVE position, not the UP event's own coordinates.
			double deltaUp=Math.sqrt((xDownInScreen-xInScreen)*(xDownInScreen-xInScreen)+(yDownInScreen-yInScreen)*(yDownInScreen-yInScreen));

			//移动距离很小时视为点击
			if(deltaUp<=MOVE_DELTA_SQUARE){
				// The reported point is the icon's top-left on screen: the finger position minus
				// the offset inside the view.
				xInView = event.getX();
				yInView = event.getY();
				if (mFloatMenuIconListener!=null) {
					// The static gate delivers one tap, then blocks further taps until an
					// animation listener sets it back to true.
					if(isOnClick){
						mFloatMenuIconListener.onClick(xInScreen - xInView, yInScreen - yInView);
						isOnClick=false;
					}
				}
			}

			// Snap threshold is half the free width. With screen 1080 and width 60 the threshold
			// is 510: x = 600 snaps to 1020, and x = 510 snaps to 0.
			int oldx=mParams.x;
			//松手后贴靠到较近的一侧
			if (mParams.x >(screenWidth-mRootView.getWidth())/2)
			{
				mParams.x = screenWidth-mRootView.getWidth();
			} else
			{
				mParams.x = 0;
			}

			//记录浮标位置
			SharedPreferences.Editor edit=mSharedPreferences.edit();
			edit.putInt("position_x", mParams.x);
			edit.putInt("position_y", mParams.y);
			edit.commit();

			System.out.println(android.os.Build.VERSION.SDK_INT);
			// ValueAnimator exists from Honeycomb on, so older systems jump straight to the edge.
			if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
				windowManager.updateViewLayout(mRootView, mParams);	
			}else{
				runUpdate(oldx, mParams.x);
			}

			//开启消除计时
			startFadeMenuIcon();

			break;	
		default:
			break;
		}
		return true;
	}


	@SuppressLint("NewApi")
	public void runUpdate(int start,int end){ 

		// mParams.x already holds the end value when this is called. Each frame overwrites it with
		// the interpolated value over 200 ms, finishing at the end value.
		ValueAnimator va = ValueAnimator.ofInt(start, end);
		va.setDuration(200).start();
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
			public void onAnimationUpdate(ValueAnimator animation) {  
				mParams.x = (Integer) animation.getAnimatedValue();  
				windowManager.updateViewLayout(mRootView, mParams);
			}  
		});  

	} 

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。状态栏不能遮挡
	 */
	private void updateViewPosition() {
		// The top-left is the finger position minus the touch offset inside the view. x is not
		// clamped, so the icon may go partly off either side until UP snaps it.
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		// getRealStatusBarHeight is used because getStatusBarHeight returns 0 in full screen,
		// where this clamp is needed.
		if(isFullscreen&&mParams.y<getRealStatusBarHeight()){
			mParams.y=getRealStatusBarHeight();//调到状态栏之下。状态栏高度的空白区域不能遮挡浮标
		}
		if(mParams.y>=screenHeight-mRootView.getHeight()){
			mParams.y=screenHeight-mRootView.getHeight();
		}
		windowManager.updateViewLayout(this, mParams);
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	public void updateViewPosition(int x, int y) {
		mParams.x = x;
		mParams.y = y;
		windowManager.updateViewLayout(this, mParams);
	}


	/**
	 * 用于获取状态栏的高度。
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// The height is looked up once by reflection on the internal dimen class and cached in
		// statusBarHeight, which is shared with getRealStatusBarHeight. If the lookup fails it
		// stays 0 and is retried on the next call.
		if(isFullscreen){
			return 0;
		}
		if (statusBarHeight == 0) {		
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return statusBarHeight;
	}

	/**
	 * Same lookup and cache as getStatusBarHeight, but without the full-screen shortcut.
	 */
	private int getRealStatusBarHeight() {
		if (statusBarHeight == 0) {		
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return statusBarHeight;
	}
	private View menuBarBg;
	private View menuBarContent;
	private PopupWindow popUpWindow;

	/**
	 * Window position of the icon; its Y value places the menu bar level with the icon.
	 */
	private int[] locations;

	private int px;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is only logged and then passed on unchanged.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			Logger.d(TAG, "BACK..");
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 *Description:显示菜单栏
	 * @param IconAtLeft 为true时菜单显示在右侧，为false时显示在左侧
	 */
	@SuppressWarnings("deprecation")
	private void IconAtLeft(Boolean IconAtLeft) {
		//展开悬浮窗埋点
		new PvTranscation(mContext, "fubiao", "fubiao_zhankai", "click", "").get();
		View menuBarView=null;
		menuBarView = View.inflate(mContext, GameUtil.getLayoutIdByName(mContext,"sogou_game_sdk_float_menu_bar"), null);
		// The bar is as tall as the icon so the two line up. Clipping is disabled so the bar may
		// extend past screen edges.
		popUpWindow = new PopupWindow(menuBarView, LayoutParams.WRAP_CONTENT, iconView.getHeight());

		popUpWindow.setClippingEnabled(false);
		menuBarBg = menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_bar_bg"));
		menuBarContent = menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_bar_context"));
		LinearLayout v1=(LinearLayout)menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_user_tv"));
		v1.setOnClickListener(myOnClickListener);
		ImageView newsIv=(ImageView)menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_news_iv"));
		if(unReadCount>0){
			newsIv.setVisibility(View.VISIBLE);
		}else{
			newsIv.setVisibility(View.GONE);
		}
		LinearLayout v2=(LinearLayout)menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_welfare"));
		v2.setOnClickListener(welfareOnClickListener);

		LinearLayout v3=(LinearLayout)menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_qa"));
		v3.setOnClickListener(qaOnClickListener);

		LinearLayout v4=(LinearLayout)menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_activity"));
		v4.setOnClickListener(activityOnClickListener);

		LinearLayout v5=(LinearLayout)menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_news"));
		v5.setOnClickListener(newsOnClickListener);

		LinearLayout v6=(LinearLayout)menuBarView.findViewById(BaseActivity.getResIdByName(mContext,"sogou_game_sdk_float_menu_new_game"));
		v6.setOnClickListener(newGameOnClickListener);

		// If the config is missing or not valid JSON, the exception is caught and all six items
		// stay as inflated.
		String floatConfig = SharePreferenceUtil.getStringValue(mContext, "APP_INIT_CONFIG_KEY");
		try {
			JSONObject jsonObject = new JSONObject(floatConfig);
			if(jsonObject.has("float")){
				if(!TextUtils.isEmpty(jsonObject.getString("float"))){
					jsonObject = jsonObject.getJSONObject("float");

					//hideChannel为逗号分隔的菜单项序号，对应项隐藏
					String hideChannel = jsonObject.optString("hideChannel", "");
					// hideChannel "1,3" hides v1 (user) and v3 (service); numbers 1–6 map to v1–v6
					// and other numbers are ignored. A non-numeric or space-padded entry throws in
					// parseInt and jumps to the catch, so entries after it are skipped while
					// earlier hides remain.
					String[] splits = hideChannel.split(",");
					Log.i("TAG", "hideChannel:"+hideChannel);
					if(!TextUtils.isEmpty(hideChannel)){
						// Every item is first made visible, then the listed ones are hidden.
						v1.setVisibility(View.VISIBLE);
						v2.setVisibility(View.VISIBLE);
						v3.setVisibility(View.VISIBLE);
						v4.setVisibility(View.VISIBLE);
						v5.setVisibility(View.VISIBLE);
						v6.setVisibility(View.VISIBLE);
						Constants.FROUM_ISSHOWING = true;
						for (String split : splits) {
							switch (Integer.parseInt(split)) {
							case 1:
								v1.setVisibility(View.GONE);
								break;
							case 2:
								v2.setVisibility(View.GONE);
								break;
							case 3:
								v3.setVisibility(View.GONE);
								break;
							case 4:
								v4.setVisibility(View.GONE);
								break;
							case 5:
								v5.setVisibility(View.GONE);
								break;
							case 6:
								v6.setVisibility(View.GONE);
								break;
							}

						}
					}  
				}

			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

		locations = new int[2];
		mRootView.getLocationInWindow(locations);

		// A transparent background leaves only the menuBarBg drawable visible.
		popUpWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

		// The x offset is one icon width, measured from the right edge with RIGHT gravity and from
		// the left edge with LEFT gravity, so the bar sits just beside the snapped icon.
		px = iconView.getWidth();
		if (IconAtLeft)
		{
			menuBarBg.setBackgroundResource(GameUtil.getDrawbleIdByName(mContext,"sogou_game_sdk_menu_right"));
			popUpWindow.showAtLocation(mRootView, Gravity.RIGHT | Gravity.TOP, px, locations[1]);
			trans = AnimationUtils.loadAnimation(mContext,GameUtil.getAnimIdByName(mContext,"sogou_game_sdk_floatmenu_right_in"));//动画资源

			trans.setAnimationListener(new MyAnimationListener1());
			trans.setInterpolator(AnimationUtils.loadInterpolator(mContext,17432584)); 
		}
		else
		{
			menuBarBg.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_menu_left"));
			popUpWindow.showAtLocation(mRootView, Gravity.LEFT | Gravity.TOP,px, locations[1]);

			trans = AnimationUtils.loadAnimation(mContext,GameUtil.getAnimIdByName(mContext,"sogou_game_sdk_floatmenu_left_in"));//动画资源
			trans.setAnimationListener(new MyAnimationListener1());

			trans.setInterpolator(AnimationUtils.loadInterpolator(mContext,17432584));
		}
		menuBarContent.startAnimation(trans);
		// The icon's badge is hidden while the bar (which has its own badge) is open. Cancelling
		// the fade keeps the icon fully on screen meanwhile.
		unreadIv.setVisibility(View.GONE);
		cancelFadeMenuIcon();
	}

	/**
	 * End of the exit animation: restores the icon drawable, dismisses the bar and re-enables
	 * taps.
	 */
	private class MyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			if (!devMode) {
				iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon"));
			} else {
				iconView.setBackgroundResource(BaseActivity.getDrawbleIdByName(mContext,"sogou_game_sdk_float_icon_dev"));
			}
			dismisPopupWindow();
			isOnClick=true;
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
	}

	/**
	 * Dismissal is posted to the calling thread's looper, so popUpWindow stays non-null until that
	 * later pass runs.
	 */
	public void dismisPopupWindow(){ //浮标窗口
		if(popUpWindow != null && popUpWindow.isShowing()){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					popUpWindow.dismiss();
					popUpWindow=null;

				}
			});
		}
	}

	/**
	 * End of the entry animation: only re-enables taps; the bar stays open.
	 */
	private class MyAnimationListener1 implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			isOnClick=true;
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}
	}

	/**
	 * Each call cancels any pending fade and schedules a fresh one-shot task 5000 ms out on a new
	 * Timer. The null checks always pass after the clearing above.
	 */
	void startFadeMenuIcon(){
		//移除之前掉不消的
		if(alphaTimer!=null){
			alphaTimer.cancel();
			alphaTimer=null;
		}
		if(alphaTimerTask!=null){
			alphaTimerTask.cancel();
			alphaTimerTask=null;
		}
		// Timer tasks run on the Timer's own thread, which is why MyTimerTask only posts MENU_FADE
		// to handler.
		if(alphaTimer==null){
			alphaTimer=new Timer();
		}
		if(alphaTimerTask==null){
			alphaTimerTask=new MyTimerTask();
		}
		alphaTimer.schedule(alphaTimerTask,5*1000);

		updateUnreadView();
	}

	/**
	 * 取消淡出计时，浮标恢复完整贴边显示
	 */
	private void cancelFadeMenuIcon(){
		if(getParent()!=null){
			if(mParams.x<=0){
				mParams.x=0;
			}else{
				mParams.x = screenWidth - mRootView.getWidth();
			}
			windowManager.updateViewLayout(FloatMenuIcon.this, mParams);
		}
		if(alphaTimer!=null){
			alphaTimer.cancel();
			alphaTimer=null;
		}
		if(alphaTimerTask!=null){
			alphaTimerTask.cancel();
			alphaTimerTask=null;
		}
	}

	/**
	 * Runs once on the timer thread and hands the fade to handler, which moves the view on the UI
	 * thread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what=MENU_FADE;
			handler.sendMessage(msg);

		}
	}
}
