/*
 * Holds shared string constants, including a file path under the "dile" folder of external
 * storage.
 */
package com.evrovan.gamecenter.sdk.util;

import android.os.Environment;

import java.io.File;

public abstract class Constants {

	/**
	 * 公共信息类型
	 */
	public interface CommonInfoCs {
		

		String APK_NAME = "_p.dat";
		/**
		 * Computed once, when CommonInfoCs is first loaded, from the external storage directory at
		 * that moment.
		 */
		String APK_TEMP_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "dile"
				+ File.separator
				+ APK_NAME;
		String INSTALL_MIME = "application/vnd.android.package-archive";// 安装apk的MIME类型

		String PF_PACKAGE_NAME = "ppackage_name";
		String PF_CLASS_NAME = "pclass_name";
	}
}
