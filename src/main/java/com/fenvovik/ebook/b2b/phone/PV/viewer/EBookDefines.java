/*
 * Holds app-wide constants for book storage, book types, DRM type codes and the download limit,
 * plus access to the running application instance.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer;

import android.app.Application;

import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;

public class EBookDefines {
	public static final String DOWNLOAD_PATH ="Fenvovik";
	public static final String BOOKTYPE_WMA = "wma";
	public static final String BOOKTYPE_PDF = "pdf";
	public static final String BOOKTYPE_EPUB = "epub";
	public static final String BOOKTYPE_DOWNLOADING = "_downloading";
	/**
	 * DRM types are kept as string codes so they can be compared directly with the string drmType
	 * values on books.
	 */
	public static final String DRM_TYPE_NON = "0";
	public static final String DRM_TYPE_DALRINEX = "1";
	public static final String DRM_TYPE_MS = "2";
	public static final String DRM_TYPE_FASOOMS = "12";

	// Preference File Name
	public static final String PREF_NAME = getApplication().getPackageName();

	public static final int MAXIMUM_DOWNLOAD_SIZE = 5;
	/**
	 * The PREF_NAME initializer calls this, so the application instance must exist before this
	 * class is first loaded.
	 */
	public static Application getApplication() {
		return EBookCaseApplication.Instance();
	}
	
}
