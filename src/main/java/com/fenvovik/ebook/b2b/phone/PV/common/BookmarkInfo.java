/*
 * Holds one bookmark's book id, label, title and start and end positions, and stamps the time it
 * was created.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.util.Date;

/**
 * 북마크 정보관리 클래스
 */

public class BookmarkInfo {

	public long bookmarkID;
	public long bookID;
	public String name;
	public String title;
	public double start;
	public double end;
	public Date importDate;
	
	public BookmarkInfo(long _bookID, String _name, String _title, double _start, double _end) {
		
		bookID = _bookID;
		name = _name;
		// A null name falls back to the start value plus a percent sign, so a start of 12.5 gives
		// "12.5%".
		if ( name == null )
			name = _start + "%";
		
		title = _title; 
		
		start = _start;
		end = _end;
		
		Date now = new Date(System.currentTimeMillis());
		importDate = now;
	}
}
