/*
 * Helpers that act on an Activity's window and display: they switch fullscreen flags, read the
 * pixel size, set window brightness, and turn the display rotation into a 0–4 orientation code.
 * Most methods cast the Context to Activity, so callers must pass an Activity. getOrientation
 * depends on getConfigurationOrientation. Codes 1–4 use the same numbering that
 * setChangeConfiguration accepts.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDebug;
import com.fenvovik.ebook.module.util.DebugUtil;

public class ScreenUtil {
	
	// 로그용 TAG
	private static final String TAG = ScreenUtil.class.getSimpleName();
	
	public static void applyScreenFull(Context context) {
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Clearing FULLSCREEN brings the status bar back, and FLAG_LAYOUT_NO_LIMITS lets the window
	 * extend outside the screen.
	 */
	public static void applyScreenNormal(Context context) {
		((Activity) context).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((Activity) context).getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Gives the pixel size of the default display in its current rotation, so height and width
	 * trade places when the device turns.
	 */
	public static int getDeviceHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getDeviceWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}
	
	public static void setDisplayBright(Context context, int progress) {
		// Clamps progress to 3..255 and scales it to 0..1 for this window only; 128 gives about
		// 0.502, and 0 is raised to 3, about 0.012.
		if (progress > 255)
			progress = 255;
		if (progress <= 3)
			progress = 3;
		
		float curBrightnessValue = (float) (progress / 255.0f);
		
		try {
			WindowManager.LayoutParams laypam = ((Activity) context).getWindow().getAttributes();
			laypam.screenBrightness = curBrightnessValue;
			((Activity) context).getWindow().setAttributes(laypam);
		} catch(Exception e) {
			DebugUtil.printError("Viewer", e);
		}
	}
	
	/**
	 * get the orientation of the display
	 * 
	 * @param context
	 * @return 0: unknown, 1: portrait, 2: landscape, 3: reverse portrait, 4: reverse landscape
	 */
	public static int getOrientation(Context context) {
		// newRotation starts at -1, so any exception before it is assigned ends in code 0
		// (unknown).
		int rotation = 0, newRotation = -1;

		try {
			WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = mWindowManager.getDefaultDisplay();
			rotation = display.getOrientation(); 

			int osVersion = Integer.parseInt(Build.VERSION.SDK);

			// Configuration orientation 1 is portrait: rotations 0 and 2 become 3 and 1 and odd
			// rotations stay. After the switch, rotation 0 or 3 yields 1 and rotation 1 or 2
			// yields 3.
			if (getConfigurationOrientation(context) == 1) {
				if (rotation % 2 == 1) {
					newRotation = rotation;
				} else {
					if (rotation == 0)
						newRotation = 3;
					else
						newRotation = rotation - 1;
				}
			} else if (getConfigurationOrientation(context) == 2) {
				if (osVersion < 9)
					newRotation = 0;

				// In landscape (2), even rotations stay and odd ones drop by one, so rotation 0 or
				// 1 yields 2 and rotation 2 or 3 yields 4.
				if (rotation % 2 == 0) {
					newRotation = rotation;
				} else {
					newRotation = rotation - 1;
				}
			} else {
				newRotation = -1;
			}
		} catch(Exception e) {
			DebugUtil.printError("Viewer", e);
		}
		
		int retureOrientation;
		switch (newRotation) {
		case 0:
			retureOrientation = 2;
			break;
		case 1:
			retureOrientation = 3;
			break;
		case 2:
			retureOrientation = 4;
			break;
		case 3:
			retureOrientation = 1;
			break;
		default:
			retureOrientation = 0;
		}

		return retureOrientation ;
	}

	/**
	 * change the configuration of the activity
	 * 
	 * @param context
	 * @param rotation
	 */
	public static void setChangeConfiguration(Context context, int rotation) {
		ViewerDebug.debug(TAG , "setChangeConfiguration  - rotation: "+rotation);
		// Codes 1 to 4 are the values getOrientation returns, so its result can be passed back to
		// lock the current orientation. 0 hands control to the user setting. Other values, and
		// exceptions, change nothing.
		switch (rotation) {
			case 0:	// ActivityInfo.SCREEN_ORIENTATION_USER						
				try {					
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				} catch (Exception e) {
				}
				break;
			case 1:	// ActivityInfo.SCREEN_ORIENTATION_PORTRAIT				
				try {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} catch (Exception e) {
				}
				break;
			case 2: // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE		
				try {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} catch (Exception e) {
				}
				break;
			case 3: // ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT	
				try {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} catch (Exception e) {
				}
				break;
			case 4: // ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE			
				try {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}
	}
	
    /**
     * get the configuration orientation
     * @param context
     * @return
     */
	public static int getConfigurationOrientation(Context context) {
		// Starts at portrait so that a failed lookup still returns a Configuration constant (1
		// portrait, 2 landscape), the values getOrientation tests for.
		int orientation = Configuration.ORIENTATION_PORTRAIT ;
		try {
			orientation = context.getResources().getConfiguration().orientation;
		} catch (Exception e) {
			DebugUtil.printError("Viewer", e);
		}
		return orientation ;
	}

}
