package com.evrovan.gamecenter.sdk.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * LogUtil log工具类
 */
public class LogUtil {

	/**
	 * Prefix added to every tag so this SDK's lines can be filtered together in logcat.
	 */
	private static String TAG_PRE = "J_";// 标签前缀
	/**
	 * Nothing in this class sets this to true, so every method here logs nothing unless it is
	 * changed.
	 */
	private static boolean IS_DEBUG_MODE = false;// 是否是调试模式
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * @param tag
	 *            TAG 内容
	 * @param msg
	 *            消息内容
	 */
	public static void d(String tag, String msg) {
		if (IS_DEBUG_MODE) {
			Log.d(TAG_PRE + tag, msg);
		}
	}

	/**
	 * @param tag
	 *            TAG 内容
	 * @param msg
	 *            消息内容
	 * @param throwable
	 *            异常
	 */
	public static void d(String tag, String msg, Throwable throwable) {
		if (IS_DEBUG_MODE) {
			Log.d(TAG_PRE + tag, msg, throwable);
		}
	}

	/**
	 * @param tag
	 *            TAG 内容
	 * @param msg
	 *            消息内容
	 */
	public static void v(String tag, String msg) {
		if (IS_DEBUG_MODE) {
			Log.v(TAG_PRE + tag, msg);
		}
	}

	/**
	 * @param tag
	 *            TAG 内容
	 * @param msg
	 *            消息内容
	 */
	public static void i(String tag, String msg) {
		if (IS_DEBUG_MODE) {
			Log.i(TAG_PRE + tag, msg);
		}
	}

	/**
	 * @param tag
	 *            TAG 内容
	 * @param msg
	 *            消息内容
	 */
	public static void w(String tag, String msg) {
		if (IS_DEBUG_MODE) {
			Log.w(TAG_PRE + tag, msg);
		}
	}

	/**
	 * @param tag
	 *            TAG 内容
	 * @param msg
	 *            消息内容
	 * @param throwable
	 *            异常
	 */
	public static void w(String tag, String msg, Throwable throwable) {
		if (IS_DEBUG_MODE) {
			Log.w(TAG_PRE + tag, msg, throwable);
		}
	}

	/**
	 * @param tag
	 *            TAG 内容
	 * @param msg
	 *            消息内容
	 */
	public static void e(String tag, String msg) {
		if (IS_DEBUG_MODE) {
			Log.e(TAG_PRE + tag, msg);
		}
	}

	/**
	 * @param tag
	 *            TAG 内容
	 * @param msg
	 *            消息内容
	 * @param throwable
	 *            异常
	 */
	public static void e(String tag, String msg, Throwable throwable) {
		if (IS_DEBUG_MODE) {
			Log.e(TAG_PRE + tag, msg, throwable);
		}
	}

	/**
	 * @param tag
	 *            TAG 内容
	 * @param throwable
	 *            异常
	 */
	public static void e(String tag, Throwable throwable) {
		// Logs with an empty message so only the tag and stack trace appear.
		if (IS_DEBUG_MODE) {
			Log.e(TAG_PRE + tag, "", throwable);
		}
	}

}
