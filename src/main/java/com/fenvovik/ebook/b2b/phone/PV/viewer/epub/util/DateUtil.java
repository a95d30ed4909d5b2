/*
 * Formats and reformats timestamps with SimpleDateFormat patterns, which use the device's default
 * time zone and locale.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	
	
	public static String getCurrentTimeString(){
		// Fourteen digits from year down to second, so 14:05:09 on any day ends in 140509.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String str = formatter.format(System.currentTimeMillis());
		return str;
	}
	
	public static String getCurrentDateString(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String str = formatter.format(System.currentTimeMillis());
		return str;
	}
	
	/**
	 * 현재시간을 초 단위로 리턴.
	 * @return
	 */
	public static long getCurrentTime(){
		// Integer division drops the milliseconds, so 1999 ms gives 1.
		return System.currentTimeMillis()/1000;
	} 
	
	/**
	 * A new formatter is built on each call. If the input does not parse with the old pattern, the
	 * error is logged and the input string is returned unchanged.
	 */
	public static String convertDatePattern(String _dateString , String _oldPattern, String _newPattern){
		SimpleDateFormat formatter = new SimpleDateFormat(_oldPattern);
		String convertDate = _dateString;
		try {
			Date date = formatter.parse(_dateString);
			formatter = new SimpleDateFormat(_newPattern);
			convertDate = formatter.format(date);
		} catch (ParseException e) {
			DebugUtil.printError("Viewer", e);
		}
		
		return convertDate;
	}
	
}
