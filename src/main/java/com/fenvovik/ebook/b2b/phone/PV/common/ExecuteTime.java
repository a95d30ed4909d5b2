/*
 * Logs elapsed wall-clock time between start, any number of middle calls, and end. All callers
 * share one static start time and counter. The methods are synchronized but the state is global,
 * so overlapping measurements overwrite each other.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.module.util.DebugUtil;

/**
 * <pre>
 * 특정 메소드의 시작 / 중간 / 끝 시간 확인을 위한 처리.  
 * 
 * ClassName: ExecuteTime
 *
 * </pre>
 */
public class ExecuteTime {

	private static long startTime = 0;
	private static int count = 1;

	public synchronized static void start(String _message) {
		startTime = System.currentTimeMillis();
		DebugUtil.Debug("FenvovikEBook", "ExecuteTime-start(" + _message + ")");
	}

	public synchronized static void middle(String _message) {
		long middleTime = System.currentTimeMillis();
		// Elapsed time is in whole seconds, truncated, so 2500 ms logs 2 s. Without a prior start,
		// startTime is 0 and the value is the time since the epoch.
		DebugUtil.Debug("FenvovikEBook", "ExecuteTime-middleTime(" + _message + ") (" + ((middleTime - startTime) / 1000) + " s) cnt : " + (count++));
	}

	public synchronized static void end(String _message) {
		long endTime = System.currentTimeMillis();
		DebugUtil.Debug("FenvovikEBook", "ExecuteTime-end(" + _message + ") (" + ((endTime - startTime) / 1000) + " s)");
		// The reset makes the next measurement begin with count 1.
		startTime = 0;
		count = 1;
	}
}
