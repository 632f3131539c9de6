/*
 * Spinner adapter for String items; all behavior comes from AbstractSpinerAdapter.
 */
package com.evrovan.gamecenter.sdk.views;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}
}
