/*
 * Reports a download result by error code, with or without the book's identifiers and title.
 */
package com.cynetix.download.common;

public interface EBookDownloadCallback {
	
	public void requestResultDownloadCallback(String errorCode, String barcode, String seqbarcode, String title, String filetype);
	
	public void requestResultDownloadCallback(String errorCode);
	
}
