/*
 * Holds one annotation record as a plain mutable bean: a long key, the page number and
 * registration date kept as strings, and the annotation's text. No checks or defaults are applied,
 * so unset fields stay 0 or null.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data;

public class AnnotationData {
	//=================================================================
	// Member variable
	//=================================================================
	private long mKeyIndex;
	/**
	 * The page number is stored as text, so callers must parse it before comparing or sorting
	 * pages numerically.
	 */
	private String mPageNum;
	private String mRegDate;

	private String mContentText;

	//=================================================================
	// define get/set method
	//=================================================================

	public long getKeyIndex() {
		return mKeyIndex;
	}

	public void setKeyIndex(long keyIndex) {
		this.mKeyIndex = keyIndex;
	}

	public String getPageNum() {
		return mPageNum;
	}

	public void setPageNum(String pageNum) {
		this.mPageNum = pageNum;
	}

	public String getRegDate() {
		return mRegDate;
	}

	public void setRegDate(String regDate) {
		this.mRegDate = regDate;
	}

	public String getContentText() {
		return mContentText;
	}

	public void setContentText(String contentText) {
		this.mContentText = contentText;
	}
}
