/*
 * Sizes a RelativeLayout so that its height follows its measured width divided by a ratio set at
 * run time. setRatio stores the ratio and asks for a new layout pass, and onMeasure rewrites the
 * height spec before the normal measuring runs.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout whose height follows its width: height = width / ratio (ratio 0 keeps the normal
 * measuring).
 */
public class RatioLayout extends RelativeLayout {

    private float ratio;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width carries no usable size, so in that case the height spec is left as
        // it was given.
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // The height is rounded to the nearest pixel: width 100 with ratio 3 gives 33.3 + 0.5,
            // cut to 33.
            int height = (int) (width / ratio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
