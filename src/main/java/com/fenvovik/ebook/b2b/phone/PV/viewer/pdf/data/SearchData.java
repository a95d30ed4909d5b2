/*
 * Holds one search hit as a mutable bean: an int key, the page number as text and the matched
 * content.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data;

public class SearchData {
	//=================================================================
	// Member variable
	//=================================================================
	private int mKeyIndex;
	private String mPageNum;

	/**
	 * The content is a CharSequence rather than a String, so styled text such as a Spannable can
	 * be stored without being converted.
	 */
	private CharSequence mContentText;

	//=================================================================
	// define get/set method
	//=================================================================

	public int getKeyIndex() {
		return mKeyIndex;
	}

	public void setKeyIndex(int keyIndex) {
		this.mKeyIndex = keyIndex;
	}

	public String getPageNum() {
		return mPageNum;
	}

	public void setPageNum(String pageNum) {
		this.mPageNum = pageNum;
	}

	public CharSequence getContentText() {
		return mContentText;
	}

	public void setContentText(CharSequence contentText) {
		this.mContentText = contentText;
	}
}
