/*
 * Static wrapper over android.util.Log gated by a process-wide level: e logs at level 1 or higher,
 * every other method only at level 2. setLog clamps the mode to 0–2 and also passes it to
 * Native.setLogEnable; logging starts off.
 */
package com.dalrinex.m.movie;

import android.util.Log;

public class FMLog {
	public static int LOG_LEVEL_NONE = 0;
	public static int LOG_LEVEL_ERROR = 1;
	public static int LOG_LEVEL_ALL = 2;

	private static int mLevel = LOG_LEVEL_NONE;

	public static void setLog(int mode) {
		mode = mode < 0 ? 0 : mode;
		mode = mode > 2 ? 2 : mode;

		mLevel = mode;
		Native.setLogEnable(mode);
	}

	public static void i(String tag, String msg) {
		if (mLevel > LOG_LEVEL_ERROR)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (mLevel > LOG_LEVEL_ERROR)
			Log.w(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (mLevel > LOG_LEVEL_ERROR)
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (mLevel > LOG_LEVEL_NONE)
			Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (mLevel > LOG_LEVEL_ERROR)
			Log.v(tag, msg);
	}
}
