/*
 * Controls the viewer activity's window. It can lock orientation to whichever way the screen
 * currently faces, restore the orientation chosen in the viewer settings, and switch the
 * fullscreen flag on or off. Locking overwrites the requested orientation, and only unlocking
 * replaces it with the saved rotation mode.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.ViewerSettingManager;

public class ViewerScreenUtil 
{
	/**
	 * 화면방향 고정
	 * 	- 전자책에 따른 화면 방향 고정 처리
	 * 	- 현재 화면의 상태로 방향 고정이므로 화면이 가로 상태이면, 가로 고정. 세로이면 세로 고정
	 */
	public static void lockScreenOrientation(Activity activity)
	{
		// Configuration only reports portrait or landscape; display rotation then picks the normal
		// or reverse variant, so the lock keeps the current physical direction.
		@SuppressWarnings("deprecation")
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		
		switch(currentOrientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
			// Below SDK 8, only the plain portrait constant is used, without reading rotation.
			if(Build.VERSION.SDK_INT < 8)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				@SuppressWarnings("deprecation")
				int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
				
				// Portrait reported with rotation 90 or 180 is locked to reverse portrait.
				if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
				else
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
			break;
			
		case Configuration.ORIENTATION_LANDSCAPE:
			// Below SDK 8, only the plain landscape constant is used, without reading rotation.
			if(Build.VERSION.SDK_INT < 8)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else
			{
				@SuppressWarnings("deprecation")
				int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
				
				// Landscape with rotation 0 or 90 locks to normal landscape; rotation 180 or 270
				// locks to reverse landscape.
				if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			break;
		}
	}
	
	/**
	 * 화면방향 고정 해제
	 */
	public static void unlockScreenOrientation(Activity activity)
	{
		// Maps the saved rotation mode 0–4 to an orientation; any other value leaves the current
		// request, including a lock, in place.
		switch(Integer.valueOf(ViewerSettingManager.getInstance().getViewerRotationMode(activity)))
		{
	    case 0: // 자동
	    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	    	break;
	    
	    case 1: // 세로
	    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	break;
	    
	    case 2: // 가로
	    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    	break;
	    
	    case 3: // 역방향 세로
	    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	    	break;
	    	
	    case 4: // 역방향 가로
	    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	    	break;
		}
	}
	
	/**
	 * 화면 전체 보기
	 */
	public static void applyScreenFull(Context context)
	{
		// context must be an Activity, or the cast throws ClassCastException.
		int fullFlagValue = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		
		((Activity)context).getWindow().setFlags(fullFlagValue, fullFlagValue);
	}
	
	/**
	 * 화면 기본 보기
	 */
	public static void applyScreenNormal(Context context)
	{
		((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
}
