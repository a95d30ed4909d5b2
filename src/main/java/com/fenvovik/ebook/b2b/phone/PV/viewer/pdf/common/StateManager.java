/*
 * Holds viewer-wide settings as public static fields, so all code in the process reads and writes
 * the same values without needing an instance.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

public class StateManager {
	public static enum DeviceState { PHONE_DEVICE, TABLET_DEVICE, MIRASOL_DEVICE }
	public static enum LoadingState { TOTAL_CONTENTS_LOAD, CHAPTER_CONTENTS_LOAD }
	public static enum BookDataState { EXIST_BOOKDATA, EXIST_NOT_BOOKDATA }
	public static enum OrientationState { PORTRAIT, LANDSCAPE }
	public static enum SearchState { TOTAL_SEARCH, CHAPTER_SEARCH }
	/**
	 * BookDataState and ViewingStep are declared as types only; no field here stores them.
	 */
	public static enum ViewingStep { READY, LOAD, COLUMNIZE, CALCULATE, STARTVIEW }
	
	/**
	 * The enum-typed fields start as null until something assigns them, so readers must handle
	 * null.
	 */
	public static DeviceState mCurrentDevice  = null;
	public static LoadingState mCurrentLoadingState  = null;
	public static OrientationState mCurrentOrientation = null;
	public static SearchState mCurrentSearchState      = null;
	public static String mCurrentLibrary = "";
	public static boolean mDrmState = false;
	public static boolean mAdState = false;
	public static boolean mContinueReadState = false;
	public static boolean mTotalStringState = false;
	public static boolean mSearchDataState = false;
	public static boolean isMoveSearchPage = false;
	public static boolean mBookmarkSyncState = false;
	public static boolean isBookmarkSync = false;
	public static boolean is3DPageTurn = false;
	public static boolean isCalculatedTotalPage = false;
}
