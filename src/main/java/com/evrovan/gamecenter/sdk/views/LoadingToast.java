/*
 * Shows one reusable text banner in a window added through the application's WindowManager.
 * makeText fills the shared instance's text and duration. show then posts a ShowRunnable and a
 * delayed hide on the SoHandler handler, where handleShow and handleHide add and remove the single
 * inflated view. Because all callers share one instance and one view, a new show cancels the
 * previous one's pending show and hide.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.SogouGamePlatform;
import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.SoHandler;

public class LoadingToast {


	/**
	 * Delays in milliseconds passed to postDelayed for the automatic hide.
	 */
	public static final int LENGTH_SHORT = 2000;
	public static final int LENGTH_LONG = 3500;

	private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
	private final Handler mHandler = SoHandler.getInstance();

	private Runnable mShow;

	private Context mAppContext;
	private CharSequence mText;
	private int mDuration = LENGTH_SHORT;
	private int mGravity = Gravity.TOP;
	private float mVerticalMargin;
	private float mHorizontalMargin;
	private View mView;
	private TextView mTextView;
	private WindowManager mWM;

	/**
	 * Returns the shared singleton, so two makeText calls in a row leave only the second text and
	 * duration.
	 */
	public static LoadingToast makeText(CharSequence text, int duration){
		LoadingToast toast = getInstance();
		toast.setText(text);
		toast.setDuration(duration);
		return toast;
	}

	public void setDuration(int duration){
		// Non-positive values fall back to LENGTH_SHORT, e.g. setDuration(0) gives 2000 ms.
		mDuration = duration > 0 ? duration : LENGTH_SHORT;
	}

	public void setText(CharSequence text){
		mText = text;
	}

	private static LoadingToast sInstance;

	/**
	 * Created lazily under the class lock. Construction inflates the view, so the platform's
	 * application context must already be available.
	 */
	public static LoadingToast getInstance(){
		if (sInstance == null) {
			synchronized(LoadingToast.class){
				if (sInstance == null) {
					sInstance = new LoadingToast();
				}
			}
		}
		return sInstance;
	}

	private LoadingToast(){
		init();
	}

	public void show(){
		mHandler.removeCallbacks(mShow);
		mHandler.removeCallbacks(mHide);
		// The text is captured in the runnable when posted, so a later setText cannot change a
		// show already queued.
		mHandler.post(mShow = new ShowRunnable(mText));
		if (mDuration > 0) {
			mHandler.postDelayed(mHide, mDuration);
		}
	}

	public void hide(){
		// Posted rather than run directly, so it runs after any show already queued on the same
		// handler.
		mHandler.post(mHide);
	}

	private class ShowRunnable implements Runnable {
		public CharSequence text;

		public ShowRunnable(CharSequence text){
			this.text = text;
		}

		public void run(){
			handleShow(text);
		}
	}

	private final Runnable mHide = new Runnable(){
		public void run(){
			handleHide();
		}
	};

	@SuppressWarnings("deprecation")
	private void init(){
		// The application context is used instead of an activity, so the banner window is not tied
		// to any activity.
		mAppContext = SogouGamePlatform.getInstance().getApplicationContext();
		mWM = (WindowManager) SogouGamePlatform.getInstance().getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.gravity = Gravity.TOP | Gravity.RIGHT;
		// Not touchable and not focusable, so touches and keys pass through to the app underneath.
		mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		mParams.format = PixelFormat.TRANSLUCENT;
		mParams.windowAnimations = android.R.style.Animation_Toast;
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		mParams.setTitle("Toast");
		setupView();
	}

	private void setupView(){
		LayoutInflater inflater = (LayoutInflater) mAppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout and text view are looked up by resource name at runtime.
		mView = inflater.inflate(BaseActivity.getLayoutIdByName(mAppContext, "sogou_game_sdk_toast_view"), null);
		mTextView = (TextView) mView.findViewById(BaseActivity.getResIdByName(mAppContext,
				"sogou_game_sdk_login_alert_user"));
		mTextView.setTextColor(Color.WHITE);
		mTextView.setGravity(Gravity.CENTER);
	}

	private void handleShow(CharSequence text){
		// Removes any current view first, because adding a view that already has a parent to the
		// WindowManager throws.
		handleHide();
		mTextView.setText(text);
		final int gravity = mGravity;
		// This overwrites init's TOP|RIGHT with mGravity, which is TOP.
		mParams.gravity = gravity;
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
			mParams.horizontalWeight = 1.0f;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
			mParams.verticalWeight = 1.0f;
		}
		mParams.x = 0;
		mParams.y = GameUtil.px2dip(mAppContext, 100);
		mParams.verticalMargin = mVerticalMargin;
		mParams.horizontalMargin = mHorizontalMargin;
		mWM.addView(mView, mParams);

	}

	private void handleHide(){

		if (mView != null) {
			// only remove the view if it has been added
			if (mView.getParent() != null) {
				mWM.removeView(mView);
			}
		}
	}
}
