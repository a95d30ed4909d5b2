/*
 * Turns a query-style path such as "barcode=1&type=a" into an HttpGetItem stored in _item. The
 * path is split into a name-to-value map held in a static field of HttpGetParams. contentHandler
 * then reads twelve known keys from that map through static getters and copies each one it finds
 * into a new HttpGetItem. Each parse replaces the static map, so the getters always see the most
 * recently parsed path. parseContent returns false when anything throws, and in that case _item
 * keeps its previous value.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import java.net.URI;
import java.util.HashMap;

/**
 * Helper class for retrieving HTTP get request values.
 */
public class HttpGetHelper {
	/**
	 * Result of the last successful parse; it stays null until one succeeds.
	 */
	public HttpGetItem _item;

	public boolean parseContent(String UriPath) {
		return parseExecute(UriPath);
	}
	
	/**
	 * The URI path has a single leading slash removed, so "/barcode=1&type=a" becomes
	 * "barcode=1&type=a". getPath returns the decoded path, so no further unescaping happens here.
	 */
	public boolean parseContent(URI uri) {
		String path = uri.getPath();
		if (path.startsWith("/")) {
			path = path.replaceFirst("/", "");
		}
		return parseExecute(path);
	}

	private boolean parseExecute(String path) {
		boolean result = true;
		try {
			HttpGetParams httpParams = new HttpGetParams(path);
			_item = contentHandler(httpParams);
        } catch (Exception e) {
        	e.printStackTrace();
        	result = false;
        }
        return result;
	}
	
	private HttpGetItem contentHandler(HttpGetParams httpParams) {
		HttpGetItem parseItem = new HttpGetItem();
		// The check is only for presence, so "barcode=" still sets the field to an empty string.
		// Absent keys leave the item's default empty value, and the "size" key is copied into the
		// file size field.
		if (httpParams.isParameterTrue("barcode"))
			parseItem.setBarcode(httpParams.getParameter("barcode").toString());
		if (httpParams.isParameterTrue("seq_barcode"))
			parseItem.setSeqBarcode(httpParams.getParameter("seq_barcode").toString());
		if (httpParams.isParameterTrue("borrowID"))
			parseItem.setBorrowId(httpParams.getParameter("borrowID").toString());
		if (httpParams.isParameterTrue("user_id"))
			parseItem.setUserId(httpParams.getParameter("user_id").toString());
		if (httpParams.isParameterTrue("password"))
			parseItem.setPassword(httpParams.getParameter("password").toString());
		if (httpParams.isParameterTrue("libraryUrl"))
			parseItem.setLibraryUrl(httpParams.getParameter("libraryUrl").toString());
		if (httpParams.isParameterTrue("libraryCd"))
			parseItem.setLibraryCd(httpParams.getParameter("libraryCd").toString());
		if (httpParams.isParameterTrue("libraryNm"))
			parseItem.setLibraryNm(httpParams.getParameter("libraryNm").toString());
		if (httpParams.isParameterTrue("drmHost"))
			parseItem.setDrmHost(httpParams.getParameter("drmHost").toString());
		if (httpParams.isParameterTrue("type"))
			parseItem.setType(httpParams.getParameter("type").toString());
		if (httpParams.isParameterTrue("size"))
			parseItem.seFileSize(httpParams.getParameter("size").toString());
		if (httpParams.isParameterTrue("education"))
			parseItem.setEducation(httpParams.getParameter("education").toString());
		return parseItem;
	}
	
	static class HttpGetParams {
		/**
		 * A static field shared by every instance; each constructor call discards the previous map
		 * and builds a new one.
		 */
		private static HashMap<String, String> map;

		public HttpGetParams(String path) {
			if (map != null) {
				map.clear();
				map = null;
			}
			map = parsing(path);
		}

		public static HashMap getParams(String path) {
			return map;
		}

		/**
		 * A null or empty key returns null without a lookup.
		 */
		public static String getParameter(String key) {
			if (key == null || "".equals(key)) {
				return null;
			} else {
				return map.get(key);
			}
		}

		public static boolean isParameterTrue(String key) {
			String userValue = map.get(key);
			return (userValue != null) ? true : false;
		}

		/**
		 * Tokens split on "&", then on "=" with limit -1, so empty trailing parts are kept.
		 * Example: "url=a=b" gives name "url" and value "a=b". A token without "=" maps its name
		 * to "". An empty path yields one entry with key "" and value "". No percent-decoding is
		 * done.
		 */
		private HashMap<String, String> parsing(String path) {
			HashMap<String, String> tokenMap = new HashMap<String, String>();;
			String[] splitPath = path.split("&");
			for (String token : splitPath) {
				String parameterName = "";
				String parameterValue = "";

				String[] parameterSplit = token.split("=", -1);
				if (parameterSplit.length >= 2) {
					parameterName = parameterSplit[0];

					for (int i = 1; i < parameterSplit.length; i++) {
						parameterValue += (i > 1 ? "=" : "") + parameterSplit[i];// parameter value에 = 포함 됐을 경우 이어 붙임
					}
				} else {
					parameterName = parameterSplit[0];
				}
				tokenMap.put(parameterName, parameterValue);
			}
			return tokenMap;
		}
	}

}
