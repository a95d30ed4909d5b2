/*
 * Keeps the screen bright while the viewer is open by holding a timed PowerManager wake lock
 * obtained through the given Activity. initDisplayLock must run first to create the lock; until
 * then the other public methods do nothing. setDisplayLock, reSetDisplayLock and
 * reSetDisplayLockShort acquire the lock for a timed period, and setDisplayRelease drops it. The
 * two reset methods release the current lock and replace it with a fresh one, so the hold period
 * starts again from zero.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.module.util.DebugUtil;

public class ViewerWakeLockUtil {
	private final static String TAG = ViewerWakeLockUtil.class.getSimpleName();
	
	private Activity mActivity;
	private PowerManager mPowerMgr;
	private PowerManager.WakeLock mPowerMgrWakeLock;
	
	public ViewerWakeLockUtil(Activity _activity) { 
    	mActivity = _activity;
    }
    
	/**
	 * 설명 : 디스플레이 락 초기화
	 */
    public void initDisplayLock() {
    	if(mActivity != null) {
	    	mPowerMgr = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);
	    	// ON_AFTER_RELEASE makes the release count as user activity, so once the timed hold
	    	// ends the system's own screen-off timeout runs before the screen dims.
	    	mPowerMgrWakeLock = mPowerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
    	}
    }
    
	/**
	 * 설명 : 디스플레이 락
	 */
    public void setDisplayLock() {
    	ViewerDebug.debug(TAG, "Viewer.setDisplayLock()");
    	if(mPowerMgrWakeLock != null && mActivity != null) {
	    	// Reference counting is on for acquiring; the release paths switch it off first so
	    	// that one release() drops the lock however many acquires are outstanding.
	    	mPowerMgrWakeLock.setReferenceCounted(true);
	    	mPowerMgrWakeLock.acquire(getBrightnessTimeout());
    	}
    }
    
	/**
	 * 설명 : 디스플레이 락 리셋
	 */
    public void reSetDisplayLock() {
    	ViewerDebug.debug(TAG, "Viewer.reSetDisplayLock()");
    	if(mPowerMgrWakeLock != null && mActivity != null) {
	    	mPowerMgrWakeLock.setReferenceCounted(false);
	    	mPowerMgrWakeLock.release();
	    	
	    	// A new lock object replaces the released one, so the next timed acquire runs its full
	    	// period.
	    	mPowerMgr = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);
	    	mPowerMgrWakeLock = mPowerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
	    	mPowerMgrWakeLock.setReferenceCounted(true);
	    	mPowerMgrWakeLock.acquire(getBrightnessTimeout());
    	}
    }
    
	/**
	 * 설명 : 디스플레이 락 해제
	 */
    public void setDisplayRelease() {
    	ViewerDebug.debug(TAG, "Viewer.setDisplayRelease()");
    	if(mPowerMgrWakeLock != null && mActivity != null) {
	    	mPowerMgrWakeLock.setReferenceCounted(false);
	    	mPowerMgrWakeLock.release();
    	}
    }
    
	/**
	 * 설명 : 디스플레이 락 5초로 리셋
	 */
    public void reSetDisplayLockShort() {
    	ViewerDebug.debug(TAG, "Viewer.reSetDisplayLockShort()");
    	if(mPowerMgrWakeLock != null && mActivity != null) {
	    	mPowerMgrWakeLock.setReferenceCounted(false);
	    	mPowerMgrWakeLock.release();
	    	
	    	mPowerMgr = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);
	    	// Unlike the other paths, this lock is built without ON_AFTER_RELEASE, so the end of
	    	// the 5-second hold does not restart the user-activity timer.
	    	mPowerMgrWakeLock = mPowerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
	    	mPowerMgrWakeLock.setReferenceCounted(true);
	    	mPowerMgrWakeLock.acquire(5000); // 5초.
    	}
    }
    
	/**
	 * 설명 : 시스템 설정에 따른 디스플레이 락 시간 설정
	 */
    private int getBrightnessTimeout() {
    	// The hold time plus the system screen-off timeout comes to about five minutes: with a
    	// system setting of 60000 ms the lock is held 300000 - 60000 = 240000 ms; with a 600000 ms
    	// setting it is held 1 ms and the system timeout alone applies. If the setting cannot be
    	// read, 0 is returned.
    	int BRIGHTNESS_TIMEOUT = 1000 * 60 * 5; // 5분 (milliseconds) 1000이 1초단위
    	
		int nTimeTemp = 0;
		
		ContentResolver cr = mActivity.getContentResolver();
		try {
			int system_timeout = Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT);
			
			if(BRIGHTNESS_TIMEOUT >= system_timeout) { // 5분보다 시스템 설정값이 작을 경우
				nTimeTemp =  BRIGHTNESS_TIMEOUT - system_timeout;
			} else { // 시스템 설정값보다 5분이 작을 경우 따로 설정을 안해줘도 5분이므로 1ms만 지나도록 설정
				nTimeTemp = 1;
			}
		} catch (Settings.SettingNotFoundException e) {
			DebugUtil.printError("Viewer", e);
		}
		
		return nTimeTemp;
    }
}
