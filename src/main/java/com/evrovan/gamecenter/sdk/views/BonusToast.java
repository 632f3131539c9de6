package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;
import com.evrovan.gamecenter.sdk.util.GameUtil;
import com.evrovan.gamecenter.sdk.util.SoHandler;

/**
 * dialog形式的Toast
 * 
 */
public class BonusToast {

    /**
     * Show the view or text notification for a short period of time. This time
     * could be user-definable. This is the default.
     */
    public static final int LENGTH_SHORT = 2 * 1000;

    /**
     * Show the view or text notification for a long period of time. This time
     * could be user-definable.
     */
    public static final int LENGTH_LONG = 3500;

    /**
     * Make a standard toast that just contains a text view.
     * 
     * @param context
     *            The context to use. Usually your {@link android.app.Application}
     *            or {@link android.app.Activity} object.
     * @param text
     *            The text to show. Can be formatted text.
     * @param duration
     *            How long to display the message. Either {@link #LENGTH_SHORT} or
     *            {@link #LENGTH_LONG}
     * 
     */
    public static BonusToast makeText(Context context, CharSequence text,
            int duration) {
        BonusToast result = new BonusToast(context);

        LinearLayout mLayout = (LinearLayout) View.inflate(context,
                BaseActivity.getLayoutIdByName(context,
                        "sogou_game_sdk_pay_bonus_toast_view"), null);
        TextView tv = (TextView) mLayout.findViewById(BaseActivity
                .getResIdByName(context, "sogou_game_sdk_pay_bonus_toast_tv"));
        tv.setText(text);

        result.mNextView = mLayout;
        result.mDuration = duration;

        return result;
    }

    private final Handler mHandler = SoHandler.getInstance();

    private int mDuration;

    private int mGravity;

    private float mHorizontalMargin;

    private float mVerticalMargin;

    private View mView;

    private View mNextView;

    private WindowManager mWM;

    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

    private Context mContext;

    public BonusToast(Context context) {
        mDuration = LENGTH_SHORT;
        mGravity = Gravity.TOP;
        init(context);
        mContext = context;
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        // Both show and hide run through the shared handler, so window changes happen on its
        // thread in posting order.
        mHandler.post(mShow);
        if (mDuration > 0) {
            // A duration of zero or less never schedules a hide, so the view stays until hide() is
            // called.
            mHandler.postDelayed(mHide, mDuration);
        }
    }

    /**
     * Close the view if it's showing, or don't show it if it isn't showing yet.
     * You do not normally have to call this. Normally view will disappear on its
     * own after the appropriate duration.
     */
    public void hide() {
        mHandler.post(mHide);
    }

    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            handleShow();
        }
    };

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            handleHide();
        }
    };

    private void init(Context context) {
        // The application context's WindowManager is used, so the window is not tied to the
        // Activity passed in.
        mWM = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);

        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // This gravity is overwritten in handleShow with mGravity, which is always TOP here.
        mParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = android.R.style.Animation_Toast;
        // TYPE_TOAST with not-focusable and not-touchable flags lets input pass through to the
        // game underneath.
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.setTitle("Toast");
    }

    private void handleShow() {
        // Showing the same view twice does nothing. The mHide already queued by show() still
        // removes it on schedule.
        if (mView != mNextView) {
            // remove the old view if necessary
            handleHide();
            mView = mNextView;
            int gravity = mGravity;
            mParams.gravity = gravity;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
                mParams.horizontalWeight = 1.0f;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
                mParams.verticalWeight = 1.0f;
            }
            mParams.x = 0;
            // The offset is 160 passed through px2dip, not a fixed pixel value, so it changes with
            // screen density.
            mParams.y = GameUtil.px2dip(mContext, 160);
            mParams.verticalMargin = mVerticalMargin;
            mParams.horizontalMargin = mHorizontalMargin;
            // Detaches the view if it is still attached to another window, because addView fails
            // for a view that already has a parent.
            if (mView.getParent() != null) {
                mWM.removeView(mView);
            }
            mWM.addView(mView, mParams);
        }
    }

    private void handleHide() {
        if (mView != null) {
            // only remove the view if it has actually been added
            if (mView.getParent() != null) {
                mWM.removeView(mView);
            }
            mView = null;
        }
    }
}
