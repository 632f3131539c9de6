/*
 * Asks the host to change views for the given Voucher.
 */
package com.evrovan.gamecenter.sdk.listener;

import com.evrovan.gamecenter.sdk.bean.Voucher;

public interface VoucherListener {
	
	/**描述：更换界面
	 */
	public void changView(Voucher mVoucher );
}
