/*
 * Seven distinct int codes from 0 to 6, with NEW at 0 rather than first in the list.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

public class XmlMainType {
	public static final int BEST = 1;
	public static final int RECOMMEND = 2;
	public static final int THEME = 3;
	public static final int NEW = 0;

	public static final int SERIES = 4;
	public static final int MEMO =5;

	public static final int LIBRARY = 6;
}
