/*
 * Measures how long the viewer takes to load and keeps a completion flag with a 20-second
 * fallback. Call start, then loadComplete when done, then stop to cancel the fallback and log the
 * elapsed time.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.os.Handler;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;

public class ViewerRunTimeUtil {
	private static final String CLASSTAG = ViewerRunTimeUtil.class.getSimpleName();

	private long mLoadStartTime = -1;
	private long mLoadEndTime = -1;
	
	private boolean mLoadComplete = false;
	private Runnable mSafetyExitTimeRunable = new Runnable() {

		@Override
		public void run() {
			// The fallback marks completion but records no end time, so log then reports not
			// loaded.
			mLoadComplete = true;
		}
	};

	
	/**
	 * Bound to the Looper of the thread that constructs this object.
	 */
	private Handler mTimeHandler = new Handler();
	
	public boolean isCompleted() {
		return mLoadComplete;
	}
	
	public void loadComplete() {
		if (mLoadEndTime == -1) {
			mLoadEndTime = System.currentTimeMillis();
		}

		mLoadComplete = true;
	}
	
	public void start() {
		if (mLoadStartTime == -1) {
			mLoadStartTime = System.currentTimeMillis();
		}

		mLoadComplete = false;

		mTimeHandler.postDelayed(mSafetyExitTimeRunable, 20 * 1000);
	}

	public void stop() {
		mTimeHandler.removeCallbacks(mSafetyExitTimeRunable);

		mLoadComplete = false;
		
		log();
	}

	private long timeCalculator() {
		if (mLoadStartTime == -1 || mLoadEndTime == -1) {
			return 0;
		}
		
		// Only the first start and first loadComplete are recorded; for example, a start at 1000
		// and completion at 3500 give 2500 ms.
		return (mLoadEndTime - mLoadStartTime);
	}
	
	public void log() {
		long calTime = timeCalculator();
		
		if (calTime != 0) {
			ViewerDebug.info(CLASSTAG, "## Viewer Loading Time [" + calTime + "] millisecond.");
		} else
		{
			ViewerDebug.info(CLASSTAG, "## Viewer Not Loaded.");
		}
	}
}
