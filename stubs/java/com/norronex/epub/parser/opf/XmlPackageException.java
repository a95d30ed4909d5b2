// Stand-in for the EPUB engine's XmlPackageException: checked parse error with an error code (see ViewerErrorInfo).
package com.norronex.epub.parser.opf;

public class XmlPackageException extends Exception {
	public final int code;
	public final String detail;

	public XmlPackageException(int code, String msg) {
		this(code, msg, null);
	}

	public XmlPackageException(int code, String msg, String detail) {
		super(detail == null ? msg : msg + ": " + detail);
		this.code = code;
		this.detail = detail;
	}
}
