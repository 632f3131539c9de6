/*
 * Base for list header views that declares an integer state setter and a visible-height getter and
 * setter, all left to subclasses; the three constructors only pass their arguments on to
 * LinearLayout.
 */
package com.evrovan.gamecenter.sdk.views.listviewpro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AbstractXListViewHeader extends LinearLayout{

	public AbstractXListViewHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbstractXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractXListViewHeader(Context context) {
		super(context);
	}

	public abstract void setState(int state) ;

	public abstract void setVisiableHeight(int height);

	public abstract int getVisiableHeight(); 

}
