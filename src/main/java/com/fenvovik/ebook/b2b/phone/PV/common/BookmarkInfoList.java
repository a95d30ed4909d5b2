/*
 * Wraps a static, shared bookmark Vector with index-based set, remove and size; the field must be
 * assigned elsewhere before any of these is called.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.Vector;

/**
 * Bookmark Info Vector 처리용
 */

public class BookmarkInfoList { 
	
	public static Vector bookmarkList;
	
	public static void set(int index, BookmarkInfo aBookmarkInfo) {
		bookmarkList.set(index, aBookmarkInfo);
	}
	
	public static void remove(int index) {
		bookmarkList.remove(index); 
	}
	
	public static int size() {
		return bookmarkList.size(); 
	}
}
