/*
 * Holds one bookmark position as an overall percentage, a chapter title, a percentage within that
 * chapter and a chapter index, plus a time, a colour and an id that are set only through their
 * setters. A shared copy lives in the static instance field. getInstance creates it lazily with
 * the no-argument constructor, and setBookmarkData swaps in another object. Code that calls
 * getInstance after setBookmarkData therefore gets the new object, not the one it held before.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

public class BookmarkData{
	/**
	 * Shared copy returned by getInstance; null until the first getInstance or setBookmarkData
	 * call.
	 */
	private static BookmarkData instance;
	private static final String TAG = BookmarkData.class.getSimpleName();
	
	private double mBookmarkTotalPer;
	private String mBookmarkChapterTitle;
	private double mBookmarkPerInChapter;
	private int mBookmarkChapterIndex;
	/**
	 * 북마크 생성 시간
	 */
	private String mBookmarkTime;
	/**
	 * 북마크 이미지 색깔
	 */
	private String mBookmarkColor;
	
	private String mBookmarkId;
	
	
	public synchronized static BookmarkData getInstance() {
	   if (instance == null) {
		   synchronized(BookmarkData.class){
			   instance = new BookmarkData();
		   }
		  
	   }
	   return instance;
    }
	
	public BookmarkData(){
		// Starts every position value at zero and the chapter title at null.
		this(0,null,0,0);
	}
	
	
	public BookmarkData(double _bookmarkTotalPer, String _chapterTitle, double _PerInChapter, int _chapterIndex) {
		this.mBookmarkTotalPer = _bookmarkTotalPer;
		this.mBookmarkChapterTitle = _chapterTitle;
		this.mBookmarkPerInChapter = _PerInChapter;
		this.mBookmarkChapterIndex = _chapterIndex;
		
		// Every construction logs at error level, including the one made inside getInstance.
		ViewerDebug.error(TAG, "-------------------------");
		ViewerDebug.error(TAG, "mBookmarkTitle : "+this.mBookmarkTotalPer);
	}
	
	public void setBookmarkData(BookmarkData _bookmarkData){
		
		// Assigns the static shared copy, not this object's fields. A null argument installs a
		// fresh all-zero bookmark, so getInstance does not return null afterwards.
		if(_bookmarkData == null){
			instance = new BookmarkData();
		}else{
			instance = _bookmarkData;
		}
		
	}
	
	public void setBookmarkTotalPer(double _totalPer){
		this.mBookmarkTotalPer = _totalPer;
	}
	
	public void setChapterTitle(String _title){
		this.mBookmarkChapterTitle = _title;
	}
	
	public void setBookmarkPerInChapter(double _per){
		this.mBookmarkPerInChapter = _per;
	}
	
	
	public double getBookmarkTotalPer(){
		return this.mBookmarkTotalPer;
	}
	
	public String getChapterTitle(){
		return this.mBookmarkChapterTitle;
	}
	
	public double getBookmarkPerInChapter(){
		return this.mBookmarkPerInChapter;
	}
	
	public int getBookmarkChapterIndex() {
		return mBookmarkChapterIndex;
	}

	public void setBookmarkChapterIndex(int _bookmarkChapterIndex) {
		this.mBookmarkChapterIndex = _bookmarkChapterIndex;
	}

	public String getBookmarkTime() {
		return mBookmarkTime;
	}

	public void setBookmarkTime(String _bookmarkTime) {
		this.mBookmarkTime = _bookmarkTime;
	}

	public String getBookmarkColor() {
		return mBookmarkColor;
	}

	public void setBookmarkColor(String _bookmarkColor) {
		this.mBookmarkColor = _bookmarkColor;
	}

	public String getBookmarkId() {
		return mBookmarkId;
	}

	public void setBookmarkId(String _bookmarkId) {
		this.mBookmarkId = _bookmarkId;
	}

	
	
}
