// Stand-in for the EPUB engine's DebugSet: debug logging switch.
package com.norronex.epub.viewer;

import android.util.Log;

public class DebugSet {
	public static boolean DEBUGABLE = false;

	public static void d(String tag, String msg) {
		if (DEBUGABLE)
			Log.d(tag, msg);
	}

	public static void printMemory(String tag) {
		Runtime r = Runtime.getRuntime();
		d(tag, "memory used " + (r.totalMemory() - r.freeMemory()) / 1024 + "k of " + r.maxMemory() / 1024 + "k");
	}
}
