/*
 * Mutable record for one bookmark entry: the book and bookmark index it belongs to, its bookmark
 * and chapter titles, a start and end position and a page number, plus a deletion mark. The
 * constructor sets every field except the mark, which starts false and changes only through
 * setDelState.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf;

public class PdfBookmarkItem {

	private long mLong_BookSeqID;
	private long mLong_BookmarkIndex;
	private String mStr_BookmarkTitle;
	private String mStr_BookChapterTitle;
	private double mDouble_BookmarkStartPer;
	private double mDouble_BookmarkEndPer;
	private int mIntPageNum;
	private boolean delState = false;

	/**
	 * Values are stored as given with no checks, so nothing enforces a start at or before the end
	 * or a positive page number; _bookID goes into the book sequence id field.
	 */
	public PdfBookmarkItem(long _bookID, long _index, String _bookmarkTitle, String _chapterTitle, double _startPer, double _endPer, int _pageNum) {
		mLong_BookSeqID = _bookID;
		this.mLong_BookmarkIndex = _index;
		this.mStr_BookmarkTitle = _bookmarkTitle;
		this.mStr_BookChapterTitle = _chapterTitle;
		this.mDouble_BookmarkStartPer = _startPer;
		this.mDouble_BookmarkEndPer = _endPer;
		this.mIntPageNum = _pageNum;
	}

	/**
	 * Returns this same object, not a copy, so changes made through the result affect the original
	 * item.
	 */
	public PdfBookmarkItem getItem() {
		return this;
	}

	public void setBookID(long _id) {
		this.mLong_BookSeqID = _id;
	}

	public void setBookmarkIndex(long _index) {
		this.mLong_BookmarkIndex = _index;
	}

	public void setBookmarkTitle(String _title) {
		this.mStr_BookmarkTitle = _title;
	}

	public void setChapterTitle(String _title) {
		this.mStr_BookChapterTitle = _title;
	}

	public void setBookmarkStartPer(double _per) {
		this.mDouble_BookmarkStartPer = _per;
	}

	public void setBookmarkEndPer(double _per) {
		this.mDouble_BookmarkEndPer = _per;
	}

	public void setBookmarkPageNum(int _pageNum) {
		this.mIntPageNum = _pageNum;
	}

	public long getBookID() {
		return mLong_BookSeqID;
	}

	public long getBookmarkIndex() {
		return mLong_BookmarkIndex;
	}

	public String getBookmarkTitle() {
		return mStr_BookmarkTitle;
	}

	public String getChapterTitle() {
		return mStr_BookChapterTitle;
	}

	public double getBookmarkStartPer() {
		return mDouble_BookmarkStartPer;
	}

	public double getBookmarkEndPer() {
		return mDouble_BookmarkEndPer;
	}

	public int getBookmarkPageNum() {
		return mIntPageNum;
	}

	public boolean getDelState() {
		return delState;
	}

	public void setDelState(boolean delState) {
		this.delState = delState;
	}
}
