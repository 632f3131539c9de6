package com.evrovan.gamecenter.sdk.listener;

/**
 * Click carries touch-up coordinates; move has none.
 */
public interface FloatMenuIconListener {
	/**点击
	 * @param touchUpX
	 * @param touchUpY
	 */
	public void onClick(float touchUpX, float touchUpY);
	/**移动
	 */
	public void onMove();
}
