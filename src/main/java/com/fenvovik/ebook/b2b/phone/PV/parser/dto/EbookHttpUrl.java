/*
 * Holds the server addresses the app talks to as public static strings, so any code can read them
 * and any code can reassign them at run time. Some entries are full URLs, while others are paths
 * that start with a slash and carry no host, so a caller has to join them to a host. Only the B2B
 * host has a setter and a getter, which store a trimmed value and return the current one.
 */
package com.fenvovik.ebook.b2b.phone.PV.parser.dto;

import com.fenvovik.ebook.b2b.phone.PV.common.ConfigurationConst;

public class EbookHttpUrl {
	public static String B2BHost = "http://203.0.113.16/B2BLTW";
	public static String DOWNLOAD_RUN = "/MCIF/LinkageManager.asp";
	public static String DOWNLOAD_RESULT = "/MCIF/ResponseManager.asp";
	public static String DOWNLOAD_GATHER_INFO = "http://m.bookstore.example/B2B_Center_Web/mobile/library/downhist.ink";
	public static String VERSION_CHECK = "http://m.bookstore.example/B2B_Center_Web/mobile/app/version/checktype3.ink";
	/**
	 * Holds the same URL as VERSION_CHECK; the two differ only in the name callers use.
	 */
	public static String NOTICE_CHECK = "http://m.bookstore.example/B2B_Center_Web/mobile/app/version/checktype3.ink";

	public static String LIBRARY_SEARCH = "http://m.bookstore.example/B2B_Center_Web/mobile/library/typesearch.ink";
	public static String LIBRARY_NOTICE = "http://m.bookstore.example/B2B_Center_Web/mobile/app/version/libNotice.ink";

	// ##-------------------------------------------------------------------------------------------------
	// ## 도서관 푸시
	// ##-------------------------------------------------------------------------------------------------
	public static String LIBRARY_PUSH_AUTH = "/MCIF/Push.RequestManager.asp";

	/**
	 * Evaluated once, when the class is first initialized, so a later change in what nowDevice2()
	 * returns does not update this value.
	 */
	public static String LIBRARY_PAGE = ConfigurationConst.nowDevice2()
			+ "/MyLibrary/Rent_List.asp";

	public static String DOWNLOAD_ERROR = "/MCIF/ExceptionManager.asp";
	public static String LOG_REPORT_URL = "http://api.bookstore.example/phoneAwu/log/setLog.ink";

	// ##-------------------------------------------------------------------------------------------------
	// ## T3 Server 통신
	// ##-------------------------------------------------------------------------------------------------
	public static String BORROW_CHECK = "/Store_T3/api/borrow_check.asp";
	public static String READ_TIME = "/Store_T3/api/read_info.asp";
	public static String BORROW_CHECK_HOST = "https://ebook.library.example";
	public static String READ_TIME_HOST = "https://ebook.service.example";
	/**
	 * Host and port with no scheme, unlike the other hosts here.
	 */
	public static String DRM_HOST = "203.0.113.10:8080";

	/**
	 * <pre>
	 *  B2B 주소 설정 
	 * </pre>
	 * 
	 * @param v
	 *            B2B 주소
	 */
	public static void setB2BHost(String v) {
		B2BHost = v.trim();
	}

	/**
	 * <pre>
	 * 현재 설정된 B2B 주소 확인 
	 * </pre>
	 * 
	 * @return String
	 */
	public static String getB2BHost() {
		return B2BHost;
	}
}
