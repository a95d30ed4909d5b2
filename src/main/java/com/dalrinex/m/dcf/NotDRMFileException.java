/*
 * Checked exception marking a file as not DRM; four constructors pass an optional message and
 * cause to Exception.
 */
package com.dalrinex.m.dcf;

/**
 * DRM 파일이 아닌 경우 나오는 예외이다.
 */
public class NotDRMFileException extends Exception {
	public NotDRMFileException() {}

	public NotDRMFileException(String message) {
		super(message);
	}

	public NotDRMFileException(Throwable cause) {
		super(cause);
	}

	public NotDRMFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
