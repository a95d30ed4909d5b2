/*
 * Holds one process-wide list of BookInfo entries in a static Vector, with thin index-based
 * wrappers that every caller shares.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.Vector;

public class BookInfoList {
	
	public static Vector<BookInfo> bookList = new Vector<BookInfo>();
	public static long last_book = -1;
	
	public static void set(int index, BookInfo aBookInfo) {
		bookList.set(index, aBookInfo);
	}
	
	public static void remove(int index) {
		bookList.remove(index);
	}
	
	public static int size() {
		return bookList.size();
	}
	
}
