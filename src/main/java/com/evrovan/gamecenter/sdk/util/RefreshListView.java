/*
 * Adds a hidden footer with a spinner and a label at construction and acts as its own scroll
 * listener. When scrolling comes to rest with the last row visible, it shows the footer, jumps to
 * the end and calls onLoadMoring. isLoadingMore then blocks further requests until the owner calls
 * hideFooterView after the rows arrive.
 */
package com.evrovan.gamecenter.sdk.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView that shows a "loading" footer and asks its listener for more rows when it is
 * scrolled to the end.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onLoadMoring();
    }

    private OnRefreshListener mListener;
    private LinearLayout mFooterView;
    private int mFooterHeight;
    /**
     * True from a load request until hideFooterView; stops repeat requests while a load is
     * running.
     */
    private boolean isLoadingMore = false;

    public RefreshListView(Context context) {
        super(context);
        initFooterView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooterView(context);
    }

    private void initFooterView(Context context) {
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.HORIZONTAL);
        mFooterView.setGravity(Gravity.CENTER);
        // 10 dp in pixels; e.g. density 3.0 gives 30 px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterView.addView(progressBar);
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(pad, 0, 0, 0);
        mFooterView.addView(text);
        // measure(0, 0) passes UNSPECIFIED specs, giving the footer's natural height for the
        // negative top padding below.
        mFooterView.measure(0, 0);
        mFooterHeight = mFooterView.getMeasuredHeight();
        // A negative top padding equal to its height pulls the content out of view; together with
        // GONE the footer takes no space.
        mFooterView.setPadding(pad, -mFooterHeight, pad, 0);
        mFooterView.setVisibility(View.GONE);
        // null data and false keep the footer row from being selectable.
        addFooterView(mFooterView, null, false);
        // The list is its own scroll listener; setting another OnScrollListener later replaces it
        // and stops load-more.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Hides the footer once the requested rows have arrived (or there are no more). */
    public void hideFooterView() {
        // Restores the same hidden state as initFooterView, keeping the left and right padding.
        mFooterView.setPadding(mFooterView.getPaddingLeft(), -mFooterHeight,
                mFooterView.getPaddingRight(), 0);
        mFooterView.setVisibility(View.GONE);
        isLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore
                && getLastVisiblePosition() == getCount() - 1) {
            isLoadingMore = true;
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.setPadding(mFooterView.getPaddingLeft(), 0, mFooterView.getPaddingRight(), 0);
            setSelection(getCount());
            if (mListener != null) {
                mListener.onLoadMoring();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
