package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import android.util.Log;

/**
 * 디버그용 로그 출력 모듈
 */
public class ViewerDebug {
	/**
	 * Copied once at class load. DEBUG_LOG_CHECK is a compile-time constant, so a new value takes
	 * effect only after rebuilding.
	 */
	private static boolean DEBUGABLE = ViewerDefine.DEBUG_LOG_CHECK;

	/**
	 * info 출력
	 * 
	 * @param tag 로그 태그 문자열
	 * @param msg 출력할 로그 메세지
	 */
	public static void info(String tag, String msg) {
		if (DEBUGABLE) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 디버깅용 로그 출력
	 * 
	 * @param tag 로그 태그 문자열
	 * @param msg 출력할 로그 메세지
	 */
	public static void debug(String tag, String msg) {
		if (DEBUGABLE) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 에러 메세지 출력
	 * 
	 * @param tag 로그 태그 문자열
	 * @param msg 출력할 로그 메세지
	 */
	public static void error(String tag, String msg) {
		// Only error skips null messages. info and debug pass them to Log unchanged.
		if (DEBUGABLE && msg != null) {
			Log.e(tag, msg);
		}
	}
}
