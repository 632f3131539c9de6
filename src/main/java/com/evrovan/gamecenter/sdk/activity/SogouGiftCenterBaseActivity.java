/*
 * Looks up the host application's name and icon through GameUtil in onCreate and exposes them as
 * public fields for subclasses, which must call super.onCreate before reading them.
 */
package com.evrovan.gamecenter.sdk.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.evrovan.gamecenter.sdk.util.GameUtil;

/**
 * Class description
 * 礼包卡基类，提供应用名称和应用图标
 */
public class SogouGiftCenterBaseActivity extends BaseActivity {

	public String appName;
	public Drawable appIcon;

	@Override
	/**
	 * @see BaseActivity#onCreate(android.os.Bundle)
	 * 说明：初始化activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appName = GameUtil.getAppName(this);
		appIcon = GameUtil.getAppIcon(this);
	}
}
