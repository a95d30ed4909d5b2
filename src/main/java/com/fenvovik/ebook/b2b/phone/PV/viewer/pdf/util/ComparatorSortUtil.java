/*
 * Sorts a list of AnnotationData in place, either by its registration date text or by its page
 * number. Both shared static Comparators compare strings through a Collator for the default
 * locale.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.util;

import com.fenvovik.ebook.b2b.phone.PV.viewer.pdf.data.AnnotationData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ComparatorSortUtil {
	
	/**
	 * BookmarkData sort 관련
	 * @param _annotationDatas
	 * @param _sortMode 1 이면 등록일자 순, 그 외는 페이지 순
	 */	
	public static void annotationSort(ArrayList<AnnotationData> _annotationDatas,int _sortMode){
		// A null list or one with fewer than two elements is left as is; mode 1 sorts by date, and
		// every other value sorts by page.
		if (_annotationDatas != null && _annotationDatas.size() > 1) {
			if (_sortMode == 1) {
				Collections.sort(_annotationDatas, bookmarkCamparatorDate);
			} else {
				Collections.sort(_annotationDatas, bookmarkCamparatorPage);
			}
		}
	}		
	
	/**
	 * annotation 등록일자 정렬 comparator
	 */
	private static final Comparator<AnnotationData> bookmarkCamparatorDate = new Comparator<AnnotationData>() {
		private final Collator collator = Collator.getInstance();
        public int compare(AnnotationData object1, AnnotationData object2) {
                // Dates are compared as text, not parsed, so the layout of the getRegDate strings
                // decides the order.
                return collator.compare(object1.getRegDate(), object2.getRegDate());
        }
	};
	
	/**
	 * annotation 페이지 정렬 comparator
	 */
	private static final Comparator<AnnotationData> bookmarkCamparatorPage = new Comparator<AnnotationData>() {
		private final Collator collator = Collator.getInstance();
        public int compare(AnnotationData object1, AnnotationData object2) {
        	// Each page number's string form is left-padded with spaces to seven characters (12
        	// becomes five spaces then "12") before the collator compares the two values.
        	String compareValue1 = String.format("%7s", object1.getPageNum());
        	String compareValue2 = String.format("%7s", object2.getPageNum());
			return collator.compare(compareValue1, compareValue2);
        }
	};



}
