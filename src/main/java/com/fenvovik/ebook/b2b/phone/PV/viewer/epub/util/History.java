package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import java.util.ArrayList;

/**
 * Bounded back/forward list. mCurrentIndex is the current entry and is -1 when empty.
 */
public class History {

	/** Class Name */
	private static final String CLASSTAG = "History";
	
	// 현재페이지의 위치를 기억할 변수
	private int mCurrentIndex;

	// 뷰어에서 처리하는 이벤트의 수를 제한하기 위해
	private int mMaxSize;

	// 뷰어에서 발생되는 이벤트를 기록하기 위한 ArrayList
	private ArrayList<Object> mArray;

	public History() {
		mCurrentIndex = -1;
		mMaxSize = 20;
		mArray = new ArrayList<Object>();
	}

	public synchronized void setMax(int a_max) {
		mMaxSize = a_max;
	}

	public synchronized int getMax() {
		return mMaxSize;
	}

	public synchronized void clear() {
		mArray.clear();
		mCurrentIndex = -1;
	}

	/**
	 * The index advances only when no oldest entry was dropped. Dropping index 0 shifts everything
	 * down, so the index still ends on the new last item. mMaxSize must be at least 1, or
	 * remove(0) fails on an empty list.
	 */
	public synchronized void addHistoryItem(Object a_item) {

		// 히스토리가 쌓이는 중 뒤로가기를 선택하였을 경우 또 다른 히스토리가 쌓이기 전에 이전의 이벤트들을 모두 삭제 시킨다.
		revisionHistory();

		if (chkOverSize()) {
			mCurrentIndex++;
		}
		mArray.add(a_item);
	}

	/**
	 * Removes every entry after the current one, from the end so the indices stay valid. Example:
	 * with size 5 and index 2, entries 4 and 3 go.
	 */
	public synchronized void revisionHistory() {

		int count = getSize();
		int current = mCurrentIndex + 1;
		
		if (count != current) {
			for (int i = count - 1; i >= current; i--) {
				mArray.remove(i);
			}
		}
	}

	private synchronized boolean chkOverSize() {

		boolean result = true;

		// Event가 너무 많을 경우 하나를 삭제하고 다시 삽입한다.
		if (getSize() >= mMaxSize) {
			mArray.remove(0);
			result = false;
		}

		return result;
	}

	/**
	 * The index is not checked against the size here. getItemAtIndex returns null when it is out
	 * of range.
	 */
	public synchronized void setCurrentIndex(int a_index) {
		mCurrentIndex = a_index;
	}

	public synchronized int getCurrentIndex() {
		return mCurrentIndex;
	}

	public synchronized Object getItemAtIndex(int a_index) {
		if (a_index >= 0 && a_index < getSize()) {
			return mArray.get(a_index);
		} else {
			return null;
		}
	}

	/**
	 * 현재 index의 값의 변화가 가능한지 여부 체크
	 * 
	 * @return 변화가 가능하면 true
	 */
	public synchronized boolean canChangeIndexBack() {
		return (mCurrentIndex > 0);
	}

	/**
	 * 현재 index의 값의 변화가 가능한지 여부 체크
	 * 
	 * @return 변화가 가능하면 true
	 */
	public synchronized boolean canChangeIndexForward() {
		return (mCurrentIndex < (getSize() - 1));
	}

	/**
	 * At the first entry this returns null and leaves the index unchanged.
	 */
	public synchronized Object changeIndexBack() {
		Object newItem = null;

		if (canChangeIndexBack()) {
			mCurrentIndex--;
			newItem = getItemAtIndex(getCurrentIndex());
		}

		return newItem;
	}

	public synchronized Object changeIndexForward() {
		Object newItem = null;

		if (canChangeIndexForward()) {
			mCurrentIndex++;
			newItem = getItemAtIndex(getCurrentIndex());
		}

		return newItem;
	}

	public synchronized int getSize() {
		return mArray.size();
	}

}
