/*
 * A static switch in front of android.util.Log. The flag is global to the process, so one setLog
 * call enables or silences every SDK log. String.valueOf turns a null message into "null".
 */
package com.dalrinex.m.util;

import android.util.Log;

/**
 * Logging switch of the DRM SDK: every call logs through android.util.Log only while setLog(true) is in force.
 */
public class FmgLog {

	private static boolean isLog = false;

	public static void setLog(boolean log) {
		isLog = log;
	}

	public static boolean isLog() {
		return isLog;
	}

	public static void d(String tag, String msg) {
		if (isLog) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isLog) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isLog) Log.e(tag, String.valueOf(msg));
	}

	/** Logs a message that may be longer than one log line can hold, in pieces. */
	public static void printAll(String tag, String msg) {
		if (!isLog) return;
		String s = String.valueOf(msg);
		// The message is split into 2000-character slices, so 4500 characters log as 2000, 2000
		// and 500. An empty message logs nothing.
		for (int i = 0; i < s.length(); i += 2000) {
			Log.d(tag, s.substring(i, Math.min(s.length(), i + 2000)));
		}
	}
}
