/*
 * Keeps a horizontally scrollable row of tabs in step with a ViewPager. setViewPager takes over
 * the pager's page listener and builds one tab view per adapter page; the inner PageListener then
 * records the current page and scroll fraction, scrolls the strip and forwards each event to an
 * optional delegate listener. onDraw paints the underline, an indicator that slides between tabs
 * as the page scrolls, and the dividers from that state, while the setters change style and redraw
 * or rebuild.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one text tab per page title, an indicator under the current tab, a
 * thin underline across the strip and dividers between tabs. Sizes given to the setters are in dp
 * (text size in sp).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    /**
     * Installed as the pager's page listener, replacing any set there; outside listeners must go
     * through setOnPageChangeListener to still get events.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    private int tabCount;
    private int currentPosition;
    /**
     * Fraction from 0 up to 1 of the way from currentPosition to the next page during a swipe; 0
     * when settled.
     */
    private float currentPositionOffset;

    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();

    private boolean shouldExpand;
    private int textSize = 12;
    private int textColor = 0xFF666666;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Makes the tab container at least as wide as the strip, so expanded tabs can share the
        // full width.
        setFillViewport(true);
        // Needed because a ViewGroup skips onDraw by default, and the strip paints its lines
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(12);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        // Converts dp to whole pixels by truncation: 3dp at density 1.5 gives 4, as 4.5 is cut
        // down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // A pager without an adapter throws IllegalStateException before its listener is replaced.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.setOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void notifyDataSetChanged() {
        // Does nothing before setViewPager; afterwards it discards every tab and rebuilds one per
        // page, so call it whenever the adapter's pages or titles change.
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null page title gives a tab with empty text.
            addTab(i, title == null ? "" : title.toString());
        }
        // Only the position is taken; the scroll fraction keeps its last value until the next page
        // event.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tab jumps the pager to the captured position, which the pager then
                // reports back through PageListener.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // With shouldExpand each tab gets zero width and weight 1, so the tabs split the strip
        // equally; otherwise each is as wide as its text plus padding.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the target point sits a third of the strip's width from the left edge,
            // never below 0; a tab at left 600 in a 300px strip with offset 0 scrolls to 500.
            scrollTo(Math.max(tab.getLeft() + offset - getWidth() / 3, 0), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        rectPaint.setColor(underlineColor);
        // The underline spans the whole tab container, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // Only mid-swipe and not on the last tab does the indicator blend towards the next
            // tab.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                // Linear blend of the edges: offset 0.25 from a tab at 0..100 towards one at
                // 100..220 gives 25..130.
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of every tab but the last, inset by dividerPadding at top
        // and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The offset in pixels is the fraction of the current tab's width already swiped,
                // so the strip scrolls along with the pages.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the swipe settles the strip snaps to the selected tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Clears the fraction so the indicator moves to the selected tab even without scroll
            // events.
            currentPositionOffset = 0f;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Tab layout params are fixed when tabs are made, so every tab is rebuilt.
        notifyDataSetChanged();
    }

    public void setTextSize(int textSizeSp) {
        this.textSize = textSizeSp;
        // Restyles the existing tabs at once; tabs made later get the style from
        // notifyDataSetChanged.
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightDp) {
        // Heights and padding are stored in pixels, converted from the dp passed in.
        this.indicatorHeight = dp(indicatorHeightDp);
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightDp) {
        this.underlineHeight = dp(underlineHeightDp);
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingDp) {
        this.dividerPadding = dp(dividerPaddingDp);
        invalidate();
    }
}
