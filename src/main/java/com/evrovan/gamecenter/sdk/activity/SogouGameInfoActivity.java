/*
 * Shows one game's details, taken from the intent extra "gameinfo", and lets the user expand or
 * collapse its description. onCreate calls initView first, which finds every widget, and then
 * initDate, which fills them from gameInfo, loads up to five screenshots and sets the description
 * box to a five-line height. Tapping the description calls expand, which measures the five-line
 * and full heights on a throwaway TextView and animates appDes's layout height between them. The
 * Boolean tag on appSwitch is the shared expanded/collapsed state: expand flips it, and the
 * animation end listener reads it to choose the arrow drawable.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sogo.gamesdk.network.volley.ImageLoader;
import com.evrovan.gamecenter.sdk.bean.GameInfo;
import com.evrovan.gamecenter.sdk.util.BitmapCache;
import com.evrovan.wan.common.NetworkImageView;

/**
 * Class description
 * 游戏详情页activity
 */
public class SogouGameInfoActivity extends BaseActivity {

	private RatingBar appRatingBar;
	private TextView appName;
	private TextView appCategory;
	private TextView appSize;
	private HorizontalScrollView appScreen;
	private TextView appVersion;
	private TextView appUpdatetime;
	private TextView appDeveloper;
	private TextView appDes;
	private ImageView appSwitch;
	private NetworkImageView appIcon;
	private GameInfo gameInfo;
	private TextView back;
	private TextView logo;
	private ScrollView mScrollView;
	private ImageLoader mImageLoader;
	private boolean mIsInit = true; 

	/**
	 * @see BaseActivity#onCreate(android.os.Bundle)
	 * 说明：初始化activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initDate dereferences gameInfo throughout, so a missing extra makes it throw; the catch
		// below absorbs that.
		gameInfo = (GameInfo) getIntent().getSerializableExtra("gameinfo");
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setContentViewByName("sogou_game_sdk_game_info_view");
		mImageLoader = new ImageLoader(BitmapCache.getInstance());
		// initView must run before initDate because initDate uses the fields it assigns. Any
		// exception from either is printed and swallowed, and the screen stays filled only up to
		// the failing line.
		try {
			initView();
			initDate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化活动页面
	 */
	private void initDate() {

		appIcon.setImageUrl(gameInfo.appIcon, getDrawbleIdByName(this, "sogou_game_sdk_app_default_icon"));
		appName.setText(gameInfo.appName);
		appCategory.setText(gameInfo.appCategory);
		appSize.setText(gameInfo.appSize);
		appVersion.setText("版本:" + gameInfo.appVersion);
		appUpdatetime.setText("更新时间:" + gameInfo.appUpdateTime);
		appDeveloper.setText("开发商:" + gameInfo.appDeveloper);
		appDes.setText(Html.fromHtml(gameInfo.appDesc));
		View screenView = LayoutInflater.from(SogouGameInfoActivity.this).inflate(getLayoutIdByName(this
				,"sogou_game_sdk_game_info_detail_screen"), null);

		// The detail layout has exactly five fixed screenshot slots, so the loop below never reads
		// past index 4.
		NetworkImageView[] mIv = new NetworkImageView[5];
		mIv[0] = (NetworkImageView) screenView.findViewById(getResIdByName(this
				,"sogou_game_sdk_game_info_screen_0"));
		mIv[1] = (NetworkImageView) screenView.findViewById(getResIdByName(this
				,"sogou_game_sdk_game_info_screen_1"));
		mIv[2] = (NetworkImageView) screenView.findViewById(getResIdByName(this
				,"sogou_game_sdk_game_info_screen_2"));
		mIv[3] = (NetworkImageView) screenView.findViewById(getResIdByName(this
				,"sogou_game_sdk_game_info_screen_3"));
		mIv[4] = (NetworkImageView) screenView.findViewById(getResIdByName(this
				,"sogou_game_sdk_game_info_screen_4"));

		// An empty list or the literal text "null" skips the loop and leaves all five slots as the
		// layout defines them. For "a,b", slots 0 and 1 get those URLs and become visible, and
		// slots 2 to 4 are set to GONE. URLs past the fifth are ignored.
		if (!TextUtils.isEmpty(gameInfo.appImageList) && !"null".equals(gameInfo.appImageList)) {
			String[] imageList = gameInfo.appImageList.split(",");

			for (int i = 0; i < 5; i++) {
				if (i < imageList.length) {
					mIv[i].setImageUrl(imageList[i], mImageLoader);
					mIv[i].setVisibility(View.VISIBLE);
				} else {
					mIv[i].setVisibility(View.GONE);
				}
			}
		}
		appScreen.addView(screenView);
		// A value that is not numeric throws here, and the lines below then never run, so the
		// listeners and the collapsed height are not set.
		appRatingBar.setRating(Float.parseFloat(gameInfo.appRate));
		logo.setText("推荐游戏");
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		appDes.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				expand();
			}
		});
		
		// mIsInit makes the five-line height apply only on the first pass, so the description
		// always starts collapsed.
		if(mIsInit) {
		    // The height is written into the existing LayoutParams before the first layout pass,
		    // so the view starts at five lines.
		    appDes.getLayoutParams().height = measureShortHeight();
		    mIsInit = false;
		}
	}

	/**
	 * 初始化控件变量
	 */
	private void initView() {
		this.appIcon = (NetworkImageView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_recomgame_icon_iv"));
		this.appName = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_recomgame_app_name_tv"));
		this.appCategory = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_game_info_app_category_tv"));
		this.appSize = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_game_info_app_size_tv"));
		this.appScreen = (HorizontalScrollView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_game_info_horsv"));
		this.appVersion = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_game_info_app_version_tv"));
		this.appDeveloper = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_game_info_app_developer_tv"));
		this.appUpdatetime = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_game_info_app_updatetime_tv"));
		this.appDes = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_game_info_des_tv"));
		this.appRatingBar = (RatingBar) this.findViewById(this.getResIdByName(this,
				"sogou_game_sdk_game_info_rating_rb"));
		this.appSwitch = (ImageView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_game_info_switch_tv"));
		    // false means collapsed. expand casts this tag to Boolean, so it has to be set before
		    // the first tap.
		    appSwitch.setTag(false);
		this.back = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_back_img_button"));
		this.logo = (TextView) this.findViewById(this.getResIdByName(this
				,"sogou_game_sdk_logo_text"));
		 
	}
	
	@Override
	/**
	 * @see BaseActivity#onBackPressed()
	 * 说明:返回上一个Activity
	 */
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	/**
	 * 计算游戏描述 少于5行的高度
	 * @return
	 */
	private int measureShortHeight() {
		// The height is measured on a fresh TextView at appDes's measured width. setLines(5)
		// forces five lines even for a shorter text, so the result is always a five-line height.
		int width = appDes.getMeasuredWidth();
	    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
	    // AT_MOST caps the measured height at 2000 px, and the same cap applies in
	    // measureLongHeight.
	    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
	    TextView tv = getTextView();
	    tv.setLines(5);
	    tv.setMaxLines(5);
	    tv.measure(widthMeasureSpec, heightMeasureSpec);
	    return tv.getMeasuredHeight();
	}

	/**
	 * 计算游戏描述 多于5行的高度
	 * @return
	 */
	private int measureLongHeight() {
		// Unlike measureShortHeight, no line limit is set here, so the result is the full text
		// height at appDes's width, capped at 2000 px.
		int width = appDes.getMeasuredWidth();
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
		TextView tv = getTextView();
		tv.measure(widthMeasureSpec, heightMeasureSpec);
		return tv.getMeasuredHeight();
	}
	
	/**
	 * Walks up from appDes to the nearest ScrollView ancestor. It returns null if the chain ends,
	 * or reaches a parent that is not a View (the window root), before finding one.
	 */
	private ScrollView getScrollView() {
		ScrollView scroView = null;
		View currentView = appDes;
		ViewParent parent;
		while ((parent = currentView.getParent()) != null // look for its viewParent
				&& parent instanceof View) { // this is a view 
			if (parent instanceof ScrollView) // the viewParent is a ScrollView
			{
				scroView = (ScrollView) parent;
				break;
			}
			currentView = (View) parent;
		}
		return scroView;
	}
	
	/**
	 * Both measurements rely on this view wrapping text the same way as appDes, so its text size
	 * and text must match what appDes displays.
	 */
	private TextView getTextView() {
		TextView tv = new TextView(this); 
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		tv.setText(Html.fromHtml(gameInfo.appDesc));
		return tv;
	}

	/**
	 * ValueAnimator exists only from API 11, which this annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	private void expand() {
		final ViewGroup.LayoutParams params = appDes.getLayoutParams();
		final int shortHeight = measureShortHeight();
		final int longHeight = measureLongHeight();
		// flag holds the state before this tap: true means expanded, so the animation runs from
		// the long height to the short one, and false runs the other way.
		final boolean flag = (Boolean)appSwitch.getTag();
		ValueAnimator va = null;
		if (flag) {
			appSwitch.setTag(false);
			va = ValueAnimator.ofInt(longHeight, shortHeight);
		} else {
			appSwitch.setTag(true);
			va = ValueAnimator.ofInt(shortHeight, longHeight);
		}
		// Taps are ignored while the animation runs, and onAnimationEnd re-enables the view.
		appDes.setEnabled(false);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				// Each frame writes the animated height and reassigns the params, so the box grows
				// or shrinks smoothly over the 300 ms.
				params.height = (Integer) va.getAnimatedValue();
				appDes.setLayoutParams(params);
				// Only while expanding, the enclosing ScrollView, found once and cached, scrolls
				// to a y equal to its own height so the growing text stays in view.
				if (!flag) { 
					//TODO 存在问题：当父视图不是ScrollView时，不滚动
					if(mScrollView == null) {
						mScrollView = getScrollView();
					}
					if(mScrollView!= null) {
						mScrollView.scrollTo(0, mScrollView.getHeight());
					}
				}
			}
		});
		va.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The tag was already flipped when the animation began, so true here means it just
				// expanded and gets the "dropup" arrow.
				boolean flag = (Boolean)appSwitch.getTag();
				appSwitch.setBackgroundResource(flag
						? getDrawbleIdByName(SogouGameInfoActivity.this, "sogou_game_sdk_pay_dropup" )
						: getDrawbleIdByName(SogouGameInfoActivity.this, "sogou_game_sdk_pay_dropdown" ));
				appDes.setEnabled(true);
			}

			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		va.setDuration(300);
		va.start();
	}
}
