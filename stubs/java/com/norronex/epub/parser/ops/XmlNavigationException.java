// Stand-in for the EPUB engine's XmlNavigationException: checked parse error with an error code (see ViewerErrorInfo).
package com.norronex.epub.parser.ops;

public class XmlNavigationException extends Exception {
	public final int code;
	public final String detail;

	public XmlNavigationException(int code, String msg) {
		this(code, msg, null);
	}

	public XmlNavigationException(int code, String msg, String detail) {
		super(detail == null ? msg : msg + ": " + detail);
		this.code = code;
		this.detail = detail;
	}
}
