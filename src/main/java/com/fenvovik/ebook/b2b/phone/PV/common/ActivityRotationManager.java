/*
 * Pins an activity's screen orientation. setup lets tablets follow the user's rotation and holds
 * other devices in portrait; freeze locks whatever orientation the display shows right now. Both
 * catch any exception and only log it through DebugUtil.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.fenvovik.ebook.module.util.DebugUtil;

public class ActivityRotationManager {

	public static void setup(Activity acti) {
		try {
			if (ConfigurationConst.isTablet()) {
				acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			} else {
				acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			DebugUtil.printError(null, e);
		}
	}

	public static void freeze(Activity acti) {
		try {
			Display d = ((WindowManager) acti.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int rotation = d.getRotation();
			int w = d.getWidth();
			int h = d.getHeight();

			// Rotation alone is not enough, because it is measured from the device's natural
			// orientation, so each case also checks width against height. For example, ROTATION_90
			// with w=1920, h=1080 locks LANDSCAPE, but ROTATION_90 with w=1080, h=1920 (a device
			// whose natural orientation is landscape) locks REVERSE_PORTRAIT.
			switch (rotation) {
				case Surface.ROTATION_0:
					if (w < h) {
						acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					break;

				case Surface.ROTATION_90:
					if (w > h) {
						acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					}
					break;

				case Surface.ROTATION_180:
					if (w < h) {
						acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					} else {
						acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
					break;

				case Surface.ROTATION_270:
					if (w > h) {
						acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					} else {
						acti.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					break;
			}
		} catch (Exception e) {
			DebugUtil.printError(null, e);
		}
	}
}
