/*
 * Keeps a bounded back/forward list of items with a cursor, and every method synchronizes on the
 * instance. Adding an item drops everything after the cursor and, once the list is at capacity,
 * evicts the oldest entry.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.common;

import java.util.ArrayList;

public class History implements Cloneable {
	
	@SuppressWarnings("unused")
	private static final String CLASSTAG = History.class.getSimpleName();
	
	private int mCurrentIndex = -1;
	private int mMaxSize = 20;
	private ArrayList<Object> mArray = new ArrayList<Object>();
	
	public synchronized void setMax(int maxsize) {
		mMaxSize = maxsize;
	}
	
	public synchronized int getMax() {
		return mMaxSize;
	}
	
	public synchronized void clear() {
		mArray.clear();
		mCurrentIndex = -1;
	}
	
	public synchronized void addHistoryItem(Object item) {
		
		// Example: items a, b, c with the cursor at 0. Adding d moves the cursor to 1, removes c
		// and then b, and appends d, leaving a, d with the cursor on d.
		mCurrentIndex++;
		
		// before adding item, remove after cur index
		int size = getSize();
		
		if( size != mCurrentIndex ) {
			for( int i = size-1; i >= mCurrentIndex; i-- ) {
				mArray.remove(i);
			}
		}
		
		// With the default limit of 20 and 20 entries, the oldest entry is removed and the cursor
		// steps back, so it still points at the newly appended last item.
		if( mArray.size() >= mMaxSize ) {
			mArray.remove(0);
			--mCurrentIndex;
		}
		mArray.add(item);
	}
	
	/**
	 * No range check is done here; getItemAtIndex returns null for an index outside the list.
	 */
	public synchronized void setCurrentIndex(int newIndex) {
		mCurrentIndex = newIndex;
	}
	
	public synchronized int getCurrentIndex() {
		return mCurrentIndex;
	}
	
	public synchronized Object getItemAtIndex(int index) {
		if( index < 0 || index >= getSize() ) {
			return null;
		}
		return mArray.get(index);
	}
	
	public synchronized boolean canChangeIndexBack() {
		if( mCurrentIndex > 0 )
			return true;
		return false;
	}
	
	public synchronized boolean canChangeIndexForward() {
		if( mCurrentIndex < (getSize()-1) ) {
			return true;
		}
		return false;
	}

	public synchronized Object changeIndexBack() {
		if( canChangeIndexBack() ) {
			--mCurrentIndex;
			return getItemAtIndex(getCurrentIndex());
		} else {
			return null;
		}
	}
	
	public synchronized Object changeIndexForward() {
		if( canChangeIndexForward() ) {
			++mCurrentIndex;
			return getItemAtIndex(getCurrentIndex());
		} else {
			return null;
		}
	}

	public synchronized int getSize() {
		return mArray.size();
	}
}
