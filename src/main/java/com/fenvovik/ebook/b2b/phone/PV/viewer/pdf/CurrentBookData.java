/*
 * Holds the state of the book currently open in the viewer: who downloaded it, its id, its
 * descriptive text, barcode and page count, the root, cache and work paths, and a flag for moving
 * to the last page. A single process-wide object comes from getInstance and is read and written
 * through plain getters and setters. Setting a negative id through setBookID clears the
 * descriptive fields back to their defaults, while the download user id and the three paths keep
 * their values.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf;

import java.io.File;

public class CurrentBookData {

	private String mBookDownUserId = "";
	/**
	 * -1 marks that no book is loaded; setBookID treats any negative id as that state.
	 */
	private long mBookID = -1;
	private String mBookTitle = "";
	private String mBookCover = "";
	private String mBookAuthorStr = "";
	private String mBookPublisher = "";
	private String mBookGenre = "";
	private String mBookPublishDate = "";

	/**
	 * The page count is held as text; it starts as an empty string and is reset to one, not to
	 * zero.
	 */
	private String mBookTotalPage = "";
	private String mBookBarCode = "";
	private String mRootPath = "";
	private String mCachePath = "";
	private String mWorkPath = "";
	private boolean mIsLastPageMustMove = false;

	/**
	 * Starts at 1 and returns to 1 on reset, not 0.
	 */
	private long mBookSeqIndex = 1;

	public String getBookDownUserId() {
		return mBookDownUserId;
	}

	public void setBookDownUserId(String mBookDownUserId) {
		this.mBookDownUserId = mBookDownUserId;
	}

	public String getBookAuthor() {
		return mBookAuthorStr;
	}

	public void setBookAuthor(String data) {
		this.mBookAuthorStr = data;
	}

	public long getBookSeqIndex() {
		return mBookSeqIndex;
	}

	public void setBookSeqIndex(long data) {
		mBookSeqIndex = data;
	}

	public String getBookCover() {
		return mBookCover;
	}

	public void setBookCover(String mBookCover) {
		this.mBookCover = mBookCover;
	}

	public String getBookPublisher() {
		return mBookPublisher;
	}

	public void setBookPublisher(String mBookPublisher) {
		this.mBookPublisher = mBookPublisher;
	}

	public String getBookGenre() {
		return mBookGenre;
	}

	public void setBookGenre(String mBookGenre) {
		this.mBookGenre = mBookGenre;
	}

	public String getBookPublishDate() {
		return mBookPublishDate;
	}

	public void setBookPublishDate(String mBookPublishDate) {
		this.mBookPublishDate = mBookPublishDate;
	}

	public String getBookBarCode() {
		return mBookBarCode;
	}

	public void setBookBarCode(String mBookBarCode) {
		this.mBookBarCode = mBookBarCode;
	}

	public String getBookTotalPage() {
		return mBookTotalPage;
	}

	public void setBookTotalPage(String mBookTotalPage) {
		this.mBookTotalPage = mBookTotalPage;
	}

	public boolean isLastPageMustMove() {
		return mIsLastPageMustMove;
	}

	public void setLastPageMustMove(boolean data) {
		mIsLastPageMustMove = data;
	}

	public long getBookID() {
		return mBookID;
	}

	public void setRootPath(String _path) {
		mRootPath = _path;
	}

	public String getRootPath() {
		return mRootPath;
	}

	public void setCachePath(String _path) {
		mCachePath = _path;
	}

	public String getCachePath() {
		return mCachePath;
	}

	public void setBookTitle(String _path) {
		mBookTitle = _path;
	}

	public String getBookTitle() {
		return mBookTitle;
	}

	public void setWorkPath(String _path) {
		mWorkPath = _path;
	}

	public String getWorkPath() {
		return mWorkPath;
	}

	/**
	 * Returns the byte length of rootName/_fileName widened to double, or 0 when the file does not
	 * exist, so a missing file and an empty one both give 0.
	 */
	public double getHtmlFileSize(String rootName, String _fileName) {
		File file = new File(rootName, _fileName);
		return file.exists() ? file.length() : 0;
	}

	/**
	 * Only the id is applied; _readPosition is accepted but not stored. The int id widens to long,
	 * so -1 still triggers the reset in setBookID.
	 */
	public void setBookInfoDataInit(int _bookid, double _readPosition) {
		setBookID(_bookid);
	}

	/**
	 * The id is stored before the reset, and initializeData leaves mBookID alone, so after
	 * setBookID(-1) getBookID returns -1 with the descriptive fields cleared. A non-negative id
	 * such as 5 keeps every earlier field.
	 */
	public void setBookID(long _bookID) {
		mBookID = _bookID;
		if (_bookID < 0)
			initializeData();
	}

	/**
	 * Resets the descriptive fields, the sequence index and the last-page flag; mBookDownUserId
	 * and the root, cache and work paths are not touched.
	 */
	private void initializeData() {
		mIsLastPageMustMove = false;
		mBookSeqIndex = 1;
		mBookTitle = "";
		mBookCover = "";
		mBookAuthorStr = "";
		mBookPublisher = "";
		mBookGenre = "";
		mBookPublishDate = "";
		mBookTotalPage = "";
		mBookBarCode = "";
		mBookAuthorStr = "";
	}

	private static CurrentBookData instance;

	/**
	 * <pre>
	 * 싱글톤 인스턴스를 가져오는 메소드
	 * @return instance
	 * </pre>
	 */
	public static synchronized CurrentBookData getInstance() {
		// The method itself locks on the class, so the null check and the creation run under one
		// lock; the inner block takes that same monitor again, which Java allows because its locks
		// are reentrant.
		if (instance == null) {
			synchronized (CurrentBookData.class) {
				instance = new CurrentBookData();
			}
		}
		return instance;
	}
}
