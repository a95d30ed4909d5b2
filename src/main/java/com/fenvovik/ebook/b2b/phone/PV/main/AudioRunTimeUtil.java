/*
 * Holds a busy flag: access() clears idle and posts a reset 500 ms later, and isIdle() reports
 * whether a reset has run since.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRunTimeUtil {
	private static final String CLASSTAG = AudioRunTimeUtil.class.getSimpleName();
	
	/** 기본 대기시간 500ms */
	private static final long DELAY_TIME = 500;
	
	private AtomicBoolean mIdle;
	private Handler mTimeHandler;
	private Runnable mTimeRunable;
	
	public AudioRunTimeUtil()
	{
		mIdle = new AtomicBoolean(true);
		
		// The Handler binds to the constructing thread's Looper, so this object must be built on a
		// thread that has one.
		mTimeHandler = new Handler();
		mTimeRunable = new Runnable() {
			@Override
			public void run()
			{
				mIdle.set(true);
			}
		};
	}
	
	public boolean isIdle()
	{
		return mIdle.get();
	}
	
	public void access()
	{
		mIdle.set(false);
		mTimeHandler.postDelayed(mTimeRunable, DELAY_TIME);
	}
}
