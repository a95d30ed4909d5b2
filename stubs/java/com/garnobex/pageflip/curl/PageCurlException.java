// Stand-in for the page-curl library's PageCurlException: checked error of the 3D curl with an error code.
package com.garnobex.pageflip.curl;

public class PageCurlException extends Exception {
	public final int code;
	public final String detail;

	public PageCurlException(int code, Throwable cause, String msg, String detail) {
		super(msg, cause);
		this.code = code;
		this.detail = detail;
	}
}
