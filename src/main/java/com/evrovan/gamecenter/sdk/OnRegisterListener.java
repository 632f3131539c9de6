/*
 * Package-private single-method callback that passes a View to onRegister.
 */
package com.evrovan.gamecenter.sdk;

import android.view.View;

interface OnRegisterListener {

	void onRegister(View view);
}
