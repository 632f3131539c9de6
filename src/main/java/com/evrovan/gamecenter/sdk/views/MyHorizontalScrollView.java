/*
 * Horizontal scroller that snaps to whole pages. onOverScrolled records the scroll state and the
 * page index under scrollX. Then 1.5 s after the finger lifts, the view is moved to that page's
 * left edge. Page width is the total child width divided by the child count, both supplied by the
 * caller through the two setters.
 */
package com.evrovan.gamecenter.sdk.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

// 自定义HorizontalScrollView实现横向滑动
public class MyHorizontalScrollView extends HorizontalScrollView {
	// 当前的停留位置
	private int currenPosition;
	// 子view的总宽度
	private int childViewWidth;
	// 子view的数目
	private int childCount;

	// 缓存onOverScrolled中系统传递的Y和是否超出滑动范围
	private int mScrollY;
	private boolean mClampedX;
	private boolean mClampedY;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MyHorizontalScrollView( Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes ) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public MyHorizontalScrollView( Context context, AttributeSet attrs,
			int defStyle ) {
		super(context, attrs, defStyle);
	}

	public MyHorizontalScrollView( Context context, AttributeSet attrs ) {
		super(context, attrs);
	}

	public MyHorizontalScrollView( Context context ) {
		super(context);
	}

	// 缓存滚动状态，并根据scrollX计算当前的停留位置
	@Override protected void onOverScrolled( int scrollX, int scrollY, boolean clampedX, boolean clampedY ) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		mScrollY = scrollY;
		mClampedX = clampedX;
		mClampedY = clampedY;
		if ( scrollX != 0 ) {
			// Integer division floors: with 300 px pages, scrollX 650 gives page 2, which later
			// snaps to 600. A scrollX of 0 keeps the previous index.
			currenPosition = scrollX / getChildWidth();
		}

	}

	// 通过父类的onOverScrolled直接滚动到指定位置
	private void scrollTo( int x, int y, boolean clampedX, boolean clampedY ) {
		super.onOverScrolled(x, y, clampedX, clampedY);
	}

	@Override public boolean onTouchEvent( MotionEvent ev ) {
		int action = ev.getAction();
		switch ( action & MotionEvent.ACTION_MASK ) {
		case MotionEvent.ACTION_UP://当手指抬起时
			Log.i("lx", "ev" + ev.getX());
			// A new Handler is created on the touch thread. currenPosition is read when the
			// runnable fires, so scrolling during the 1500 ms delay changes the target.
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					scrollTo(currenPosition * getChildWidth(), mScrollY, mClampedX, mClampedY);
					Log.i("lx", currenPosition * getChildWidth() + "");
				}
			}, 1500);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/*
	 * 设置子控件的总宽度
	 */
	public void setChildViewTotalWidth( int width ) {
		childViewWidth = width;
	}

	/*
	 * 设置子控件的总数量
	 */
	public void setChildViewCount( int count ) {
		childCount = count;
	}

	/*
	 * 获得单个子控件的宽度width
	 */
	public int getChildWidth() {
		// Zeros are replaced by 1 in the fields themselves before dividing, so the result is never
		// a division by zero. For example, width 900 and count 3 give 300, and both unset give 1.
		childViewWidth = ( childViewWidth == 0 ) ? 1 : childViewWidth;
		childCount = ( childCount == 0 ) ? 1 : childCount;

		return childViewWidth / childCount;
	}
}
