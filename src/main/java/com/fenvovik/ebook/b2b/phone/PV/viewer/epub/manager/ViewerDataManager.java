/*
 * Holds the state of the book currently open in the viewer in static fields, so every part of the
 * viewer reads and writes one shared copy through static getters and setters. Values start as
 * zero, empty strings, false and null and persist until overwritten, even when another book is
 * opened. ViewerBookSettingManager reads the root path from here, so it must be set before
 * settings files are made.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager;

import java.util.Date;

public class ViewerDataManager {

	private static final String TAG = ViewerDataManager.class.getSimpleName();
	
	private static long bookKey = 0;
	private static String rootPath = "";
	private static String fileName = "";
	private static boolean isNew = false;
	private static double readingPercentage = 0;
	private static long bookmarkCount = 0;
	private static Date readCompleteDate = null;
	
	/**
	 * Instances carry no state of their own; all access goes through the static methods.
	 */
	public ViewerDataManager(){};

	public static long getBookKey() {
		return bookKey;
	}

	public static void setBookKey(long bookKey) {
		ViewerDataManager.bookKey = bookKey;
	}

	public static String getRootPath() {
		return rootPath;
	}

	public static void setRootPath(String rootPath) {
		ViewerDataManager.rootPath = rootPath;
	}

	public static String getFileName() {
		return fileName;
	}

	public static void setFileName(String rootFileName) {
		ViewerDataManager.fileName = rootFileName;
	}

	public static boolean isNew() {
		return isNew;
	}

	public static void setNew(boolean isNew) {
		ViewerDataManager.isNew = isNew;
	}

	public static double getReadingPercentage() {
		return readingPercentage;
	}

	public static void setReadingPercentage(double readingPercentage) {
		ViewerDataManager.readingPercentage = readingPercentage;
	}
	
	public static long getBookmarkCount() {
		return bookmarkCount;
	}

	/**
	 * Takes an int but stores a long, so no count beyond the int range can be set through here.
	 */
	public static void setBookmarkCount(int bookmarkCount) {
		ViewerDataManager.bookmarkCount = bookmarkCount;
	}

	public static Date getReadCompleteDate() {
		return readCompleteDate;
	}

	public static void setReadCompleteDate(Date readCompleteDate) {
		ViewerDataManager.readCompleteDate = readCompleteDate;
	}
	
	
}
