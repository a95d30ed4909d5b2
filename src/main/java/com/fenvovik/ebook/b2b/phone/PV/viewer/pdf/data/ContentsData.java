/*
 * Holds one table-of-contents entry as a mutable bean: an int key, the page number as text, a
 * nesting depth and the chapter name. Values are stored as given, with no checks.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data;

public class ContentsData {
	//=================================================================
	// Member variable
	//=================================================================
	private int mKeyIndex;
	private String mPageNum;
	/**
	 * Nothing in this class limits the depth's range or ties it to the order of entries.
	 */
	private int mDepth;
	private String mChapterName;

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

	public int getDepth() {
		return mDepth;
	}

	public void setDepth(int depth) {
		this.mDepth = depth;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String chapterName) {
		this.mChapterName = chapterName;
	}

}
