/*
 * Static display helpers: pixel rescaling, density, a tablet flag and a screen mode read from
 * resources, and screen width and height. Each method reads the current resources or window on
 * every call and keeps no state.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;

public class ScreenUtil{
	
	public static int pixelToDip(Context context, int px) {
		// Rescales a value given for a 1.5-density screen. At density 2.0, 30 px becomes 20 dp and
		// then 40 px, truncated to int.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px / 1.5f, context.getResources().getDisplayMetrics());
	}
	
	public static double pixelToDip(Context context, double px) {
		// Same scaling as the int version but not truncated, so at density 2.0, 45 gives 60.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)px / 1.5f, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * 기기의 dpi 값을 반환
	 * @param _activity
	 * @return dpi
	 */
	public static int getDeviceDensity(Activity _activity){
		WindowManager wm = _activity.getWindowManager();
		Display dp = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		dp.getMetrics(metrics);
		
		return metrics.densityDpi;
	}

	/**
	 * 태블릿 여부 .
	 * @return
	 * @throws Exception
	 */
	public static boolean isTablet() throws Exception
	{
		// Uses the application instance, so no activity is needed.
		return isTablet(EBookCaseApplication.Instance());
	}
	
	public static boolean isTablet(Context context) throws Exception
	{
		return context.getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * 화면 모드 값
	 * 
	 * @return 리소스에 정의된 screenMode 값
	 * @throws Exception 
	 */
	public static int getScreenMode() throws Exception
	{
		return getScreenMode(EBookCaseApplication.Instance());
	}
	public static int getScreenMode(Context context) throws Exception
	{
		// The value comes from the screenMode integer resource and can differ by resource
		// qualifier; a missing resource throws.
		return context.getResources().getInteger(R.integer.screenMode);
	}
	
	/**
	 * 기기 세로 길이 값 구하기
	 * 
	 * @param _context
	 * @return
	 */
	public static int getDeviceHeight(Context _context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// A non-Activity context makes this cast throw ClassCastException; this size getter and
		// the width one share that requirement.
		Activity temp = (Activity) _context;
		temp.getWindowManager()
			.getDefaultDisplay()
			.getMetrics(displayMetrics);

		return displayMetrics.heightPixels;
	}

	/**
	 * 기기 가로 길이 값 구하기
	 * 
	 * @param _context
	 * @return
	 */
	public static int getDeviceWidth(Context _context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Activity temp = (Activity) _context;
		temp.getWindowManager()
			.getDefaultDisplay()
			.getMetrics(displayMetrics);

		return displayMetrics.widthPixels;
	}
}
