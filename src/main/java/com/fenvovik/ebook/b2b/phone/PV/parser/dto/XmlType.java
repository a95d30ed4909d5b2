/*
 * Eleven distinct int codes from 0 to 10, with VERSION_CHECK at 0; each name matches a URL
 * constant in EbookHttpUrl.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

public class XmlType {
	/* library */
	public static final int LIBRARY_SEARCH = 1;
	/* download */
	public static final int DOWNLOAD_RUN = 2;
	public static final int DOWNLOAD_RESULT = 3;
	public static final int DOWNLOAD_ERROR = 4;
	public static final int VERSION_CHECK = 0;
	public static final int NOTICE_CHECK = 5;
	public static final int DOWNLOAD_GATHER_INFO = 6;

	/* library Notice */
	public static final int LIBRARY_NOTICE = 7;
	public static final int LIBRARY_PUSH_AUTH = 8;
	
	public static final int BORROW_CHECK = 9;
	public static final int READ_TIME = 10;
}
