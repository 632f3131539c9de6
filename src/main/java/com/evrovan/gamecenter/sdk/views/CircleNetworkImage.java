/*
 * Clips the inherited image drawing to a circle centred in the view, so the corners outside it
 * stay transparent.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.evrovan.wan.common.NetworkImageView;

/**
 * Network image drawn inside the largest circle that fits the view (avatars, menu icons).
 */
public class CircleNetworkImage extends NetworkImageView {

    private final Path clipPath = new Path();

    public CircleNetworkImage(Context context) {
        super(context);
    }

    public CircleNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleNetworkImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clipPath.reset();
        // Rebuilt on every draw so it follows size changes; a 200x100 view gets centre (100, 50)
        // and radius 50.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the inherited drawing and leave the canvas as it was
        // for later drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
