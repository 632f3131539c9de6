/*
 * Two-pane vertical container: child 0 is a header and child 1 the content, stacked so that
 * scrolling by the header's height hides the header. While isScroll(true) is set, finger moves
 * drag the scroll position between 0 and the header height. switchScreen animates to either end
 * with a Scroller, which computeScroll steps on each draw. At least two children are required,
 * since both are fetched by index without checks.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 自定义竖直滑动ViewGroup
 * 
 */
public class MyViewGroup extends ViewGroup {

    /**
     * Only the XML-inflation constructor exists, and it creates the Scroller used by switchScreen.
     */
    public MyViewGroup( Context context, AttributeSet attrs ) {
        super(context, attrs);
        mScroller = new Scroller( getContext() );
    }

    @Override protected void onLayout( boolean changed, int l, int t, int r, int b ) {
        View headerView = getChildAt( 0 );// 获取容器中的子View
        // Header height comes from measurement, so onMeasure must have run first.
        int height = headerView.getMeasuredHeight();
        //设置子View位置和大小并放置到容器中,4个参数分别是x的开始，y的开始，x的结束，y的结束 
        headerView.layout( 0, 0, r - l, height );

        View contentView = getChildAt( 1 );
        // The content sits right below the header and is b - t pixels tall, so it reaches height + b - t.
        contentView.layout( 0, height, r - l, height + b - t );

    }

    @Override protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {

        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        View headerView = getChildAt( 0 );
        // Both EXACTLY and AT_MOST use the full spec size; any other mode keeps the child's
        // layout-param height.
        int mode = MeasureSpec.getMode( heightMeasureSpec );
        int height = headerView.getLayoutParams().height;
        if ( mode == MeasureSpec.EXACTLY )
            height = MeasureSpec.getSize( heightMeasureSpec );
        else if ( mode == MeasureSpec.AT_MOST )
            height = MeasureSpec.getSize( heightMeasureSpec );
        headerView.measure( widthMeasureSpec, height );

        View contentView = getChildAt( 1 );
        height = contentView.getLayoutParams().height;
        if ( mode == MeasureSpec.EXACTLY )
            height = MeasureSpec.getSize( heightMeasureSpec );
        else if ( mode == MeasureSpec.AT_MOST )
            height = MeasureSpec.getSize( heightMeasureSpec );
        contentView.measure( widthMeasureSpec, height );

        measureChildren( widthMeasureSpec, heightMeasureSpec );
    }

    /**
     * Latest per-move delta, positive when the finger moves up, which increases scrollY.
     */
    private int dxY = 0;
    private float eventY1;//保存手指落下的 Y
    private float eventY2;//保存手指移动时的 Y
    private boolean isScrool;
    private Scroller mScroller;

    @Override public boolean onTouchEvent( MotionEvent event ) {
        switch ( event.getAction() ) {
        // 记录手指落下的Y
            case MotionEvent.ACTION_DOWN: {
                eventY1 = event.getY();
                break;
            }
            // 移动
            case MotionEvent.ACTION_MOVE: {
                eventY2 = event.getY();
                // For example, a down event at y=500 and a move to 470 gives dxY=30.
                dxY = ( int ) ( eventY1 - eventY2 );
                // The baseline moves with each event, so each delta covers only the last step.
                eventY1 = eventY2;
                int mScrollY = getScrollY() + dxY;//此时的ScrollY

                if ( isScrool ) {
                    //控制滚动的范围
                    if ( mScrollY > getChildAt( 0 ).getHeight() ) {
                        // Clamped at the header height: with a 200 px header, scrollY 190 plus 30
                        // gives 220, and the view stops at 200.
                        scrollTo( 0, getChildAt( 0 ).getHeight() );
                    } else if ( mScrollY > 0 )
                        scrollBy( 0, dxY );
                    else {
                        // Any result at or below 0 snaps to the top and zeroes the delta.
                        dxY = 0;
                        scrollTo( 0, 0 );
                    }
                }
                break;
            }
            default:
                break;
        }
        // Returns true for every event, so the group keeps receiving the gesture even while
        // scrolling is off.
        return true;
    }

    /**
     * Gates the drag handling in onTouchEvent; switchScreen ignores it.
     */
    public void isScroll( boolean is ) {
        isScrool = is;
    }

    /**
     * 屏幕切换
     */
    public void switchScreen( int dy ) {
        int startY = getScrollY();
        int dx = 0;
        // A positive dy scrolls to the header height, and zero or negative scrolls to 0. Duration
        // is 5 ms per pixel: from 50 to a 200 px header, dx is 150 and the scroll takes 750 ms.
        if ( dy > 0 ) {
            dx = getChildAt( 0 ).getHeight() - startY;
        } else {
            dx = 0 - startY;
        }
        mScroller.startScroll( 0, startY, 0, dx, Math.abs( dx ) * 5 );
        // Invalidating starts the draw cycle that calls computeScroll.
        invalidate();
    }

    @Override public void computeScroll() {
        // Each frame applies the Scroller's current Y and redraws again until the animation ends.
        if ( mScroller.computeScrollOffset() ) {
            scrollTo( 0, mScroller.getCurrY() );
            invalidate();
        }
    }

}
