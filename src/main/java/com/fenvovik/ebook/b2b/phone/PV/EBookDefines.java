/*
 * Constants for book types, the download folder, DRM type codes and the download limit, plus a
 * shortcut to the application singleton.
 */
package com.fenvovik.ebook.b2b.phone.PV;

import android.app.Application;

public class EBookDefines {
	public static final String BOOKTYPE_EPUB = "epub";
	public static final String BOOKTYPE_PDF = "pdf";
	public static final String BOOKTYPE_WMA = "wma";
	public static final String BOOKTYPE_DOWNLOADING = "_downloading";
	public static final String DOWNLOAD_PATH = "Fenvovik";

	public static final Application getApplication() {
		return EBookCaseApplication.Instance();
	}

	/**
	 * Evaluated when the class loads, through Instance(), which also reruns setEpubConfiguration.
	 */
	public static final String PREF_NAME = EBookDefines.getApplication().getPackageName();

	public static final int MAXIMUM_DOWNLOAD_SIZE = 5;

	public static final String DRM_TYPE_NON = "0";
	public static final String DRM_TYPE_DALRINEX = "1";
	public static final String DRM_TYPE_MS = "2";
	public static final String DRM_TYPE_FASOOMS = "12";

}
