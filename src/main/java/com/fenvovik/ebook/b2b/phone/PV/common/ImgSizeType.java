package com.fenvovik.ebook.b2b.phone.PV.common;

/**
 * Image Size Type.
 */
public class ImgSizeType {
	/** Large Image Size Type */
	public static final int LARGE = 1;

	/** Extra Image Size Type */
	public static final int EXTRA = 2;

	/** Medium Image Size Type */
	public static final int MEDIUM = 3;

	/** SMALL Image Size Type */
	public static final int SMALL = 4;
}
