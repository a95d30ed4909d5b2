/*
 * Integer constants grouped by viewer feature. Apart from the two last-page action values, each
 * code is a distinct number, so a new code should take a value not listed here.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

public class Messages {
	//enums.
	public static final int HM_LASTPAGE_ACTION_CLOSE     = 0;
	/**
	 * The two last-page action values are 0 and 1, which lie outside the ranges used by the codes
	 * below.
	 */
	public static final int HM_LASTPAGE_ACTION_FIRSTPAGE = 1;
	
	
	//CONTENT..
	public static final int HM_FULLPOPUP_OFF				= 1001;
	public static final int HM_CONTENTS_FULLPOPUP_ON        = 1002;
	public static final int HM_SEARCH_FULLPOPUP_ON			= 1003;
	public static final int HM_ANNOTATIONS_FULLPOPUP_ON		= 1004;
	public static final int HM_BOOKLOCK_FULLPOPUP_ON		= 1005;
	/**
	 * Values 1006 and 1007 are not used in this popup group.
	 */
	public static final int HM_OPTION_FULLPOPUP_ON			= 1008;
	
	
	//TTS
	public static final int HM_TTS_VOICE 	= 2001;
	public static final int HM_TTS_SPEED 	= 2002;
	public static final int HM_TTS_COUNTDOWN = 2003;
	public static final int HM_TTS_START 	= 2004;
	public static final int HM_TTS_PAUSE 	= 2005;
	public static final int HM_TTS_STOP 	= 2006;
	//Viewer system
	public static final int HM_VIEWER_CLOSE 	= 2999;
	
	/**
	 * Codes 7000 through 7007 are spread across this block and the marker, book lock, bookmark and
	 * last-page groups below, in an order that differs from their numeric values.
	 */
	public static final int HM_DIALOG_WATING_SHOW    = 7000;
	public static final int HM_DIALOG_WATING_DISMISS = 7001;
	
	//BOOK LOADED (marker)
	public static final int HM_VIEWER_OPEN_COMPLETE     = 7002;
	//Contents Parse Complete (marker)
	public static final int HM_CONTENTS_PARSE_COMPLETE  = 7003;
	
	//BookLock
	public static final int HM_BOOKLOCK_TOGGLE       = 7007;
	
	//Bookmark.
	public static final int HM_BOOKMARK_TOGGLE = 7004;
	public static final int HM_BOOKMARK_DEL = 7005;
	
	//Last page event.
	public static final int HM_LASTPAGE_EVENT = 7006;
	
	//Navigator Popup
	public static final int HM_NAVIGATOR_SHOW    = 7100;
	public static final int HM_NAVIGATOR_HIDE    = 7101;
	public static final int HM_NAVIGATOR_UPDATE  = 7102;
	public static final int HM_NAVIGATOR_POPUP_CALLBACK_CLOSE = 7103;
	
	//Search Popup
	public static final int HM_SEARCH_DATA_START	= 7201;
	public static final int HM_SEARCH_DATA_UPDATE	= 7202;
	public static final int HM_SEARCH_DATA_END		= 7203;
}
