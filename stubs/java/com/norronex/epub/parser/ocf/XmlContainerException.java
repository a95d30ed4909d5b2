// Stand-in for the EPUB engine's XmlContainerException: checked parse error with an error code (see ViewerErrorInfo).
package com.norronex.epub.parser.ocf;

public class XmlContainerException extends Exception {
	public final int code;
	public final String detail;

	public XmlContainerException(int code, String msg) {
		this(code, msg, null);
	}

	public XmlContainerException(int code, String msg, String detail) {
		super(detail == null ? msg : msg + ": " + detail);
		this.code = code;
		this.detail = detail;
	}
}
