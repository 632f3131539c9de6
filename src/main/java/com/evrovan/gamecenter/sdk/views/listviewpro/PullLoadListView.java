/*
 * Adds pull-to-refresh and load-more to a ListView. onTouchEvent grows a header while the list
 * sits at its top and fires onRefresh once the header passes a threshold. The footer label fires
 * onLoadMore when it is tapped, and so does scrolling to rest on the last row. mRefreshing and
 * mLoading stay set until the owner calls stopRefresh or stopLoadMore. Outside scroll listeners
 * are stored and forwarded, so this view remains the list's own scroll listener.
 */
package com.evrovan.gamecenter.sdk.views.listviewpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-down refresh and load-more at the bottom. The header is always row 0, so item
 * positions seen by click listeners are shifted by one.
 */
public class PullLoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows by the finger's travel divided by this: a 90 px drag adds 50 px.
     */
    private static final float DRAG_RATE = 1.8f;

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private PullHeader mHeader;
    private TextView mFooterText;
    private boolean mFooterAdded;
    /**
     * The refresh threshold is 60 dp, which is 120 px at density 2; the footer's minimum height is
     * three quarters of it (90 px).
     */
    private int mRefreshHeight;
    /**
     * -1 means no drag is being tracked; it is reset when each gesture ends.
     */
    private float mLastY = -1;
    private boolean mRefreshEnable = true;
    private boolean mLoadEnable = true;
    private boolean mRefreshing;
    /**
     * Set from startLoadMore until stopLoadMore or setPullLoadEnable(false); while it is set,
     * further load requests are ignored.
     */
    private boolean mLoading;

    public PullLoadListView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = new PullHeader(context);
        addHeaderView(mHeader);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setMinHeight(mRefreshHeight * 3 / 4);
        mFooterText.setText("查看更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Calls super directly because the override below only stores an outside listener; this
        // view must stay the real listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only once, before the adapter is set, so repeated setAdapter calls
        // do not stack footers.
        if (!mFooterAdded) {
            LinearLayout footer = new LinearLayout(getContext());
            footer.addView(mFooterText, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The footer row is not selectable, so only the label's own click listener starts a
            // load.
            addFooterView(footer, null, false);
            mFooterAdded = true;
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        if (!enable) {
            mHeader.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        // Only the label is hidden; the footer row stays in the list.
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            mLoading = false;
        }
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running; the owner calls it after its onRefresh work
        // ends, and it collapses the header.
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setState(PullHeader.STATE_NORMAL);
            mHeader.setVisiableHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    private void startLoadMore() {
        // A load is refused while loading is disabled, while a load is already running, or while a
        // refresh is running.
        if (!mLoadEnable || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose first event is not ACTION_DOWN starts tracking from that event instead.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves down the screen.
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // An already open header also follows upward moves, so dragging back up shrinks it.
            if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                    && (mHeader.getVisiableHeight() > 0 || deltaY > 0)) {
                mHeader.setVisiableHeight((int) (mHeader.getVisiableHeight() + deltaY / DRAG_RATE));
                mHeader.setState(mHeader.getVisiableHeight() > mRefreshHeight
                        ? PullHeader.STATE_READY : PullHeader.STATE_NORMAL);
                // Keeps the list scrolled to the header while it grows.
                setSelection(0);
            }
            break;
        // Up, cancel and any other action end the gesture.
        default:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0 && !mRefreshing) {
                // Past the threshold the header snaps to exactly the threshold height while the
                // owner reloads; otherwise it collapses.
                if (mRefreshEnable && mHeader.getVisiableHeight() > mRefreshHeight) {
                    mRefreshing = true;
                    mHeader.setState(PullHeader.STATE_REFRESHING);
                    mHeader.setVisiableHeight(mRefreshHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    mHeader.setVisiableHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only at rest, when there is at least one data row besides the header and footer
        // and the last row is visible.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Pull-down header: a text line whose height follows the finger.
     */
    static class PullHeader extends AbstractXListViewHeader {

        /**
         * The states change only the label text.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        private final TextView mText;

        PullHeader(Context context) {
            super(context);
            // Bottom gravity keeps the text at the header's lower edge as it grows.
            setGravity(Gravity.BOTTOM);
            mText = new TextView(context);
            mText.setGravity(Gravity.CENTER);
            // The text view's height is the header's visible height, and it starts at 0, so the
            // header starts hidden.
            addView(mText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        @Override
        public void setState(int state) {
            if (state == STATE_READY) {
                mText.setText("松开刷新数据");
            } else if (state == STATE_REFRESHING) {
                mText.setText("正在加载...");
            } else {
                mText.setText("下拉刷新");
            }
        }

        @Override
        public void setVisiableHeight(int height) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mText.getLayoutParams();
            // Negative heights from upward drags are clamped to 0.
            lp.height = Math.max(height, 0);
            mText.setLayoutParams(lp);
        }

        @Override
        public int getVisiableHeight() {
            return mText.getLayoutParams().height;
        }
    }
}
