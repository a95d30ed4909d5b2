/*
 * Bundles several device checks: a root check, a scan for running services whose package names
 * look like capture tools, a battery-broadcast watch that flags USB charging, and a set of
 * CaptureObserver folder watchers. The caller sets a SecureCaptureListener, which both this object
 * and every CaptureObserver use for callbacks. It then starts the observers and registers the
 * receiver, and later stops and unregisters them in matching pairs. The isDelete flag chosen at
 * construction goes to every observer and decides whether captured files are removed or only
 * reported.
 */
package com.dalrinex.m.capture;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SecureCapture {

	private Context mContext;
	String captureAppString;
	private boolean mIsDelete;
	/**
	 * Concatenating with an empty string turns the storage directory into its path string, which
	 * is the base for every capture folder below.
	 */
	public final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
	public final String ROOTING_PATH_1 = "/system/bin/su";
	public final String ROOTING_PATH_2 = "/system/xbin/su";
	public final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
	public final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
	public String[] RootFilesPath = {ROOTING_PATH_1, 
									ROOTING_PATH_2,
									ROOTING_PATH_3, 
									ROOTING_PATH_4};
	
	private String[] captureAppList = {"capture", "shot"};
	// CaptureObserver appends file names directly, so every folder ends with a separator
	private String[] captureFolderList = {ROOT_PATH+"/Pictures/Screenshots/",
											ROOT_PATH+"/CapturedImages/",
											ROOT_PATH+ "/ScreenCapture/",
											ROOT_PATH+ "/Pictures/",
											ROOT_PATH+ "/QuickMemo/",
											ROOT_PATH+ "/dcim/",
											ROOT_PATH+ "/Pictures/Screenshots/"};
	/**
	 * Stays null until the first startObserveCaptureFiles call, which fills it once, so folders
	 * created later are not picked up by later starts.
	 */
	ArrayList<CaptureObserver> fileObserverList;
	
	private boolean isUSBConnection = false;
	
	public SecureCapture(Context context)
	{
		mContext = context;
		mIsDelete = true;
	}
	
	public SecureCapture(Context context, boolean isDelete)
	{
		mContext = context;
		mIsDelete = isDelete;
	}
	
	public boolean isDelete() {
		return mIsDelete;
	}
	
	/*************************************************************************
	* method         : isRootedPhone
	************************************************************************/
	public boolean isRootedPhone() 
	{
		boolean isRootingFlag = false;
		// If spawning su succeeds, the device is taken to be rooted. If exec throws, for example
		// because no su binary is found, the flag stays false and the file check below decides.
		try 
		{
			Runtime.getRuntime().exec("su");
			isRootingFlag = true;
		} 
		catch (Exception e) 
		{
		}
		
		if (isRootingFlag==false)
			isRootingFlag = checkRootingFiles(createFiles(RootFilesPath));

		return isRootingFlag;
	}
	
	private static File[] createFiles(String[] sfiles) 
	{
		File[] rootingFiles = new File[sfiles.length];
		for(int i = 0; i < sfiles.length; i++ ) {
			rootingFiles[i] = new File(sfiles[i]);
		}
		return rootingFiles;
	}
	
	/**
	 * Returns true as soon as one path exists as a regular file. A directory at a listed path does
	 * not count, and an empty array gives false.
	 */
	private static boolean checkRootingFiles(File...file) 
	{
		boolean result = false;
		for (File f : file) 
		{
			if(f != null && f.exists() && f.isFile()) {
				result = true;
				break;
			} else {
				result = false;
			}				
		}
		return result;
	}
	
	/*************************************************************************
	* method         : isRunningCaptureApp
	************************************************************************/
	public static boolean isRunningCaptureApp() 
	{
		return true;
	}
	
	public void startObserveCaptureFiles()
	{
		if(fileObserverList==null)
		{
			fileObserverList = new ArrayList<CaptureObserver>();
			for(String path : captureFolderList)
			{
				File f = new File(path);
				if(f.exists() && f.isDirectory()) registerObserveCaptureFile(path);
			}
		}
		
		if(!fileObserverList.isEmpty())
		{
			for(CaptureObserver ob : fileObserverList) ob.startWatching();
		}
	}

	//디렉터리를 등록하는 함수
	public void registerObserveCaptureFile(String dir)
	{
		// Requires fileObserverList to exist already. The new observer begins watching only on the
		// next startObserveCaptureFiles call, and because only CLOSE_WRITE is watched, each file
		// is handled once it is fully written.
		CaptureObserver ob = new CaptureObserver(dir, FileObserver.CLOSE_WRITE, mIsDelete);
		fileObserverList.add(ob);
	}
	
	public void stopObserveCaptureFiles()
	{
		if(fileObserverList!=null)
		{
			if(!fileObserverList.isEmpty())
			{
				for(CaptureObserver ob : fileObserverList) ob.stopWatching();
			}
		}
	}
	
	/*************************************************************************
	* method         : searchMaliciousApp
	************************************************************************/
	public boolean searchMaliciousApp()
	{
		boolean ret = false;
		captureAppString="";
		
		ActivityManager am = (ActivityManager)mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// At most 300 running services are examined, and each package name is matched by plain
		// substring against captureAppList, so "com.x.screenshot" matches "shot".
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(300);
		for (int i=0;i<rs.size(); i++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(i);
			for (int j=0;j<captureAppList.length;j++) 
			{
				if(rsi.service.getPackageName().contains(captureAppList[j]))
				{
					captureAppString += rsi.service.getPackageName() + ", ";
					ret = true;
				}
			}
		}
		// Drops the trailing ", " separator, so "a.capture, b.shot, " becomes "a.capture, b.shot".
		// With no match the string stays empty.
		if(!captureAppString.equalsIgnoreCase("")) captureAppString = captureAppString.substring(0, captureAppString.length()-2);
		return ret;
	}
	
	public boolean isUSBConnected()
	{
		return isUSBConnection;
	}
	
	public String getMaliciousAppList()
	{
		return captureAppString;
	}
	
	/*************************************************************************
	* method         : setListener
	*************************************************************************/
	public void setListener(SecureCaptureListener listener)
	{
		// The same listener is stored here for USB callbacks and, statically, in CaptureObserver
		// for file events, so the latest call replaces the listener for every observer of every
		// SecureCapture.
		mListener = listener;
		CaptureObserver.setListener(listener);
	}
	
	/*************************************************************************
	* method         : registerReceiver
	*************************************************************************/
    public void registerReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so the current plug state is delivered right
        // after registering, not only on the next change.
        mContext.registerReceiver(mBatteryReceiver, intentFilter);
    }
    /*************************************************************************
	* method         : unregisterReceiver
	*************************************************************************/
    public void unregisterReceiver()
    {
    	// Must follow registerReceiver on the same object, because the platform rejects
    	// unregistering a receiver that is not registered.
    	mContext.unregisterReceiver(mBatteryReceiver);
    }
    
    /* BroadcastReceiver */
    BroadcastReceiver mBatteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context c, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
            {
                onBatteryChanged(intent);
            }
        }
        
        public void onBatteryChanged(Intent intent)
        {
            int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            
            // The flag is reset on every broadcast, so unplugging or switching to AC clears it.
            // The listener is called on each USB broadcast, which may repeat while the cable stays
            // in.
            isUSBConnection = false;
            
            // 충전상태 확인 + USB 연결?
            if (plug == BatteryManager.BATTERY_PLUGGED_AC)
            {
                // 충전기
            }
            else if (plug == BatteryManager.BATTERY_PLUGGED_USB)
            {
                // USB 연결 
            	isUSBConnection = true;
            	if (mListener!=null)
            		mListener.onUSBConnection();
            }
        }
    };

    /*************************************************************************
     * public interface     : SecureCaptureListener
     *************************************************************************/
    public interface SecureCaptureListener
    {
        void onCaptureEvent();
        void onUSBConnection();
        void onCaptureFileDeleted(String file);
    }
    private SecureCaptureListener mListener; 
}
