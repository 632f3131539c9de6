/*
 * Pager adapter whose pages are views built beforehand and kept in a list. instantiateItem adds
 * the page's own view to the container and returns that view as the page key, so isViewFromObject
 * is a plain identity check and destroyItem only removes the view again.
 */
package com.evrovan.gamecenter.sdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made page views, with one title per page for the tab strip.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final List<View> mViews;
    private final String[] mTitles;

    public MyPagerAdapter(List<View> views, String[] titles) {
        this.mViews = views;
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No title when titles is null or shorter than the page list: two titles for three pages
        // leave page 2 without one.
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }
}
