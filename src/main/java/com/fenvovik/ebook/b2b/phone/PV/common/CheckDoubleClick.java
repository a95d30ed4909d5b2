/*
 * Shared click-state flag and its values; ONE_CLICK and CLICK_DOUBLE_CANCEL are both 0.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

public class CheckDoubleClick {
	
	public static final int ONE_CLICK = 0;
	public static final int DOUBLE_CLICK = 1;
	public static final int CLICK_DOUBLE_CANCEL = 0;
	
	public static int CLICK_STATUS = ONE_CLICK;

}
