package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * Expandable list that remembers the vertical distance of the last finger move, so a parent
 * MyViewGroup can follow it: positive when the finger moved up, negative when it moved down.
 */
public class MyExpandableListView extends ExpandableListView {

    private float lastY;
    private int dxY;

    public MyExpandableListView(Context context) {
        super(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Distance since the previous move, not since the touch began; e.g. a finger going
            // from y=300 to y=280 gives +20.
            dxY = (int) (lastY - ev.getY());
            lastY = ev.getY();
            break;
        default:
            break;
        }
        // super still handles every event, so scrolling, expanding and clicks work as usual.
        return super.onTouchEvent(ev);
    }

    public int getDxY() {
        // Keeps the last move's value after the finger is lifted.
        return dxY;
    }
}
