/*
 * Sorts bookmark and highlight lists either by creation time or by position in the book. Order is
 * ascending, or reversed when sortDESC is true. Each method sorts the caller's list in place,
 * stores a reference to it in the singleton's field and returns that same list. Creation time
 * comes from each item's uniqueID, which getUniqueIdValue scales to milliseconds. That value is
 * then formatted as a fourteen-digit yyyyMMddHHmmss number and compared as a long.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import com.norronex.epub.viewer.Bookmark;
import com.norronex.epub.viewer.Highlight;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class ListSortUtil{
	
	/**
	 * Created lazily by getInstance; besides this, the object holds only the last lists it sorted.
	 */
	private static ListSortUtil m_instance = null;
	private ArrayList<Bookmark> m_sortBookmarkList = null;
	private ArrayList<Highlight> m_sortHighlightList = null;
	
	public static ListSortUtil getInstance(){
		if(m_instance == null){
			synchronized(ListSortUtil.class){
				m_instance = new ListSortUtil();
			}
		}
		return m_instance;
	}
	
	/*******************************************************
	 * 책갈피 
	 *******************************************************/
	/**
	 * desc : 최신순
	 * 북마크 최근 작성 시간
	 * @param Bookmarks
	 * @param sortDESC
	 * @return
	 *******************************************************/
	public ArrayList<Bookmark> getBookmarkSortByDateTime(ArrayList<Bookmark> Bookmarks, boolean sortDESC){
		// Nothing is copied, so the caller's own list is reordered. A null list makes
		// Collections.sort throw NullPointerException.
		m_sortBookmarkList = Bookmarks;
		Collections.sort(m_sortBookmarkList, new Comparator<Bookmark>() {
			@Override
			public int compare(Bookmark Bookmark1, Bookmark Bookmark2) {
				// The date text drops milliseconds, so comparison works at one-second resolution.
				// IDs 1500000000123 and 1500000000456 fall in the same second and compare equal.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar calendar = Calendar.getInstance();
				
				calendar.setTimeInMillis(ViewerCalculationUtil.getUniqueIdValue(Bookmark1.uniqueID));
				long datetime1 = Long.parseLong(formatter.format(calendar.getTime()));
				
				calendar.setTimeInMillis(ViewerCalculationUtil.getUniqueIdValue(Bookmark2.uniqueID));
				long datetime2 = Long.parseLong(formatter.format(calendar.getTime()));
				
				if(datetime1 > datetime2)	return 1;
				else if(datetime1 < datetime2) return -1;
				else	return 0;
			}
		});
		// Reversing the stable ascending sort gives descending order, with equal keys in the
		// reverse of their input order.
		if (sortDESC)
			Collections.reverse(m_sortBookmarkList);
		return m_sortBookmarkList;
	}
	
	/**
	 * desc : 페이지순
	 * 북마크 percentInBook 순서   
	 * @param Bookmarks
	 * @param sortDESC
	 * @return
	 *******************************************************/
	public ArrayList<Bookmark> getBookmarkSortByPage(ArrayList<Bookmark> Bookmarks, boolean sortDESC){
		m_sortBookmarkList = Bookmarks;
		Collections.sort(m_sortBookmarkList, new Comparator<Bookmark>() {
			@Override
			public int compare(Bookmark Bookmark1, Bookmark Bookmark2) {
				// Collections.sort is stable, so bookmarks with equal percentInBook keep their
				// input order before any reversal.
				if(Bookmark1.percentInBook > Bookmark2.percentInBook) return 1;
				else if(Bookmark1.percentInBook < Bookmark2.percentInBook) return -1;
				else return 0;
			}
		});
		if (sortDESC)
			Collections.reverse(m_sortBookmarkList);
		return m_sortBookmarkList;
	}
	/*******************************************************
	 * 북마크 
	 *******************************************************/
	
	
	/*******************************************************
	 * 하이라이트 
	 *******************************************************/
	/**
	 * desc : 최신순
	 * 하일라이트 최근 작성 시간
	 * @param highlight
	 * @param sortDESC
	 * @return
	 *******************************************************/
	public ArrayList<Highlight> getHighlightSortByDataTime(ArrayList<Highlight> highlight, boolean sortDESC){
		// Like the bookmark version, this sorts the caller's list in place and returns it.
		m_sortHighlightList = highlight;
		Collections.sort(m_sortHighlightList, new Comparator<Highlight>() {
			@Override
			public int compare(Highlight hightlight1, Highlight hightlight2) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar calendar = Calendar.getInstance();
				
				// Same one-second resolution as for bookmarks; highlights created within the same
				// second compare equal.
				calendar.setTimeInMillis(ViewerCalculationUtil.getUniqueIdValue(hightlight1.uniqueID));
				long datetime1 = Long.parseLong(formatter.format(calendar.getTime()));
				
				calendar.setTimeInMillis(ViewerCalculationUtil.getUniqueIdValue(hightlight2.uniqueID));
				long datetime2 = Long.parseLong(formatter.format(calendar.getTime()));
				
				if(datetime1 > datetime2)	return 1;
				else if(datetime1 < datetime2) return -1;
				else	return 0;
			}
		});
		if (sortDESC)
			Collections.reverse(m_sortHighlightList);
		return m_sortHighlightList;
	}
	
	/**
	 * desc : 페이지순
	 * 하일라이트 percentInBook 순서   
	 * @param highlight
	 * @param sortDESC
	 * @return
	 *******************************************************/
	public ArrayList<Highlight> getHighlightSortByPage(ArrayList<Highlight> highlight, boolean sortDESC){
		m_sortHighlightList = highlight;
		Collections.sort(m_sortHighlightList, new Comparator<Highlight>() {
			@Override
			public int compare(Highlight hightlight1, Highlight hightlight2) {
				// Equal percentInBook values keep their input order, because the sort is stable.
				if(hightlight1.percentInBook > hightlight2.percentInBook) return 1;
				else if(hightlight1.percentInBook < hightlight2.percentInBook) return -1;
				else return 0;
			}
		});
		if (sortDESC)
			Collections.reverse(m_sortHighlightList);
		return m_sortHighlightList;
	}
	
	
	/*******************************************************
	 * 하이라이트 
	 *******************************************************/
}
