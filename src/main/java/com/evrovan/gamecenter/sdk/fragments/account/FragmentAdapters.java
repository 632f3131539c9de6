/*
 * Pager adapter with two fixed pages: position 0 builds a new RecordSucFragment, position 1 a new
 * RecordFailFragment, and any other position gives null.
 */
package com.evrovan.gamecenter.sdk.fragments.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentAdapters extends FragmentPagerAdapter{

	private String[] titles;

	public FragmentAdapters(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Ignores null. The titles need at least two entries, since getPageTitle indexes them by page
	 * position.
	 */
	public void setmDataList(String[] titles) {
		if (titles != null) {
			this.titles = titles;
			notifyDataSetChanged();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			f = new RecordSucFragment();
			break;
		case 1:
			f = new RecordFailFragment();
			break;
		}
		return f;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
