/*
 * Converts a size value to pixels for the current display density.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtil {
	/**
	 * dip로 변환한다.
	 * @param a_context
	 * @param a_dp
	 * @return
	 */
	public static int pixelToDip(Context a_context, int a_dp) { 
	    // Divides the input by 1.5, scales it by the display density and truncates the result. An
	    // input of 30 on a density-2.0 screen gives 30 / 1.5 × 2 = 40 pixels.
	    int retValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	                                                   a_dp / 1.5f, 
	                                                   a_context.getResources().getDisplayMetrics()); 
	    return retValue; 
	}
}
