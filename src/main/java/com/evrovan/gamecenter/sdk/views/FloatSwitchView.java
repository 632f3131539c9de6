/*
 * Builds a one-button layout in code, a semi-transparent dark text label that takes clicks, then
 * measures it once with no size limits and publishes that natural size in static fields.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.gamecenter.sdk.activity.BaseActivity;

/**
 * Small floating "switch account" button. Its clickable child has the id
 * sogou_game_sdk_float_switch; viewWidth and viewHeight hold its measured size for the window.
 */
public class FloatSwitchView extends LinearLayout {

    /**
     * Static, so shared by all instances: each construction overwrites them with the newest view's
     * size.
     */
    public static int viewWidth;
    public static int viewHeight;

    private WindowManager.LayoutParams mParams;

    public FloatSwitchView(Context context) {
        super(context);
        TextView switchView = new TextView(context);
        // The id is looked up by resource name at runtime, so code holding this view can find the
        // label with findViewById using that id.
        switchView.setId(BaseActivity.getResIdByName(context, "sogou_game_sdk_float_switch"));
        switchView.setText("切换账号");
        switchView.setTextColor(Color.WHITE);
        switchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchView.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        switchView.setPadding(pad, pad, pad, pad);
        switchView.setBackgroundColor(0xCC333333);
        switchView.setClickable(true);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measuring here, before the view is in any window, gives its wrap-content size so a
        // window size can be set from it.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
}
